/*
 * Stand-in for Baidu's statistics SDK (com.baidu.mobstat), which no registry here serves. Nothing
 * is sent anywhere: it keeps the pages open (name and start time) and writes each page span and
 * event to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";
    private static final Map<String, Long> openPages = new HashMap<String, Long>();

    public static synchronized void onPageStart(Context context, String pageName) {
        openPages.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = openPages.remove(pageName);
        if (start != null) {
            Log.d(TAG, "page " + pageName + " " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void onResume(Context context) {
        onPageStart(context, context.getClass().getName());
    }

    public static void onPause(Context context) {
        onPageEnd(context, context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static synchronized void onEventStart(Context context, String eventId, String label) {
        openPages.put("event:" + eventId + ":" + label, System.currentTimeMillis());
    }

    public static synchronized void onEventEnd(Context context, String eventId, String label) {
        Long start = openPages.remove("event:" + eventId + ":" + label);
        if (start != null) {
            Log.d(TAG, "event " + eventId + " " + label + " " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
