package com.tellenia.bupm.modules.cordovautil;

import android.view.View;
import android.webkit.JsResult;

import org.xwalk.core.XWalkJavascriptResult;

/**
 * Common callback surface for the system WebView and Crosswalk so one implementation serves both
 * engines.
 */
public interface ChromeClientListener {
    /**
     * 系统和crosswalk WebView进度条变化
     *
     * @param view
     * @param newProgress
     */
    void onProgressChanged(View view, int newProgress);

    /**
     * 系统和crosswalk webview页面加载回来的Title变化
     */
    void onReceivedTitle(View view, String title);

    /**
     * 系统和crosswalk webview Alert变化的提示回掉方法
     *
     * @param view
     * @param url
     * @param message
     * @param systemResult    适用于系统webview的回掉参数
     * @param xwalkJsresult   适用于xwalk的回掉参数
     * @return
     */
    int onJsAlert(View view, String url, String message, JsResult systemResult, XWalkJavascriptResult xwalkJsresult);
}
