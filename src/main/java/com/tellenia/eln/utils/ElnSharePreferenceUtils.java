package com.tellenia.eln.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences for e-learning settings (Wi-Fi download, first start, leave time); the
 * keys of the per-user settings carry the user id (see ElnPlugin.setUserTag).
 */
public class ElnSharePreferenceUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Written to the same preferences that getPrefLong reads.
     */
    public static void setSettingLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
}
