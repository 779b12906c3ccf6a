/*
 * Stand-in for Cenarius' toast widget (com.m.cenarius.widget.ToastWidget): a short platform Toast,
 * shown through ToastUtils.
 */
package com.m.cenarius.widget;

import android.content.Context;

import com.m.cenarius.utils.ToastUtils;

public class ToastWidget {

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
