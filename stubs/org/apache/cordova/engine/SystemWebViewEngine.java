/*
 * Stand-in for Apache Cordova's engine.SystemWebViewEngine (cordova-android is not served by any
 * registry here). The project's callers cast CordovaWebView.getEngine() to it and ask for its view.
 */
package org.apache.cordova.engine;

import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebViewEngine;

/**
 * Runs a page in a SystemWebView.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {

    private final SystemWebView webView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
