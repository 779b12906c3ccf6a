/*
 * Holds one lazily created shared instance that bundles app-wide helpers. It builds and caches a
 * URL query string from the common web parameters, opens a system settings screen, reads text
 * assets, watches the soft keyboard through layout callbacks, and formats "javascript:" call
 * strings. getCommonparam builds the query string on first use through getCommonParam, which
 * stores it with a trailing "&". Asset reading hands the opened stream to readFileSdcard for
 * decoding. The keyboard watcher keeps its last height inside the listener it registers.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tellenia.bupm.BupmApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.client.CookieStore;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GbssUtils {

    /**
     * 软键盘状态监听接口
     * 
     */
    public interface OnSoftKeyboardChangeListener {
        // 软键盘高度或显示状态改变时的回调方法
        public void onSoftKeyBoardChange(int softKeybardHeight,
                boolean visible);
    }

    private static final String TAG = GbssUtils.class.getSimpleName();

    private static GbssUtils gbssUtils = null;

    private boolean empty;
    private CookieStore cookieStore;
    private String commonparam;

    /**
     * Creates the instance lazily, and repeats the null check inside the class lock so that
     * threads passing the first check together construct only one.
     */
    public static GbssUtils getInstance() {
        if (gbssUtils == null) {
            synchronized (GbssUtils.class) {
                if (gbssUtils == null)
                    gbssUtils = new GbssUtils();
            }
        }

        return gbssUtils;
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /**
     * Builds the string on the first call and then returns the cached copy, which ends in "&" (for
     * example "a=1&b=2&") so callers can append more pairs.
     */
    public String getCommonparam() {
        if (commonparam == null)
            getCommonParam();
        return commonparam;
    }

    public void setCommonparam(String commonparam) {
        this.commonparam = commonparam;
    }

    public void netSetting(Activity activity) {
        // API levels above 10 open the general settings screen; older levels open the wireless
        // settings screen.
        if (Build.VERSION.SDK_INT > 10) {
            activity.startActivity(new Intent(
                    Settings.ACTION_SETTINGS));
        } else {
            activity.startActivity(new Intent(
                    Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * Serializes the common web parameters to JSON, expects an array, and turns the first
     * element's keys into key=value pairs with UTF-8 URL-encoded values.
     */
    private String getCommonParam() {

        String jsonString = JsonUtils.objectToJson(UECCommonUtils
                .buildCommonParamForWeb(
                        BupmApplication.mContext,
                        BupmApplication.application.islogined));
        StringBuilder sb = new StringBuilder();
        JSONArray ja;
        try {
            ja = new JSONArray(jsonString);
            // Only the first object is read, and an empty array yields "", which is cached as "&".
            if (ja.length() > 0) {
                JSONObject jo = ja.getJSONObject(0);
                Iterator<String> iterator = jo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = URLEncoder.encode(jo.optString(key),
                            "UTF-8");
                    sb.append(key + "=" + value + "&");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = sb.toString();
        setCommonparam(result + "&");
        return result;
    }

    /**
     * 读取assets文件
     * 
     * @param context
     * @param file
     * @return 文本内容
     */
    public String readAssetsFile(Context context, String file) {
        try {
            InputStream is = context.getResources().getAssets().open(file);
            return readFileSdcard(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取文本文件
     * 
     * @param is
     * @return 文本内容
     */
    public String readFileSdcard(InputStream is) {

        String result = "";

        try {
            // Sizes the buffer from available(), fills it with a single read, and decodes it as
            // UTF-8; if an exception occurs before decoding, the method returns "".
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 监听软键盘弹出/关闭事件
     * 
     * @param activity
     * @param softKeyboardChangeListener
     */
    public void observeSoftKeyboard(final Activity activity,
            final OnSoftKeyboardChangeListener softKeyboardChangeListener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Starts at -1 so the first layout pass reports, unless the measured
                    // difference also happens to be -1.
                    int previousKeyboardHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // The gap between the decor height and the visible frame counts as
                        // keyboard height. For example, with a decor of 1920 and a frame of 1080
                        // the height is 840 and 0.5625 is not above 0.8, so visible is true; with
                        // a frame of 1800 the ratio is 0.9375, so it is hidden.
                        int displayHeight = rect.bottom - rect.top;
                        int height = decorView.getHeight();
                        int keyboardHeight = height - displayHeight;
                        // Reports only when the height changes, so repeated layouts at the same
                        // height stay silent.
                        if (previousKeyboardHeight != keyboardHeight) {
                            boolean hide = (double) displayHeight
                                    / height > 0.8;
                            softKeyboardChangeListener
                                    .onSoftKeyBoardChange(
                                            keyboardHeight, !hide);
                        }

                        previousKeyboardHeight = keyboardHeight;
                    }
                });

    }

    /**
     * 为null或空字符串时返回空字符串
     * 
     * @param cookie
     * @return
     */
    public String isEmpty(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return "";
        } else {
            return cookie;
        }
    }

    /**
     * 获取js调用字符串
     * 
     * @param isRaw
     *            boolean[]列表，每一个索引对应的参数是否是原生参数
     * @param name
     * @param params
     * @return
     */
    public String getJSMethod(boolean[] isRaw, String name, String[] params) {
        // Builds "javascript:name('a',b)"; quoted parameters have backslashes and apostrophes escaped.
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(name);
        sb.append("(");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                // A null entry writes nothing of its own.
                if (param != null) {

                    // A null isRaw quotes every parameter; otherwise isRaw needs at least as many
                    // entries as params, matched by index.
                    if (isRaw == null || isRaw[i] != true) {
                        sb.append("'");
                    }

                    if (isRaw == null || isRaw[i] != true) {
                        // Backslashes are doubled first so that the ones added before apostrophes
                        // are not doubled again. For example, isRaw {false,true}, name "f" and
                        // params {"it's","42"} give javascript:f('it\'s',42).
                        sb.append(param.replace("\\", "\\\\").replace("'", "\\'"));
                    } else {
                        sb.append(param);
                    }

                    if (isRaw == null || isRaw[i] != true) {
                        sb.append("'");
                    }

                    if (i < params.length - 1) {
                        sb.append(",");
                    }
                }
            }

        }
        sb.append(")");
        return sb.toString();
    }
}
