/*
 * Stand-in for the gateway one-key login SDK (com.mobile.auth.gatewayauth), a carrier sign-in
 * service that no registry here serves. One-key login is not available here: checkEnvAvailable()
 * answers false, and every token request (login token, verify token, pre-login) fails with a
 * result whose code is not one the callers treat as a token, a shown page or a retry, so their own
 * failure path runs and the app's other login screens take over. Results go to the listener on
 * the main thread, after the request call has returned, as the SDK's own answers do. It keeps the
 * settings it is given; there is no login page to show or close.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {

    /** 本机环境不支持一键登录 */
    private static final String CODE_ENV_UNAVAILABLE = "600024";
    private static final String MSG_ENV_UNAVAILABLE = "当前环境不支持一键登录";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TokenResultListener authListener;
    private String authSDKInfo;
    private boolean loggerEnable;
    private AuthRegisterXmlConfig registerXmlConfig;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper of the process; the listener given replaces the one before. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String secretInfo) {
        this.authSDKInfo = secretInfo;
    }

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        this.registerXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        this.registerXmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        // 没有注册过自定义控件
    }

    /** Whether one-key login can run on this device: not here. */
    public boolean checkEnvAvailable() {
        return false;
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(CODE_ENV_UNAVAILABLE, unavailableResult());
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        reportUnavailable();
    }

    public void getVerifyToken(int timeout) {
        reportUnavailable();
    }

    public void hideLoginLoading() {
        // 没有显示中的授权页
    }

    public void quitLoginPage() {
        // 没有显示中的授权页
    }

    private void reportUnavailable() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = authListener;
                if (listener != null) {
                    listener.onTokenFailed(unavailableResult());
                }
            }
        });
    }

    private static String unavailableResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", CODE_ENV_UNAVAILABLE);
            result.put("msg", MSG_ENV_UNAVAILABLE);
        } catch (JSONException e) {
            // 固定的键值不会出错
        }
        return result.toString();
    }
}
