/*
 * Stand-in for Cenarius' log helper (com.m.cenarius.utils.LogUtils): writes to android.util.Log.
 */
package com.m.cenarius.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
