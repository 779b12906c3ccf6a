package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tellenia.bupm.common.TelleniaPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取已保存的登录用户信息（dealerInfo、customerInfo、menuArray、authAttr 等，
 * 由DealerInfoBiz解析账号信息后存入TelleniaPreferenceManager的用户功能列表）
 */
public class PreferencesUtils {

    /**
     * @return 已保存的用户信息JSON；未保存时为null
     */
    public static String getUserInfo(Context context) {
        String userInfo = TelleniaPreferenceManager.instance().getUserFunctionList(context);
        return TextUtils.isEmpty(userInfo) ? null : userInfo;
    }

    /**
     * @return 用户信息中key对应的值（对象、数组转为JSON文本）；没有时为""
     */
    public static String getUserInfoForKey(Context context, String key) {
        JSONObject userInfo = parse(getUserInfo(context));
        if (userInfo == null || key == null) {
            return "";
        }
        return userInfo.optString(key, "");
    }

    /**
     * @param keys 需要的key；为空时返回全部用户信息
     * @return 只含这些key（存在的）的用户信息JSON；未保存用户信息时为null
     */
    public static String getUserInfoForKeyToMap(Context context, String... keys) {
        String userInfo = getUserInfo(context);
        if (userInfo == null || keys == null || keys.length == 0) {
            return userInfo;
        }
        JSONObject all = parse(userInfo);
        if (all == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        for (String key : keys) {
            if (key != null && all.has(key)) {
                try {
                    result.put(key, all.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
