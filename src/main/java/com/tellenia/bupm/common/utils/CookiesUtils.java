/*
 * Collects session cookies from response headers and the xUtils cookie store, saves them as one
 * header string in default shared preferences, and copies them into the WebView cookie jar.
 * saveCookies has to run first. It turns selected headers into HttpCookie entries, flattens every
 * cookie into a name=value string for getCookies, and caches the list that setWebViewCookies later
 * hands to CookieManager. clearCookies wipes the stored string, the WebView cookies, the database
 * store and the cached list. One lazily created instance is reached through getInstance.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.constants.AppConstants;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.cookie.DbCookieStore;

public class CookiesUtils {
    private static CookiesUtils cookies;
    private Context mContext;
    private static final String COOKIE = "cookie";
    /**
     * Cookies from the last saveCookies call that produced a non-empty string. setWebViewCookies
     * reads only this list, so it stays empty until such a save happens.
     */
    List<HttpCookie> cookiesAll = new ArrayList<>();

    /**
     * Returns the shared instance, creating it under the class lock on first use.
     */
    public static CookiesUtils getInstance() {
        if (cookies == null) {
            synchronized (CookiesUtils.class) {
                if (cookies == null) cookies = new CookiesUtils();
            }
        }
        return cookies;
    }

    public CookiesUtils() {
        mContext = BupmApplication.application;
    }

    /**
     * Header cookies are appended after the cookies from the store, so both sources reach the
     * saved string and the cached list. Example: store cookie JSESSIONID=ab plus header pToken=xy
     * gives "JSESSIONID=ab;pToken=xy".
     */
    public void saveCookies(Map<String, List<String>> headers) {
        DbCookieStore cookieStore = DbCookieStore.INSTANCE;

        StringBuilder cookies = new StringBuilder();
        List<HttpCookie> cookieList = cookieStore.getCookies();
        List<String> UIM_TGC = headers.get("UIM-TGC");
        List<String> pUserName = headers.get("pUserName");
        List<String> pToken = headers.get("pToken");
        List<String> pDeviceId = headers.get("pDeviceId");
        List<String> cookie2 = headers.get("GBSS-Cookie");
        appendUIMCookies(cookieList, UIM_TGC, cookieStore, "UIM-TGC");
        appendUIMCookies(cookieList, pUserName, cookieStore, "pUserName");
        appendUIMCookies(cookieList, pToken, cookieStore, "pToken");
        appendUIMCookies(cookieList, pDeviceId, cookieStore, "pDeviceId");

        appendUIMCookies(cookieList, cookie2, cookieStore, "GBSS-Cookie");
        for (HttpCookie cookie : cookieList) {
            String domain = cookie.getDomain();
            String key = cookie.getName();
            String value = cookie.getValue();
            // Entries with an empty name or value are left out of the string but are still copied
            // into cookiesAll.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                cookies.append(key).append("=").append(value).append(";");
            }
        }
        try {
            int count = cookies.length();
            if (count > 0) {
                // Drops the trailing ';', so "a=1;b=2;" becomes "a=1;b=2".
                cookies.deleteCharAt(count - 1);
                String cookie = cookies.toString();
                if (!TextUtils.isEmpty(cookie)) {
                    // commit writes synchronously, so getCookies sees the new value as soon as
                    // this returns.
                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(COOKIE, cookie).commit();
                    cookiesAll.clear();
                    cookiesAll.addAll(cookieList);
                }
            } else {
                LogUtil.v("cookie长度为零");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each non-empty header value becomes one cookie, and a missing header (null) adds nothing.
     * UIM-TGC values are renamed to CASTGC and tagged with the UIM URL in the comment field. Every
     * other header keeps its own name and gets the root domain URL. setWebViewCookies uses that
     * comment as the target URL because these cookies carry no domain.
     */
    public void appendUIMCookies(List<HttpCookie> cookieList, List<String> UIM_TGC, DbCookieStore cookieStore, String cookieName) {
        LogUtil.d("======================= Get UIM-TGC =======================");
        if (UIM_TGC == null) {
            return;
        }
        StringBuilder uim = new StringBuilder();
        for (String tgc : UIM_TGC) {
            if (TextUtils.isEmpty(tgc)) {
                continue;
            }
            if ("UIM-TGC".equals(cookieName)) {
                HttpCookie cookie = new HttpCookie("CASTGC", tgc);
                cookie.setComment(AppConstants.URL_UIM);
                cookieList.add(cookie);
            } else {
                HttpCookie cookie = new HttpCookie(cookieName, tgc);
                cookie.setComment(AppConstants.URL_DOMAIN_ROOT);
                cookieList.add(cookie);
            }
        }
    }

    /**
     * 设置WebView的Cookies
     */
    public void setWebViewCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String targetUrl = "";
        for (int i = 0; i < cookiesAll.size(); i++) {
            HttpCookie cookie = cookiesAll.get(i);
            /** 得到cookie的名字 */
            String cookieName = cookie.getName();
            /** 得到cookie的数据 */
            String cookieValue = cookie.getValue();
            String cookieString = cookieName + "=" + cookieValue + "; path=/";
            String url = cookie.getDomain();
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie.getComment())) {
                targetUrl = cookie.getComment();
                cookieManager.setCookie(targetUrl, cookieString);
            } else {
                cookieManager.setCookie(cookie.getDomain(), cookieString);
                targetUrl = "https://" + url;
                cookieManager.setCookie(targetUrl, cookieString);
            }
            LogUtil.d(targetUrl + "__" + cookieString);
        }
        // targetUrl holds only the URL of the last cookie handled, so these logs show that one
        // URL.
        LogUtil.d("WebKit Cookies domain:" + targetUrl);
        LogUtil.d("WebKit Cookies:" + cookieManager.getCookie(targetUrl));
        // Flushes the cookies set above through the sync manager created at the top of the method.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取整理的Cookies,以供请求头使用
     */
    public String getCookies() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(COOKIE, "");
    }

    /**
     * 删除Sp中保存的Cookies值
     */
    public void clearCookies() {
        // Clears every place that saveCookies and setWebViewCookies filled: the stored header
        // string, the WebView cookies, the xUtils database store and the cached list.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(COOKIE).commit();
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeExpiredCookie();
        //删除数据库保存的cookie
        DbCookieStore.INSTANCE.removeAll();
        cookiesAll.clear();
    }
}
