/*
 * Wraps View.postOnAnimation, which runs the runnable on the next animation frame.
 */
package com.tellenia.bupm.plugins.imagehandle;

import android.view.View;

/**
 * 在sdk大于等于16的项目中才能使用
 */
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
