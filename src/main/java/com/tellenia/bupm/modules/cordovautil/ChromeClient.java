/*
 * Sets the hosting screen's title from pages loaded in either the system or Crosswalk web view.
 * Only http(s) pages whose context is a CubeAndroid activity pass their title on. Progress changes
 * trigger no action, and alerts return 0.
 */
package com.tellenia.bupm.modules.cordovautil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.tellenia.bupm.activity.CubeAndroid;

import org.apache.cordova.engine.SystemWebView;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkView;

public class ChromeClient implements ChromeClientListener {
    @Override
    public void onProgressChanged(View webview, int newProgress) {
        final boolean isSysNewWeb = (webview instanceof SystemWebView) ? true : false;
    }

    @Override
    public void onReceivedTitle(View view, String title) {
        //判断是否是http开头的链接
        String url = "";
        if (view instanceof XWalkView)
            url = ((XWalkView) view).getUrl();
        else if (view instanceof WebView)
            url = ((WebView) view).getUrl();
        // Lower-casing lets both HTTP and https match. An empty or null URL, or a local file page,
        // is ignored. A title that itself starts with http is also not shown.
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http"))
            return;
        //判断Context是否是CubeAndroid
        Context child = view.getContext();
        if (child instanceof CubeAndroid) {
            CubeAndroid baseCubeActivity = (CubeAndroid) child;
            //如果Html返回来的title如果是Url则不予处理
            if (!title.toLowerCase().startsWith("http"))
                baseCubeActivity.setTitleContent(title);

        }

    }

    @Override
    public int onJsAlert(View view, String url, String message, JsResult result, XWalkJavascriptResult xResult) {
        return 0;
    }
}
