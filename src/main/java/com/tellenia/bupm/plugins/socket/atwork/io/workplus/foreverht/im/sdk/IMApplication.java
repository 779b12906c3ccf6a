package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class IMApplication extends Application {

    public Context context;
    public static NetworkBroadcastReceiver.NetWorkType netWorkType;
    /**
     * Alarm interval in milliseconds: 60 * 1000 is one minute.
     */
    public static final int ALARM_REPEAT_TIME = 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
    }

    /**
     * Called on every DeamonService start: a repeating alarm wakes AlarmReceiver every
     * ALARM_REPEAT_TIME, which starts ImSocketService to recheck the connection. The same
     * PendingIntent replaces the previous alarm, so repeated calls keep a single one.
     */
    public static void setAlarm(Context context){
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ALARM_REPEAT_TIME, ALARM_REPEAT_TIME, pendingIntent);
    }
}
