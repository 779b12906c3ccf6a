package com.tellenia.bupm.modules.cordovautil;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 系统 WebView 内核的 Cordova 回调：把页面加载和 Chrome 的回调交给两种内核共用的
 * WebViewClientForFragment 和 ChromeClient。
 */
public class SystemCordova {

    /**
     * 进度条（可以没有）随加载进度显示和隐藏；标题和 alert 交给 ChromeClient。
     */
    public static class CordovaChromeClient extends WebChromeClient {

        private final SystemWebViewEngine engine;
        private final ProgressBar progressBar;
        private final ChromeClientListener listener = new ChromeClient();

        public CordovaChromeClient(SystemWebViewEngine engine, ProgressBar progressBar) {
            this.engine = engine;
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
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
     * Fragment 里页面的加载回调，交给 WebViewClientForFragment（被踢下线提示、统计、出错页）。
     */
    public static class CordovaFragmentWebViewClientCordova extends WebViewClient {

        private final SystemWebViewEngine engine;
        private final WebViewClientListener listener = new WebViewClientForFragment();

        public CordovaFragmentWebViewClientCordova(SystemWebViewEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            listener.onPageStarted(engine.getView(), url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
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
