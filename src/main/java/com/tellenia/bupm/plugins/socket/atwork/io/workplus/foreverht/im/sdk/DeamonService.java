/*
 * Keeps the IM machinery running. On Android 8 and later it runs as a foreground service with a
 * silent notification. Each start re-arms the repeating alarm that wakes AlarmReceiver, and
 * destruction cancels that alarm.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.constants.AppConstants;

public class DeamonService extends Service {
    public DeamonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below Android 8 there are no notification channels, so the service stays a plain
        // background service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, GbssHomeActivity.class);
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext())
                    .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(AppConstants.APP_NAME))
                    .setWhen(System.currentTimeMillis());
            // Minimum importance, no lights, no badge and hiding on the lock screen keep the
            // required notification as quiet as possible; registering an existing channel id again
            // keeps that channel.
            NotificationChannel channel = new NotificationChannel("11", "channelname", NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            // The builder must name the channel id that was just registered, or the notification
            // cannot be shown on Android 8 and later.
            builder.setChannelId("11");
            // Going foreground keeps the system from stopping the service as a background one;
            // tapping the notification opens GbssHomeActivity.
            startForeground(2, builder.build());
        }
        Log.i("DeamonService", "onCreate...");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DeamonService", "onStartCommand...");
        IMApplication.setAlarm(getApplicationContext());
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so re-arms the alarm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The cancel below matches the alarm set by setAlarm because the request code 0 and the
        // AlarmReceiver target are the same; the extra flags play no part in the match.
        Log.i("DeamonService", "onLoginResultReturn...");
        // Push is off: the alarm of onStartCommand (IMApplication.setAlarm) ends here, so that it
        // no longer restarts the socket service.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent(getApplicationContext(), AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i("DeamonService", "onRebind...");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("DeamonService", "onTaskRemoved...");
        super.onTaskRemoved(rootIntent);
    }
}
