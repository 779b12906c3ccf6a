package com.tellenia.eln.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Screen sizes and the ids that the reminder pages ask for.
 */
public class ElnDensityUtil {

    public static float getWidthInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static float getHeightInPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * dp to px, rounded, e.g. 15 dp at density 2.0 gives 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A new id for a study reminder (its notificationId); every call gives another one.
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The device's id (ANDROID_ID), sent to the server as the reminder's registrationID.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
