/*
 * Keeps one shared cookie store for the app, created on first use, and copies its cookies into the
 * WebView CookieManager so that web pages share the app's session. Special response headers such
 * as UIM-TGC and pToken are turned into cookies on fixed domains. Callers read the store through
 * getCookieStoreCopy or getCookiesForRequestHeader, which work on a snapshot, and change it
 * through saveCookieStore, the appendUIMCookies methods or clearAllCookies; most of these also
 * resync the WebView.
 */
package com.tellenia.bupm.common.http;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.xutils.common.util.LogUtil;

public class CookiesUtil {
    private  static String TAG = CookiesUtil.class.getSimpleName();

    /**
     * Shared store behind every method here, created on first use by the double-checked blocks
     * guarded by lockObject.
     */
    private static CookieStore cookieStore = null;
    private static Object lockObject = new Object();

    /**
     * Returns a new BasicCookieStore filled from the shared store, so callers can iterate it while
     * the shared store keeps changing.
     */
    public static CookieStore getCookieStoreCopy() {
        CookieStore newCookieStore = new BasicCookieStore();
        if (cookieStore == null) {
            synchronized (lockObject) {
                if (cookieStore == null) {
                    cookieStore = new PersistentCookieStore(
                            BupmApplication.application);
                }
            }

        }
        List<Cookie> list = cookieStore.getCookies();
        for (int i = 0; i < list.size(); i++) {
            Cookie c = list.get(i);
            newCookieStore.addCookie(c);
        }
        return newCookieStore;
    }

    public static CookieStore getCookieStore() {
        if (cookieStore == null) {
            synchronized (lockObject) {
                if (cookieStore == null) {
                    cookieStore = new PersistentCookieStore(
                            BupmApplication.application);
                }
            }
        }
        return cookieStore;
    }

    /**
     * Merges cookies into the shared store rather than replacing it; a null store is ignored and
     * leaves the WebView untouched.
     */
    public static void saveCookieStore(CookieStore coreCookieStore) {
        if (coreCookieStore == null) {
            return;
        }
        if (cookieStore == null) {
            synchronized (lockObject) {
                if (cookieStore == null) {
                    cookieStore = new PersistentCookieStore(
                            BupmApplication.application);
                }
            }

        }

        for (Cookie cookie : coreCookieStore.getCookies()) {
            cookieStore.addCookie(cookie);
        }

        // Called after the merge so the WebView receives the updated set.
        setWebViewCookies(BupmApplication.application);
    }

