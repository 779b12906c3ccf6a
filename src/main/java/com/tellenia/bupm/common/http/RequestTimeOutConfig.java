package com.tellenia.bupm.common.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络请求与资源加载的超时时间（秒），由启动配置 systemConfig 下发并保存，下次启动沿用。
 * 未下发（0 或负数）时用默认的 15 秒。
 */
public class RequestTimeOutConfig {
    private static final String PREFS_NAME = "request_time_out_config";
    private static final String KEY_REQUEST_TIME_OUT = "requestTimeout";
    private static final String KEY_RESOURCE_TIME_OUT = "resourceTimeout";
    private static final int DEFAULT_TIME_OUT = 15;

    private static RequestTimeOutConfig instance;

    private int requestTimeOut;
    private int resourceTimeOut;

    private RequestTimeOutConfig(Context context) {
        SharedPreferences sp = getPreferences(context);
        requestTimeOut = sp.getInt(KEY_REQUEST_TIME_OUT, DEFAULT_TIME_OUT);
        resourceTimeOut = sp.getInt(KEY_RESOURCE_TIME_OUT, DEFAULT_TIME_OUT);
    }

    public static synchronized RequestTimeOutConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RequestTimeOutConfig(context);
        }
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 网络请求超时（秒）
     */
    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    /**
     * 资源加载超时（秒）
     */
    public int getResourceTimeOut() {
        return resourceTimeOut;
    }

    public void setRequestTimeOut(Context context, int seconds) {
        requestTimeOut = seconds > 0 ? seconds : DEFAULT_TIME_OUT;
        getPreferences(context).edit().putInt(KEY_REQUEST_TIME_OUT, requestTimeOut).apply();
    }

    public void setResourceTimeOut(Context context, int seconds) {
        resourceTimeOut = seconds > 0 ? seconds : DEFAULT_TIME_OUT;
        getPreferences(context).edit().putInt(KEY_RESOURCE_TIME_OUT, resourceTimeOut).apply();
    }
}
