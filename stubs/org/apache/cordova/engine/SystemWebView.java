/*
 * Stand-in for Apache Cordova's engine.SystemWebView (cordova-android is not served by any registry
 * here): the platform WebView that shows a Cordova page. The project's callers use only WebView's
 * own members on it.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
