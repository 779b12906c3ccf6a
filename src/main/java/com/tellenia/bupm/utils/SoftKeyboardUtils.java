/*
 * Hides an activity's soft keyboard, but only when it is judged open. isSoftOpen compares the
 * window's visible frame with the root view height and treats more than 20% hidden as an open
 * keyboard.
 */
package com.tellenia.bupm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class SoftKeyboardUtils {
    /**
     * Returns the result of hideSoftInputFromWindow, or false when the keyboard is judged closed
     * or any step throws.
     */
    public static boolean hideSoftInput(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View decorView = activity.getWindow().getDecorView();
            if (inputMethodManager.isActive() && isSoftOpen(activity)) {
                IBinder iBinder = decorView.getApplicationWindowToken();
                return inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isSoftOpen(Activity activity) {
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        //计算出可见屏幕的高度
        int displayHeight = r.bottom - r.top;
        //获得键盘高度
        int height = screenHeight - displayHeight;
        // Multiplying by 1.0 forces floating-point division; with a 2000 px root, 1200 px visible
        // gives 800/2000 = 0.4 (open), while 1700 px visible gives 0.15 (closed).
        double prec = height / (1.0 * screenHeight);
        if (prec > 0.2) {
            return true;
        }else {
            return false;
        }
    }
}
