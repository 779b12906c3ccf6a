/*
 * Stand-in for Crosswalk's Cordova engine, org.crosswalk.engine.XWalkWebViewEngine (the Crosswalk
 * runtime is not served by any registry here). The project's callers cast CordovaWebView.getEngine()
 * to it and ask for its view.
 */
package org.crosswalk.engine;

import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebViewEngine;

/**
 * Runs a page in an XWalkCordovaView, that is in the platform WebView inside it.
 */
public class XWalkWebViewEngine implements CordovaWebViewEngine {

    private final XWalkCordovaView view;

    public XWalkWebViewEngine(XWalkCordovaView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public WebView getWebView() {
        return view.getBackingWebView();
    }
}
