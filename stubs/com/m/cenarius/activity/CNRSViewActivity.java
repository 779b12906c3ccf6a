/*
 * Stand-in for Cenarius' web page activity (com.m.cenarius.activity.CNRSViewActivity). The app
 * only uses its log tag; no project class extends or starts it.
 */
package com.m.cenarius.activity;

import android.app.Activity;

public class CNRSViewActivity extends Activity {
    public static final String TAG = "CNRSViewActivity";
}
