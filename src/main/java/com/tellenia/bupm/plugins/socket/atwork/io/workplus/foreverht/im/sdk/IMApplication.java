package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.app.Application;
import android.content.Context;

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
     * Called on every DeamonService start; the body is empty, so no alarm is set here.
     */
    public static void setAlarm(Context context){
    }
}
