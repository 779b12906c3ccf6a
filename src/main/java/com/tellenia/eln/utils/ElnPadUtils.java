/*
 * Sizes and dims an activity's window for dialog-style display. setSceenSize asks isPad whether to
 * shrink the window to 80% of display height and 50% of width. isPad returns false for every
 * context, so only the opacity and dim settings are applied.
 */
package com.tellenia.eln.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ElnPadUtils {
    /**
     * 最小平板尺寸
     */
    public final static double MIN_PAD_SIZE = 6.5;

    /**
     * 判断是否平板设备
     *
     * @param context
     * @return true:平板 false:手机
     */
    public static boolean isPad(Context context) {
        return false;
    }

    /**
     * 设置弹框大小
     *
     * @param activity 当前activity
     */
    public static void setSceenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (isPad(activity)) {
            //设置弹框高度为屏幕高度的80%
            params.height = (int) (display.getHeight() * 0.8);
            //设置弹框宽度为屏幕宽度的50%
            params.width = (int) (display.getWidth() * 0.5);
        }
        //设置弹框不透明
        params.alpha = 1.00f;
        //设置遮罩暗度为70%
        params.dimAmount = 0.7f;
        // The fetched params object is only a copy of the attributes, and edits take effect once
        // it is written back here.
        activity.getWindow().setAttributes(params);
    }
}
