/*
 * Stand-in for Crosswalk's XWalkView (the Crosswalk runtime is not served by any registry here),
 * backed by the platform WebView. Written from the project's callers: only the members that they
 * use. It is not itself a WebView, so the callers' "instanceof WebView" tests tell it apart.
 */
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A view that shows a page in a platform WebView that fills it.
 */
public class XWalkView extends FrameLayout {

    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public XWalkView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The platform WebView that runs the page. */
    public WebView getBackingWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE)) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(webView);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public XWalkHitTestResult getHitTestResult() {
        return new XWalkHitTestResult(webView.getHitTestResult());
    }

    public void setResourceClient(XWalkResourceClient client) {
        webView.setWebViewClient(client);
    }

    public void setUIClient(XWalkUIClient client) {
        webView.setWebChromeClient(client);
    }
}
