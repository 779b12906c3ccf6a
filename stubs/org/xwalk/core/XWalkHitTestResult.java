/*
 * Stand-in for Crosswalk's XWalkHitTestResult (the Crosswalk runtime is not served by any registry
 * here), read from the platform WebView's HitTestResult. Only the types and members that the
 * project's callers use; any other kind of hit is UNKNOWN_TYPE.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkHitTestResult {

    public enum type {
        UNKNOWN_TYPE,
        IMAGE_TYPE,
        SRC_IMAGE_ANCHOR_TYPE
    }

    private final WebView.HitTestResult result;

    XWalkHitTestResult(WebView.HitTestResult result) {
        this.result = result;
    }

    public type getType() {
        if (result == null) {
            return type.UNKNOWN_TYPE;
        }
        switch (result.getType()) {
            case WebView.HitTestResult.IMAGE_TYPE:
                return type.IMAGE_TYPE;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                return type.SRC_IMAGE_ANCHOR_TYPE;
            default:
                return type.UNKNOWN_TYPE;
        }
    }

    /** For an image, its address. */
    public String getExtra() {
        return result == null ? null : result.getExtra();
    }
}
