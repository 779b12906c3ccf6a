/*
 * Stand-in for the analytics SDK's SugoWebViewClient (io.sugo, not served by any registry
 * here): keeps the last page that finished loading in each web view, and sends nothing anywhere.
 */
package io.sugo.android.mpmetrics;

import android.webkit.WebView;

import org.xwalk.core.XWalkView;

import java.util.Map;
import java.util.WeakHashMap;

public class SugoWebViewClient {

    private static final Map<Object, String> finishedPages = new WeakHashMap<Object, String>();

    public static synchronized void handlePageFinished(WebView webView, String url) {
        finishedPages.put(webView, url);
    }

    public static synchronized void handlePageFinished(XWalkView xWalkView, String url) {
        finishedPages.put(xWalkView, url);
    }
}
