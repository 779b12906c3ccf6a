package com.tellenia.bupm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a notification posted by NotificationUtils (and on its float window) and
 * brings the app to the front: its task if it has one, else a new start from the launcher entry.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * onReceive never checks the action, so any broadcast delivered here brings the app forward.
     */
    public static String NOTIFICATIONACTION = "NotificationAction";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null launch intent means no launcher entry exists, and the tap is then ignored.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        // NEW_TASK is needed to start an activity from a receiver context; RESET_TASK_IF_NEEDED
        // resumes an existing task as a launcher tap would.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }


}
