package com.tellenia.bupm.modules.cordovautil;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shared page-lifecycle callbacks for the system WebView and Crosswalk; each implementation checks
 * the view type itself.
 */
public interface WebViewClientListener {
    /**
     * 某系统页面开始加载
     *
     * @param view
     * @param url
     * @param favicon
     */
    void onPageStarted(View view, String url, Bitmap favicon);

    /**
     * 某系统页面加载完成
     *
     * @param view
     * @param url
     */
    void onPageFinished(View view, String url);

    /**
     * 某系统页面发生url跳转前
     *
     * @param view
     * @param url
     * @return
     */
    int shouldOverrideUrlLoading(View view, String url);

    /**
     * 加载某系统页面错误
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    void onReceivedError(View view, int errorCode, String description, String failingUrl);
}
