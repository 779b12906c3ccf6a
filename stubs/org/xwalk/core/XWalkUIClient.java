/*
 * Stand-in for Crosswalk's XWalkUIClient (the Crosswalk runtime is not served by any registry
 * here): the parameter type of XWalkView.setUIClient, which the project calls. Backed by the
 * platform WebView, it is a WebChromeClient of the WebView inside the XWalkView.
 */
package org.xwalk.core;

import android.webkit.WebChromeClient;

public class XWalkUIClient extends WebChromeClient {
}
