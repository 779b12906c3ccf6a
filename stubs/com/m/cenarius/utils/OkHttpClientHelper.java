/*
 * Stand-in for Cenarius' OkHttp holder (com.m.cenarius.utils.OkHttpClientHelper): one shared
 * OkHttpClient (served okhttp 3) whose timeouts the app sets from its config.
 */
package com.m.cenarius.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientHelper {

    private static OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpClient getDefaultClient() {
        return client;
    }

    /**
     * @param resourceTimeOut read/write timeout in seconds (loading resources)
     * @param requestTimeOut  connect timeout in seconds
     *                        A value of 0 or less keeps the current timeout.
     */
    public static synchronized void setTimeOut(int resourceTimeOut, int requestTimeOut) {
        OkHttpClient.Builder builder = client.newBuilder();
        if (requestTimeOut > 0) {
            builder.connectTimeout(requestTimeOut, TimeUnit.SECONDS);
        }
        if (resourceTimeOut > 0) {
            builder.readTimeout(resourceTimeOut, TimeUnit.SECONDS);
            builder.writeTimeout(resourceTimeOut, TimeUnit.SECONDS);
        }
        client = builder.build();
    }
}
