/*
 * Stand-in for Cenarius' utilities (com.m.cenarius.utils.Utils), with the members the app calls:
 * the local URL of a cached page, the Android M check, and the "web view crashed" switch that
 * makes the app use the system WebView (kept in SharedPreferences).
 */
package com.m.cenarius.utils;

import android.content.Context;
import android.os.Build;

import com.m.cenarius.Cenarius;
import com.m.cenarius.resourceproxy.cache.CacheHelper;

import java.util.Map;

public class Utils {

    private static final String PREFS = "cenarius";
    private static final String KEY_WEBVIEW_CRASH = "isWebViewCrash";

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The file:// URL of the cached page for uri ("/a/b.html" or "a/b.html?x=1#h"), with the
     * parameters (may be null) added to its query.
     */
    public static String cnrsHtmlURL(Context context, String uri, Map<String, ?> parameters) {
        String url = CacheHelper.getInstance().localHtmlURLForURI(uri);
        if (url == null || parameters == null || parameters.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return url + (url.contains("?") ? "&" : "?") + QueryUtil.mapToString(parameters) + fragment;
    }

    /**
     * True once the Crosswalk web view has crashed (setIsWebViewCrash(true)): the app then uses the
     * system WebView.
     */
    public static boolean isSystemWebView(Context context) {
        Context ctx = context != null ? context : Cenarius.getContext();
        return ctx != null && ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_WEBVIEW_CRASH, false);
    }

    public static void setIsWebViewCrash(Context context, boolean crash) {
        Context ctx = context != null ? context : Cenarius.getContext();
        if (ctx != null) {
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_WEBVIEW_CRASH, crash).apply();
        }
    }
}
