/*
 * Recognises URLs that carry the requestnative: marker and, inside the CubeAndroid activity,
 * passes their JSON result back as the activity result before finishing it.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tellenia.bupm.activity.CubeAndroid;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUitls {

    public static boolean judgePaySuccess(View v, String url) {
        try {
            // Escapes each % not followed by two hex digits, and every +, before decoding, so
            // URLDecoder neither throws on a stray % nor turns + into a space. For example,
            // "a%zz+b" becomes "a%25zz%2Bb" and decodes back to "a%zz+b".
            url = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            url = url.replaceAll("\\+", "%2B");
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // payload代表返回的数据
        if (url.toLowerCase().indexOf("requestnative:") > -1) {
            // 跳转时返回的信息
            String payload = "";
            // If the marker is missing, payload stays empty and the JSON parse below fails and is
            // caught.
            int index = url.indexOf("{\"result");
            if (index > -1) {
                payload = url.substring(index);
            }
            try {
                Context context = v.getContext();
                //判断是否为本地模块activity，getContext必须判断来源，否则在Fragment中使用会强转异常崩溃
                if (context instanceof CubeAndroid) {
                    CubeAndroid cubeActivity = (CubeAndroid) context;
                    // payload runs from the {"result marker to the end of the URL, so any text
                    // after the JSON object makes this parse fail.
                    JSONObject jo = new JSONObject(payload);
                    Intent result = new Intent();
                    result.putExtra("data", jo.toString());
                    cubeActivity.setResult(Activity.RESULT_OK, result);
                    cubeActivity.finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns true for any requestnative: URL, even when the context is not CubeAndroid or
            // the payload did not parse, so the caller treats the URL as handled.
            return true;
        }
        return false;

    }
}
