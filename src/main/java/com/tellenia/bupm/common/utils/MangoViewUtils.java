/*
 * Android UI helpers used across screens: background setters chosen by API level, modal message
 * dialogs built on CommonViewDialogTools, toasts, one shared loading dialog, and location-service
 * checks. The dialog builders read button labels from a JSON array string, wrap the message in a
 * black 18sp TextView, and return the dialog once it is shown, or null if anything throws.
 * showLoading and dismissLoading share the static progressDialog, so a dismiss acts on whichever
 * loading dialog was last created. checkGPS calls isGPSOpen, then showDialog, and reaches openGPS
 * through the dialog listener.
 */
package com.tellenia.bupm.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.dialog.CommonViewDialogTools;

import org.json.JSONArray;

public class MangoViewUtils {
    private static final String TAG = "MangoViewUtils";
    /**
     * One loading dialog shared by every showLoading and dismissLoading call; it is bound to the
     * Context it was created with and is replaced when a different Context asks for it.
     */
    static LoadingDialog progressDialog;
    CommonViewDialogTools mYdialog;
    /**
     * Overwritten with the message of each dialog built by showDialog, showDialogWithTitle or
     * showCommonDialog.
     */
    static String msgcache;


    /**
     * View.setBackground exists from API 16; older devices fall back to setBackgroundDrawable. The
     * check runs at runtime, so callers need no version test of their own.
     */
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Removes the current background and clears the drawable's callback so it no longer points
     * back at this view; does nothing when the view has no background.
     */
    public static void clearBackground(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(null);
            } else {
                view.setBackgroundDrawable(null);
            }
            background.setCallback(null);
        }
    }

    /**
     * btn is a JSON array string of labels, e.g. "['取消','确定']" gives two buttons in that order.
     * Any other exception is printed and null is returned instead of a dialog, so callers must
     * handle null.
     */
    public static CommonViewDialogTools showDialog(Context context, String position, String msg,
                                                   String btn, boolean cancelable, DialogListener listener) {
        try {
            msgcache = msg;
            JSONArray arrays = null;
            try {
                // A btn that fails to parse lands in the catch and gets a single default button,
                // so a bad label list does not stop the dialog.
                arrays = new JSONArray(btn);
            } catch (Exception e) {
                arrays = new JSONArray("['确定']");
            }
            CommonViewDialogTools dialog = new CommonViewDialogTools(context);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setText(msg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            dialog.setMainView(textView);
            dialog.showTitle(false);
            String[] btns = new String[arrays.length()];
            for (int i = 0; i < arrays.length(); i++) {
                btns[i] = arrays.getString(i);
            }
            dialog.setBtns(listener, btns);
            dialog.setCancelable(cancelable);
            // Touching outside never closes the dialog, even when cancelable lets the back key
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Works like the six-argument showDialog, except that title is set and the title bar is shown;
     * the same JSON button rules and null-on-failure return apply.
     */
    public static CommonViewDialogTools showDialogWithTitle(Context context, String title, String msg,
                                                            String btn, boolean cancelable, DialogListener listener) {
        try {
            msgcache = msg;
            JSONArray arrays = null;
            try {
                arrays = new JSONArray(btn);
            } catch (Exception e) {
                arrays = new JSONArray("['确定']");
            }
            CommonViewDialogTools dialog = new CommonViewDialogTools(context);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setText(msg);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            dialog.setMainView(textView);
            dialog.setTitle2(title);
            dialog.showTitle(true);
            String[] btns = new String[arrays.length()];
            for (int i = 0; i < arrays.length(); i++) {
                btns[i] = arrays.getString(i);
            }
            dialog.setBtns(listener, btns);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Shared body of the short showDialog overloads: position becomes the title, a non-null view
     * replaces the default message TextView, and there is always exactly one default button with
     * no listener. The cancelable argument only decides whether setallgone(true) is called; the
     * dialog itself is always cancelable by the back key and never by an outside touch.
     */
    public static CommonViewDialogTools showCommonDialog(Context context, String position, String msg, View view, boolean cancelable) {
        try {
            msgcache = msg;
            JSONArray arrays = null;
            try {
                // This literal always parses, so arrays is non-null when the loop below reads it.
                arrays = new JSONArray("['确定']");
            } catch (Exception e) {
            }
            CommonViewDialogTools dialog = new CommonViewDialogTools(context);
            dialog.setTitle2(position);
            if (view == null) {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.BLACK);
                textView.setText(msg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                dialog.setMainView(textView);
            } else {
                dialog.setMainView(view);
            }
            String[] btns = new String[arrays.length()];
            for (int i = 0; i < arrays.length(); i++) {
                btns[i] = arrays.getString(i);
            }
            if (cancelable) {
                dialog.setallgone(cancelable);
            }
            dialog.setBtns(null, btns);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CommonViewDialogTools showDialog(Context context, String position, String msg) {
        return showCommonDialog(context, position, msg, null, false);
    }

    public static CommonViewDialogTools showDialog(Context context, String position, String msg, boolean cancelable) {
        return showCommonDialog(context, position, msg, null, cancelable);
    }

    /**
     * View-only variants pass a null title and message, so the dialog shows the given view instead
     * of text.
     */
    public static CommonViewDialogTools showDialog(Context context, View view, boolean cancelable) {
        return showCommonDialog(context, null, null, view, cancelable);
    }

    /**
     * Same as showDialog(context, view, true), so setallgone is called.
     */
    public static CommonViewDialogTools showDialog(Context context, View view) {
        return showCommonDialog(context, null, null, view, true);
    }

    /**
     * Any exception from building or showing the toast is swallowed, so this never throws to the
     * caller.
     */
    public static void showToast(Context context, String msg) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows the shared loading dialog with a default tip and back-key cancellation enabled.
     */
    public static void showLoading(Context context) {
        try {
            showLoading(context, "数据加载中", true);
        } catch (Exception e) {
            Log.i(TAG, "SHOW LOADING" + e.getMessage());
        }
    }

    public static void showLoading(Context context, String tip) {
        showLoading(context, tip, true);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showLoading(context, "", cancelable);
    }

    /**
     * Reuses the static dialog when it was built for this same Context object (a reference
     * comparison); otherwise it dismisses the old one and builds a new one for context. cancelable
     * takes effect only when a dialog is created, so a reused dialog keeps its earlier setting.
     */
    public static void showLoading(Context context, String tip, boolean cancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(cancelable);
            }
            //解决当跳转到其他界面如果没有关闭之前的对话框,从而报窗体上下文已过期的错误
            if (progressDialog.mContext != context) {
                if (progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.i(TAG, "DISMISS LOADING" + e.getMessage());
                    }
                }
                progressDialog = new LoadingDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(cancelable);
            }
            // progressDialog is non-null on every path that reaches here; the isShowing check
            // keeps repeated calls from calling show() again on a visible dialog.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "nima :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no loading dialog exists or it is hidden; a failing dismiss is logged, not
     * thrown.
     */
    public static void dismissLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.i(TAG, "DISMISS LOADING" + e.getMessage());
        }
    }


    /**
     * Location counts as on when either the GPS or the network provider is enabled; the result is
     * false only when both are off.
     */
    public static boolean isGPSOpen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //network
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }


    // 跳转到系统的位置设置界面
    public static void openGPS(Context context) {
        // The intent carries only the settings action, so the system picks the activity that
        // handles it.
        Intent settingIntent = new Intent();
        settingIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(settingIntent);
    }

    /**
     * Prompts only when isGPSOpen is false. The listener opens the location settings from
     * cancelButtonClick and only dismisses from okButtonClick; which on-screen label maps to which
     * callback is decided by CommonViewDialogTools.setBtns.
     */
    public static void checkGPS(final Context context) {
        if (!isGPSOpen(context)) {
            MangoViewUtils.showDialog(context, "", "当前没有开启位置服务，是否现在开启?", "['取消','确定']", true, new DialogListener() {

                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void cancelButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    openGPS(context);
                }

                @Override
                public void otherButtonClick(Dialog dialog) {

                }
            });
        }
    }

    public static void showLogoutToast(final Context context) {
    }

    public static void showNetErrorToast(final Context context) {
    }


}
