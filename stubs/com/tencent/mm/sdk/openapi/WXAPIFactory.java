/*
 * Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi), which no registry here
 * serves. Without that SDK nothing can reach the WeChat app, so the API it makes answers that
 * WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
