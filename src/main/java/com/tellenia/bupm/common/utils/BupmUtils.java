/*
 * A lazily created singleton that bundles small helpers for the Cordova layer. It makes four-digit
 * random codes, parses integers with a fallback, builds CRC32 strings, pulls file suffixes and
 * names out of paths or URLs, and builds a code/result/msg JSON envelope. It also posts
 * CallbackContext.success through xUtils' x.task().post, which xUtils runs on the UI thread. The
 * instance holds no fields of its own, so the helpers do not depend on each other or on call
 * order.
 */
package com.tellenia.bupm.common.utils;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.CRC32;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class BupmUtils {

    private static BupmUtils bupmUtils;

    public static BupmUtils getInstance() {
        // Double-checked creation: the outer check avoids locking once the instance exists, and
        // the inner check stops two threads that both saw null from each creating one.
        if (bupmUtils == null) {
            synchronized (BupmUtils.class) {
                if (bupmUtils == null) {
                    bupmUtils = new BupmUtils();
                }
            }
            return bupmUtils;
        }
        return bupmUtils;
    }

    /**
     * 生成四位验证码
     *
     * @return String
     */
    public String getFourFiguresAuthCode() {
        StringBuilder builder = new StringBuilder();
        // Each of the four digits is drawn 0-9 on its own and appended as text, so leading zeros
        // are kept, as in "0473".
        Random random = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * 类型装换，string to int
     *
     * @param str
     * @return int
     */
    public int parseInt(String str) {
        // Delegates with a default of 0, so "abc", "" and null all give 0.
        return parseInt(str, 0);
    }

    public int parseInt(String str, int defaultResult) {
        int a = defaultResult;
        try {
            // Only an optional sign followed by decimal digits parses. Surrounding spaces, or a
            // value out of int range such as "2147483648", throw and yield defaultResult.
            a = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            a = defaultResult;
            e.printStackTrace();
        }
        return a;
    }

    /**
     * @param str
     * @return CRC32值的字符串形式
     */
    public String getCRC32String(String str) {
        // Null or empty input returns null rather than a checksum.
        if (TextUtils.isEmpty(str))
            return null;
        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset, which is UTF-8 on Android. The CRC is an
        // unsigned 32-bit value held in a long, so the string is a non-negative decimal no larger
        // than 4294967295.
        crc32.update(str.getBytes());
        long crc = crc32.getValue();
        return String.valueOf(crc);
    }

    /**
     * 获取文件后缀
     *
     * @param str
     */
    public String cropFileSuffix(String str) {
        if (TextUtils.isEmpty(str))
            return null;
        // Each check is a substring search anywhere in the lowercased string, and the first hit in
        // this order wins. That is why .docx, .xlsx and .pptx are tested before .doc, .xls and
        // .ppt, which they contain. "Report.DOCX" gives ".docx", and "x.png?n=a.gif" gives ".gif"
        // because .gif is checked first.
        String lowStr = str.toLowerCase();
        if (lowStr.contains(".gif")) {
            return ".gif";
        }
        if (lowStr.contains(".jpg")) {
            return ".jpg";
        }
        if (lowStr.contains(".jpeg")) {
            return ".jpeg";
        }
        if (lowStr.contains(".png")) {
            return ".png";
        }
        if (lowStr.contains(".pdf")) {
            return ".pdf";
        }
        if (lowStr.contains(".docx")) {
            return ".docx";
        }
        if (lowStr.contains(".doc")) {
            return ".doc";
        }
        if (lowStr.contains(".xlsx")) {
            return ".xlsx";
        }
        if (lowStr.contains(".xls")) {
            return ".xls";
        }
        if (lowStr.contains(".pptx")) {
            return ".pptx";
        }
        if (lowStr.contains(".ppt")) {
            return ".ppt";
        }
        if (lowStr.contains(".chm")) {
            return ".chm";
        }
        if (lowStr.contains(".txt")) {
            return ".txt";
        }
        if (lowStr.contains(".bmp")) {
            return ".bmp";
        }
        if (lowStr.contains(".mp4")) {
            return ".mp4";
        }
        if (lowStr.contains(".mp3")) {
            return ".mp3";
        }
        if (lowStr.contains(".wav")) {
            return ".wav";
        }
        // A string with none of the listed extensions falls back to ".png".
        return ".png";
    }

    /**
     * 从链接中切割文件名
     *
     * @param path
     * @return String
     */
    public String cropFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // No slash at all, or a single slash only at index 0 as in "/a", returns "".
        int startIndex = path.lastIndexOf('/');
        if (startIndex > 0) {
            int lastChar = path.lastIndexOf("?");
            boolean isGet = path.contains("?");
            if (isGet && lastChar > startIndex) {
                return path.substring(path.lastIndexOf('/') + 1, lastChar);
            } else {
                return path.substring(path.lastIndexOf('/') + 1);
            }
        }
        return "";
    }

    /**
     * 组装结果json
     *
     * @param code
     * @param result
     * @param msg
     * @return JSONObject
     */
    public JSONObject getResultJson(int code, Object result, String msg) {
        // With org.json, putting a null value leaves that key out, so a null result or msg is
        // simply absent while code is always present.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 返回主线程的callback
     *
     * @param callbackContext
     * @param result
     */
    public void setMainCallback(final CallbackContext callbackContext, final String result) {
        // success runs later on the posted thread rather than inside this call, and any exception
        // it throws is only logged. The three overloads differ only in the type passed to success.
        x.task().post(new Runnable() {

            @Override
            public void run() {
                try {
                    callbackContext.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMainCallback(final CallbackContext callbackContext, final int result) {
        x.task().post(new Runnable() {

            @Override
            public void run() {
                try {
                    callbackContext.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setMainCallback(final CallbackContext callbackContext, final JSONObject result) {
        x.task().post(new Runnable() {

            @Override
            public void run() {
                try {
                    callbackContext.success(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
