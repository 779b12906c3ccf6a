package com.tellenia.bupm.common.utils;

import com.m.cenarius.utils.OpenApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供H5使用的MD5签名，与原生请求的签名（OpenApi.md5Signature）规则相同
 */
public class SignatureTools {

    /**
     * @param params JSON对象文本，每个字段为一个参数
     * @param secret 签名密钥
     * @return 签名；params不是JSON对象时为""
     */
    public static String md5Signature(String params, String secret) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    map.put(key, json.optString(key));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return OpenApi.md5Signature(map, secret);
    }
}
