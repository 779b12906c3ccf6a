/*
 * Stand-in for Cenarius' login widget (com.m.cenarius.widget.LoginWidget), written from the app's
 * callers: login posts the account to the login service that the app sets with Cenarius.setLogin
 * (AppConstants.URL_cenarius_login), signed for the open API like the app's own login requests
 * (app_key, timestamp, username, password, captchaId, captcha, terminalType, rememberMe, locale,
 * sign, all in the query of a POST), and reads "access_token" (or "error_msg") from the JSON
 * answer. The access token is kept in SharedPreferences; logout clears it.
 */
package com.m.cenarius.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.OpenApi;
import com.m.cenarius.utils.ToastUtils;

import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class LoginWidget {

    private static final String PREFS = "cenarius_login";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String LOGIN_FAILED = "登录失败，请稍后再试";

    private static int connectTimeoutMs = 15 * 1000;
    private static int readTimeoutMs = 15 * 1000;

    public interface LoginCallback {
        /** @param accessToken the token of the new session (already saved) */
        void onSuccess(String accessToken);

        void onFail(String error);
    }

    /**
     * Logs in. The callback runs on the main thread; on failure the reason is also shown as a
     * toast.
     *
     * @param captchaId the id of the captcha image shown
     * @param captcha   the characters typed from it
     */
    public static void login(final Context context, String username, String password, String captchaId,
                             String captcha, final LoginCallback callback) {
        String service = Cenarius.LoginService;
        String appKey = Cenarius.LoginAppKey;
        String appSecret = Cenarius.LoginAppSecret;
        if (TextUtils.isEmpty(service) || appKey == null || appSecret == null) {
            fail(context, callback, "先设置 service appKey appSecret");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", appKey);
        params.put("timestamp", Long.toString(System.currentTimeMillis()));
        params.put("username", username == null ? "" : username);
        params.put("password", password == null ? "" : password);
        params.put("captchaId", captchaId == null ? "" : captchaId);
        params.put("captcha", captcha == null ? "" : captcha);
        params.put("terminalType", "MOBILE");
        params.put("rememberMe", "true");
        params.put("locale", "zh_CN");
        params.put("sign", OpenApi.md5Signature(params, appSecret));

        RequestParams request = new RequestParams(service);
        request.setConnectTimeout(connectTimeoutMs);
        request.setReadTimeout(readTimeoutMs);
        request.setMaxRetryCount(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String token = null;
                String error = null;
                try {
                    JSONObject json = new JSONObject(result);
                    token = json.optString("access_token", null);
                    error = json.optString("error_msg", null);
                } catch (Exception e) {
                    error = null;
                }
                if (!TextUtils.isEmpty(token)) {
                    saveAccessToken(token);
                    setWebViewCookies();
                    if (callback != null) callback.onSuccess(token);
                } else {
                    fail(context, callback, TextUtils.isEmpty(error) ? LOGIN_FAILED : error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String error = null;
                if (ex instanceof HttpException) {
                    try {
                        error = new JSONObject(((HttpException) ex).getResult()).optString("error_msg", null);
                    } catch (Exception e) {
                        error = null;
                    }
                }
                fail(context, callback, TextUtils.isEmpty(error) ? LOGIN_FAILED : error);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void fail(Context context, LoginCallback callback, String error) {
        ToastUtils.showToast(context, error);
        if (callback != null) callback.onFail(error);
    }

    /** Forgets the session: the saved access token is removed. */
    public static void logout(Context context) {
        saveAccessToken(null);
    }

    /** Saves the token (null or "" removes it). */
    public static void saveAccessToken(String accessToken) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            prefs.edit().remove(KEY_ACCESS_TOKEN).apply();
        } else {
            prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
        }
    }

    /** The saved access token, or null when nobody is logged in. */
    public static String getAccessToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * Hands the cookies that the login service set (kept by xUtils) to the WebView's
     * CookieManager, so that pages of that host share the session.
     */
    public static void setWebViewCookies() {
        String service = Cenarius.LoginService;
        if (TextUtils.isEmpty(service)) {
            return;
        }
        try {
            URI uri = new URI(service);
            List<HttpCookie> cookies = DbCookieStore.INSTANCE.get(uri);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String origin = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
            for (HttpCookie cookie : cookies) {
                String path = TextUtils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath();
                cookieManager.setCookie(origin, cookie.getName() + "=" + cookie.getValue() + "; path=" + path);
            }
            cookieManager.flush();
        } catch (Exception e) {
            // no cookie store or WebView: nothing to hand on
        }
    }

    /**
     * Timeouts of the login request, in seconds (0 or less keeps the current one).
     *
     * @param resourceTimeOut read timeout
     * @param requestTimeOut  connect timeout
     */
    public static void setTimeOut(int resourceTimeOut, int requestTimeOut) {
        if (requestTimeOut > 0) {
            connectTimeoutMs = requestTimeOut * 1000;
        }
        if (resourceTimeOut > 0) {
            readTimeoutMs = resourceTimeOut * 1000;
        }
    }

    private static SharedPreferences prefs() {
        Context context = Cenarius.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
