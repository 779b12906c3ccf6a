/*
 * Stand-in for the launcher badge library (com.ibeiliao.badgenumberlibrary), which no registry here
 * serves. Written from this project's callers: it sets the number on the app's launcher icon
 * through the badge broadcast that launchers listen for (android.intent.action.BADGE_COUNT_UPDATE);
 * a launcher without it shows no number.
 */
package com.ibeiliao.badgenumberlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class BadgeNumberManager {

    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Context context;

    private BadgeNumberManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /** 0 or less clears the number. */
    public void setBadgeNumber(int number) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch != null ? launch.getComponent() : null;
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", Math.max(0, number));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
