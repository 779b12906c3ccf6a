/*
 * Stand-in for the gateway one-key login SDK's page click listener (com.mobile.auth.gatewayauth),
 * which no registry here serves.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, JSONObject json);
}
