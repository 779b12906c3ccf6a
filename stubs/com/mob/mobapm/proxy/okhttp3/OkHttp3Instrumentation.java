/*
 * Stand-in for Mob APM's OkHttp instrumentation (com.mob.mobapm.proxy.okhttp3), which no registry
 * here serves. Nothing is measured: it builds the request from the builder it is given and makes
 * the call with the client it is given.
 */
package com.mob.mobapm.proxy.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
