package com.tellenia.bupm.modules.cordovautil;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.crosswalk.engine.XWalkWebViewEngine;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;

/**
 * Crosswalk 内核的 Cordova 回调：与 SystemCordova 一样交给两种内核共用的 ChromeClient 和
 * WebViewClientForFragment，回调里的页面是 Crosswalk 的 XWalkView。
 */
public class XWalkCordova {

    /**
     * 标题和 alert 交给 ChromeClient。
     */
    public static class XWalkChromeClient extends XWalkUIClient {

        private final XWalkWebViewEngine engine;
        private final ChromeClientListener listener = new ChromeClient();

        public XWalkChromeClient(XWalkWebViewEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            listener.onProgressChanged(engine.getView(), newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            listener.onReceivedTitle(engine.getView(), title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (listener.onJsAlert(engine.getView(), url, message, result, null) == 1) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Fragment 里页面的加载回调，交给 WebViewClientForFragment；进度条（可以没有）在加载时显示，
     * 加载完隐藏。
     */
    public static class XWalkFragmentWebViewClientCordova extends XWalkResourceClient {

        private final XWalkWebViewEngine engine;
        private final ProgressBar progressBar;
        private final WebViewClientListener listener = new WebViewClientForFragment();

        public XWalkFragmentWebViewClientCordova(XWalkWebViewEngine engine, ProgressBar progressBar) {
            this.engine = engine;
            this.progressBar = progressBar;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            listener.onPageStarted(engine.getView(), url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            listener.onPageFinished(engine.getView(), url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return listener.shouldOverrideUrlLoading(engine.getView(), url) == 1;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            listener.onReceivedError(engine.getView(), errorCode, description, failingUrl);
        }
    }
}
