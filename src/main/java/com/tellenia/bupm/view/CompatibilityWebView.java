/*
 * On API levels 21 and 22 only, every constructor swaps the given context for one built by
 * createConfigurationContext with a new, empty Configuration before the WebView is created. Other
 * levels get the context unchanged.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CompatibilityWebView extends WebView {
    public CompatibilityWebView(Context context) {
        super(getFixedContext(context));
    }

    public CompatibilityWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CompatibilityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    /**
     * Static because it runs inside the super(...) calls, before the instance exists.
     */
    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
