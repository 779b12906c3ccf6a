/*
 * Detects whether an activity is being recreated from saved state and, if so, sends the user back
 * to LaunchActivity with the activity stacks emptied. isAccidentReboot checks only the Bundle that
 * onCreate received. reboot finishes the caller, clears both stack managers, and then starts
 * LaunchActivity in a fresh task unless the application's recorded top activity is already a
 * LaunchActivity.
 */
package com.tellenia.bupm.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.LaunchActivity;
import com.tellenia.bupm.common.utils.ActivityManager;
import com.tellenia.bupm.common.utils.CubeAndroidManager;

/**
 * 意外杀出
 */

public class AccidentRebootUtil {
    /**
     * @param activity
     * @param saveInstanceBundle onCreate中传递进当前activity的Bundle
     */
    public static boolean isAccidentReboot(Activity activity, Bundle saveInstanceBundle) {
        Log.e("AccidentRebootUtil", activity.getLocalClassName() + "  isAccidentReboot");
        // A first launch passes a null Bundle, while a recreation restores one, so non-null is
        // read as an unexpected restart.
        if (saveInstanceBundle != null) {
            return true;
        }

        return false;
    }

    /**
     * @param activity 当前的Activity
     *                 返回到launch
     */
    public static void reboot(Activity activity) {
        activity.finish();
        //清空当前的activity栈
        CubeAndroidManager.getInstance().popAllActivityForStack();
        ActivityManager.getInstance().popAllActivity();
        // Returning early here keeps a second LaunchActivity from starting when one is already on
        // top.
        if (BupmApplication.application != null
                && BupmApplication.application.topActivity != null
                && BupmApplication.application.topActivity instanceof LaunchActivity) {
            Log.e("AccidentRebootUtil", activity.getLocalClassName() + "LaunchActivity is topActivity");
            return;
        }
        Log.e("AccidentRebootUtil", activity.getLocalClassName() + "  start LaunchActivity");
        // NEW_TASK is needed because the start goes through the application context, and
        // CLEAR_TASK drops whatever is left in the task.
        BupmApplication.application.startActivity(new Intent(BupmApplication.application, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
