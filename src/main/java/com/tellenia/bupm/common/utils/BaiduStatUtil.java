package com.tellenia.bupm.common.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 百度统计：事件与页面统计，交给百度统计SDK
 */
public class BaiduStatUtil {

    /**
     * 记录一次事件
     */
    public static void onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    /**
     * 开始一个时长事件
     */
    public static void onEventStart(Context context, String eventId, String label) {
        StatService.onEventStart(context, eventId, label);
    }

    /**
     * 结束一个时长事件，须与onEventStart的eventId、label一致
     */
    public static void onEventEnd(Context context, String eventId, String label) {
        StatService.onEventEnd(context, eventId, label);
    }

    /**
     * 页面开始
     */
    public static void onPageStart(Context context, String pageName) {
        StatService.onPageStart(context, pageName);
    }

    /**
     * 页面结束
     */
    public static void onPageEnd(Context context, String pageName) {
        StatService.onPageEnd(context, pageName);
    }
}
