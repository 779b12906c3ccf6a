/*
 * Decides what to do when a push notification is tapped: bring the app's existing task back to the
 * front, or open the home activity with the push data. The app counts as in the foreground when
 * the Cube stack has a current activity, or when the ActivityManager's current activity exists and
 * is not the home activity. Otherwise an explicit intent to the home activity carries the push
 * extras. If the application flag isExitFromAppBack is set, that intent is stored on the
 * application object and the launch activity is started instead.
 */
package com.tellenia.bupm.plugins.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.LaunchActivity;
import com.tellenia.bupm.common.utils.ActivityManager;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;

import java.util.List;

/**
 * 用于 APP 前后台切换时判断该跳转哪个 Acitivity
 */

public class BringToFrontReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Missing extras are passed on as they are: null for the strings and -1 for pushUrlType2.
        String pushUrl2 = intent.getStringExtra("pushUrl2");
        int pushUrlType2 = intent.getIntExtra("pushUrlType2", -1);
        String source = intent.getStringExtra("source");

        // && binds tighter than ||, so this reads as: Cube current activity non-null, or (current
        // activity non-null and not the home activity).
        boolean isForeground = CubeAndroidManager.getInstance().currentActivityFromStack() != null ||
                ActivityManager.getInstance().currentActivity() != null &&
                !(ActivityManager.getInstance().currentActivity() instanceof GbssHomeActivity);

        if (isForeground) {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 tasks and moves the first one whose top activity belongs to this
            // package. If none matches, the broadcast does nothing.
            List<android.app.ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            for (android.app.ActivityManager.RunningTaskInfo info : taskList) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    am.moveTaskToFront(info.id, 0);
                    break;
                }
            }
        } else {
            // "eln" pushes use the eln_puss_message action and also carry the source extra. All
            // other sources use tellenia_home_activity_module and send no source.
            if ("eln".equals(source)) {
                Intent i = new Intent();
                i.setAction("eln_puss_message");
                i.putExtra("pushUrl2", pushUrl2);
                i.putExtra("pushUrlType2", pushUrlType2);
                i.putExtra("source",source);
                i.setClassName(DeviceUtil.getPackageName(context), "com.tellenia.bupm.activity.GbssHomeActivity");
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
                // reuses a home activity already in the task and clears the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // While isExitFromAppBack is true, the home intent is not started here; it is kept
                // in exitedPushIntent and LaunchActivity starts instead.
                if (BupmApplication.application.isExitFromAppBack){
                    BupmApplication.application.exitedPushIntent = i;
                    Intent intent1 = new Intent(context,LaunchActivity.class);
                    intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else {
                    context.startActivity(i);
                }
            } else {
                Intent i = new Intent("tellenia_home_activity_module");
                i.putExtra("pushUrl2", pushUrl2);
                i.putExtra("pushUrlType2", pushUrlType2);
                i.setClassName(DeviceUtil.getPackageName(context), "com.tellenia.bupm.activity.GbssHomeActivity");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (BupmApplication.application.isExitFromAppBack){
                    BupmApplication.application.exitedPushIntent = i;
                    Intent intent1 = new Intent(context,LaunchActivity.class);
                    intent1.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else {
                    context.startActivity(i);
                }
            }
        }
    }
}
