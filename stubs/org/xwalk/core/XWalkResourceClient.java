/*
 * Stand-in for Crosswalk's XWalkResourceClient (the Crosswalk runtime is not served by any registry
 * here): the parameter type of XWalkView.setResourceClient, which the project calls. Backed by the
 * platform WebView, it is a WebViewClient of the WebView inside the XWalkView.
 */
package org.xwalk.core;

import android.webkit.WebViewClient;

public class XWalkResourceClient extends WebViewClient {
}
