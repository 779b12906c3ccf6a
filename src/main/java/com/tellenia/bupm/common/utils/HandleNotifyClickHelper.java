/*
 * Decides whether a menu entry needs the user to log in. It never does when the user is already
 * logged in; otherwise the answer is the first boolean of the "isLogin" array in the entry's auth
 * attribute JSON, so {"isLogin":[true]} gives true.
 */
package com.tellenia.bupm.common.utils;

import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.entity.PhoneMenuEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleNotifyClickHelper {

    public static boolean isNeedLogin(PhoneMenuEntity entity) {
        boolean needLogin = false;
        if (BupmApplication.application.islogined)
            return false;

        if (!TextUtils.isEmpty(entity.getAuthAttr())
                && entity.getAuthAttr().contains("isLogin")) {
            try {
                JSONArray array = new JSONObject(entity.getAuthAttr()).optJSONArray("isLogin");

                if (array != null && array.length() > 0) {
                    // Missing, empty or malformed data yields false.
                    needLogin = array.optBoolean(0, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (!BupmApplication.application.islogined && needLogin) {
            return true;
        }
        return needLogin;
    }
}
