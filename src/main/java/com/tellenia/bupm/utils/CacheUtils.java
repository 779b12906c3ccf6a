/*
 * Stores strings and booleans in one private SharedPreferences file named "hot_information.xml",
 * always going through the application context, and builds the device's photo folder path. Each
 * call opens the same preferences again. Missing keys read back as "" or false.
 */
package com.tellenia.bupm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.tellenia.bupm.BupmApplication;

public class CacheUtils {

    public static void saveString(String key, String value) {
        SharedPreferences nurSharedPreferences = BupmApplication.application.getSharedPreferences("hot_information.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor nurEditor = nurSharedPreferences.edit();
        nurEditor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        nurEditor.commit();
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences nurSharedPreferences = BupmApplication.application.getSharedPreferences("hot_information.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor nurEditor = nurSharedPreferences.edit();
        nurEditor.putBoolean(key, value);
        nurEditor.commit();
    }

    public static String getString(String key) {
        SharedPreferences preferences = BupmApplication.application.getSharedPreferences("hot_information.xml", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static Boolean getBoolean(String key) {
        SharedPreferences preferences = BupmApplication.application.getSharedPreferences("hot_information.xml", Context.MODE_PRIVATE);
        // The return type is a boxed Boolean, but the value here is never null, and a missing key
        // reads as false.
        return preferences.getBoolean(key, false);
    }

    /**
     * 获取系统拍照路径
     */
    public static String getSysCameraPath() {
        String sysCameraPath;
        // The brand is compared case-insensitively. Xiaomi and Huawei both get DCIM/Camera/, every
        // other brand gets DCIM/, and the path always ends in "/".
        if (Build.BRAND.equalsIgnoreCase("xiaomi"))
            sysCameraPath =
                    Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        else if (Build.BRAND.equalsIgnoreCase("Huawei"))
            sysCameraPath =
                    Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        else
            sysCameraPath =
                    Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        return sysCameraPath;
    }
}
