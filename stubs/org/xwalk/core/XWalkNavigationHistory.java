/*
 * Stand-in for Crosswalk's XWalkNavigationHistory (the Crosswalk runtime is not served by any
 * registry here), read from the platform WebView behind an XWalkView. Only canGoBack and size, which
 * the project's callers use.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkNavigationHistory {

    private final WebView webView;

    XWalkNavigationHistory(WebView webView) {
        this.webView = webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /** Number of pages in the history. */
    public int size() {
        return webView.copyBackForwardList().getSize();
    }
}