    /**
     * app的cookie通过此方法同步到HTML5的webview中
     */
    public static void setWebViewCookies(Context context) {
        // createInstance must run before CookieSyncManager.getInstance is used at the end of this
        // method.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieStore tmpCookieStore = getCookieStoreCopy();
        String savedDomain = "";

        for (int i = 0; i < tmpCookieStore.getCookies().size(); i++) {
            Cookie cookie = tmpCookieStore.getCookies().get(i);
            // Only name, value and path=/ are written; the cookie's expiry and flags are not
            // copied into the WebView.
            String cookieString = cookie.getName() + "=" + cookie.getValue() + "; path=/";

            String domain = cookie.getDomain();
            cookieManager.setCookie(cookie.getDomain(), cookieString);
            cookieManager.setCookie("https://" + domain, cookieString);
            savedDomain = "https://" + domain;
            LogUtil.d("setWebViewCookies " + " " + savedDomain + "__" + cookieString);
        }

        LogUtil.d("HttpCookies" + " " + " WebKit Cookies domain:" + savedDomain);
        // savedDomain holds only the last cookie's domain, so this log shows one domain's cookies;
        // with no cookies it queries an empty string.
        String cookies = cookieManager.getCookie(savedDomain);
        LogUtil.d("HttpCookies" + " WebKit Cookies:" + cookies);

        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除webview中的cookie
     */
    public static void clearCookie(Context context) {
        // Clears only the WebView cookies; the shared store is left as it is.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Builds a Cookie header from a snapshot; for example a=1 and b=2 give "a=1;b=2;" and the
     * trailing semicolon is then cut to "a=1;b=2". With no cookies the result is an empty string.
     */
    public static String getCookiesForRequestHeader() {
        CookieStore mCookies = getCookieStoreCopy();
        String cookie = "";
        List<Cookie> list = mCookies.getCookies();
        for (Cookie c : list) {
            cookie = cookie + c.getName() + "=" + c.getValue() + ";";
        }
        if (cookie != null && cookie.length() > 0) {
            cookie = cookie.substring(0, cookie.length() - 1);
        }
        return cookie;
    }

    /**
     * Empties the shared store first, then the WebView sync writes nothing, and removeAllCookie
     * clears what the WebView held before.
     */
    public static void clearAllCookies(Context context) {
        getCookieStore().clear();
        setWebViewCookies(context);
        clearCookie(context);
        GbssUtils.getInstance().setCookieStore(null);
    }

    /**
     * @description:appendCookie
     */
    public static void appendUIMCookies(HttpResponse httpResponse) {
        // Each header name is read from the same response into the shared store, and the WebView
        // sync runs once after all five.
        appendUIMCookies(httpResponse, getCookieStore(), "UIM-TGC");
        appendUIMCookies(httpResponse, getCookieStore(), "pUserName");
        appendUIMCookies(httpResponse, getCookieStore(), "pToken");
        appendUIMCookies(httpResponse, getCookieStore(), "pDeviceId");
        appendUIMCookies(httpResponse, getCookieStore(), "GBSS-Cookie");
        setWebViewCookies(BupmApplication.application);
    }

    public static void appendUIMCookies(HttpResponse httpResponse, CookieStore cookieStore, String headerName) {
        BasicClientCookie tgcCookie = null;
        Header[] headers = httpResponse.getHeaders(headerName);

        Log.d(TAG, "======================= Get UIM-TGC =======================");
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            Log.d(headerName, String.valueOf(header.getName()));
            if (header == null || !TextUtil.isValidate(header.getValue())) {
                continue;
            }
            // The check uses the requested headerName: UIM-TGC becomes a cookie named CASTGC on
            // URL_UIM, and any other header becomes a cookie with its own name on URL_DOMAIN_ROOT.
            if ("UIM-TGC".equals(headerName)) {
                tgcCookie = new BasicClientCookie("CASTGC", header.getValue());
                tgcCookie.setDomain(AppConstants.URL_UIM);
            } else {
                tgcCookie = new BasicClientCookie(header.getName(), header.getValue());
                tgcCookie.setDomain(AppConstants.URL_DOMAIN_ROOT);
            }
            // Values that fail TextUtil.isValidate were skipped above, so only usable values are
            // stored.
            cookieStore.addCookie(tgcCookie);
        }

    }

    /**
     * @description: appendUIMCookies
     */
    public static void appendUIMCookies(ResponseInfo<String> httpResponse, CookieStore cookieStore) {
        // Writes into the store the caller passes, but setWebViewCookies reads the shared store,
        // so the WebView gets these cookies only when that shared store was passed.
        appendUIMCookies(httpResponse.getHeaders("UIM-TGC"), cookieStore);
        appendUIMCookies(httpResponse.getHeaders("pUserName"), cookieStore);
        appendUIMCookies(httpResponse.getHeaders("pToken"), cookieStore);
        appendUIMCookies(httpResponse.getHeaders("pDeviceId"), cookieStore);
        appendUIMCookies(httpResponse.getHeaders("GBSS-Cookie"), cookieStore);
        setWebViewCookies(BupmApplication.application);
    }

    public static void appendUIMCookies(Header[] headers, CookieStore cookieStore) {
        BasicClientCookie tgcCookie = null;
        Log.d(TAG, "======================= Get UIM-TGC =======================");
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            if (header == null || !TextUtil.isValidate(header.getValue())) {
                continue;
            }
            // Here the header's own name decides the mapping, so a mixed array can be passed:
            // UIM-TGC becomes CASTGC on URL_UIM, and the rest keep their names on URL_DOMAIN_ROOT.
            if ("UIM-TGC".equals(header.getName())) {
                tgcCookie = new BasicClientCookie("CASTGC", header.getValue());
                tgcCookie.setDomain(AppConstants.URL_UIM);
            } else {
                tgcCookie = new BasicClientCookie(header.getName(), header.getValue());
                tgcCookie.setDomain(AppConstants.URL_DOMAIN_ROOT);
            }
            cookieStore.addCookie(tgcCookie);
        }
    }
}
