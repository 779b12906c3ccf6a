/*
 * Stand-in for the engine type of Apache Cordova's CordovaWebView (cordova-android is not served by
 * any registry here). The project only casts it to SystemWebViewEngine or XWalkWebViewEngine and
 * asks for its view.
 */
package org.apache.cordova;

import android.view.View;
import android.webkit.WebView;

/**
 * The view that shows a page, and the platform WebView that runs it.
 */
public interface CordovaWebViewEngine {

    /** The view that the screen shows: a SystemWebView or an XWalkCordovaView. */
    View getView();

    /** The platform WebView behind getView(). */
    WebView getWebView();
}
