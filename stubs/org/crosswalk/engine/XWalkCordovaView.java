/*
 * Stand-in for Crosswalk's Cordova view, org.crosswalk.engine.XWalkCordovaView (the Crosswalk
 * runtime is not served by any registry here): an XWalkView, backed by the platform WebView, that
 * shows a Cordova page. The project's callers use only XWalkView's members on it.
 */
package org.crosswalk.engine;

import android.content.Context;

import org.xwalk.core.XWalkView;

public class XWalkCordovaView extends XWalkView {

    public XWalkCordovaView(Context context) {
        super(context);
    }
}
