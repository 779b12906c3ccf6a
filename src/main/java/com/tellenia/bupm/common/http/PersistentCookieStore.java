package com.tellenia.bupm.common.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 保存在 SharedPreferences 中的 cookie 存储：每次变动都整体写回，重启后读回，过期的丢弃。
 * 同名同域（同路径）的 cookie 后来的替换先前的。
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS_NAME = "persistent_cookie_store";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
        clearExpired(new Date());
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        String key = keyOf(cookie);
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
        } else {
            cookies.put(key, cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (String key : new ArrayList<String>(cookies.keySet())) {
            if (cookies.get(key).isExpired(date)) {
                cookies.remove(key);
                removed = true;
            }
        }
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        cookiePrefs.edit().remove(KEY_COOKIES).commit();
    }

    private static String keyOf(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    private void load() {
        String stored = cookiePrefs.getString(KEY_COOKIES, null);
        if (stored == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                Cookie cookie = fromJson(array.getJSONObject(i));
                cookies.put(keyOf(cookie), cookie);
            }
        } catch (JSONException e) {
            LogUtil.e("读取保存的cookie失败", e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies.values()) {
                array.put(toJson(cookie));
            }
        } catch (JSONException e) {
            LogUtil.e("保存cookie失败", e);
            return;
        }
        cookiePrefs.edit().putString(KEY_COOKIES, array.toString()).commit();
    }

    private static JSONObject toJson(Cookie cookie) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        json.put("comment", cookie.getComment());
        json.put("version", cookie.getVersion());
        json.put("secure", cookie.isSecure());
        if (cookie.getExpiryDate() != null) {
            json.put("expiry", cookie.getExpiryDate().getTime());
        }
        return json;
    }

    private static Cookie fromJson(JSONObject json) {
        BasicClientCookie cookie = new BasicClientCookie(json.optString("name"),
                json.isNull("value") ? null : json.optString("value"));
        cookie.setDomain(json.isNull("domain") ? null : json.optString("domain"));
        cookie.setPath(json.isNull("path") ? null : json.optString("path"));
        cookie.setComment(json.isNull("comment") ? null : json.optString("comment"));
        cookie.setVersion(json.optInt("version"));
        cookie.setSecure(json.optBoolean("secure"));
        if (json.has("expiry")) {
            cookie.setExpiryDate(new Date(json.optLong("expiry")));
        }
        return cookie;
    }
}
