/*
 * Turns scanned or browser-supplied strings into app-scheme strings and passes results on to the
 * rest of the app. A raw result is cached in MemorySharedPerference under "barcode", and then a
 * ScanEvent is posted on the default EventBus. handleScanResult normalises a scan in one of two
 * ways: it pulls the infinitusbupmcode query value out of a URL, or it decodes the text after the
 * scheme prefix. It then swaps the name parameter using the business config JSON.
 * decodeBupmCodeValue accepts plain, ECB-decrypted or Base64 text only when that text carries
 * "type=", and returns "" otherwise.
 */
package com.tellenia.bupm.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.MemorySharedPerference;
import com.tellenia.bupm.common.utils.ECBUtil;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.event.ScanEvent;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.Base64;
import com.m.cenarius.utils.QueryUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码结果处理
 */

public class BarcodeResultHelper {

    /**
     * This is the marker that a decoded code must contain, not a log tag.
     */
    public static final String TAG = "type=";
    private static String SCHEME_PREFIX = "";

    public static String getSchemePrefix() {
        // The value is set lazily to a fixed string, so every call returns the same prefix.
        if (TextUtils.isEmpty(SCHEME_PREFIX)) {
            SCHEME_PREFIX = "infinitusbupm://";
        }
        return SCHEME_PREFIX;
    }

    /**
     * 处理通过浏览器打开时带入的url
     *
     * @param activity
     */
    public static boolean handleUriOpenByBrowser(Activity activity) {
        return handleUriOpenByBrowser(activity,false);
    }

    /**
     * 处理通过浏览器打开时带入的url
     *
     * @param activity
     */
    public static boolean handleUriOpenByBrowser(Activity activity, boolean needremovehtty) {
        boolean is = false;
        // The pending URL is cleared once it has been handled, so a later call does not process it
        // again. When nothing is pending, the method returns false.
        if (!TextUtils.isEmpty(BupmApplication.application.openUrlFromBroswer)) {
            is = openResultActivityWithScanResult(activity, BupmApplication.application.openUrlFromBroswer, needremovehtty);
            BupmApplication.application.openUrlFromBroswer = "";

        }
        return is;
    }

    /**
     * 缓存扫码结果并发送ScanEvent
     *
     * @param activity
     * @param scanResult
     */
    public static void openResultActivityWithScanResult(Activity activity, String scanResult) {
        openResultActivityWithScanResult(activity, scanResult, false);
    }

    /**
     * 缓存扫码结果并发送ScanEvent
     *
     * @param activity
     * @param scanResult
     * @param needremovehtty
     */
    public static boolean openResultActivityWithScanResult(Activity activity, String scanResult, boolean needremovehtty) {
        boolean is = false;
        // A null or empty result returns false and posts nothing. The ScanEvent is built without
        // the result, so the value is reachable only through the "barcode" cache entry.
        if (!TextUtils.isEmpty(scanResult)) {
            MemorySharedPerference.instance(activity).saveWebTempCache("barcode", scanResult);
            EventBus.getDefault().post(new ScanEvent());
            is = true;
        }
        return is;
    }


    /**
     * 从url中取出并解码infinitusbupmcode的值
     */
    public static String getInfinitusbupmcodeFromUrl(String url) {
        String infinitusbupmcode = "";
        String findPair = findParamPairByKeyFromUrl(url, "infinitusbupmcode");
        if (!TextUtils.isEmpty(findPair)) {
            // replace strips every occurrence of the key text, not only the leading one. For
            // example, "infinitusbupmcode=abc" becomes "abc" before decoding.
            infinitusbupmcode = findPair.replace("infinitusbupmcode=", "");
            infinitusbupmcode = decodeBupmCodeValue(infinitusbupmcode);
        }
        return infinitusbupmcode;
    }

    /**
     * 从url中查找某个 key 对应的 键值对
     *
     * @param url
     * @param findkey
     * @return 如果找到，返回的是  findkey=vlaue格式
     */
    public static String findParamPairByKeyFromUrl(String url, String findkey) {
        String findPair = "";
        // The literal "key=" check skips parsing when the key is absent. A parsing exception
        // leaves the result as "".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(findkey) && url.contains(findkey + "=")) {
            try {
                String querry = QueryUtil.queryFromUrl(url);
                String[] params = querry.split("&");
                if (!(params == null || params.length <= 0)) {
                    for (String param : params) {
                        // The first matching parameter wins, and the whole pair is returned. For
                        // example, with url "a=1&infinitusbupmcode=xyz" the result is
                        // "infinitusbupmcode=xyz". Requiring the "=" keeps a longer key such as
                        // "paramX" from matching "param".
                        if (param.startsWith(findkey + "=")) {
                            findPair = param;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return findPair;
    }

    /**
     * 解码扫码中的infinitusbupmcode值：原文、ECB解密或Base64解码后包含type=的结果
     */
    public static String decodeBupmCodeValue(String infinitusbupmcode) {
        try {
            // Text that already contains "type=" is returned unchanged. Other text is tried first
            // as ECB ciphertext and then as Base64.
            if (TextUtils.isEmpty(infinitusbupmcode) || !infinitusbupmcode.contains(TAG)) {
                String ecbDecode = ECBUtil.deCodeECBByKey(infinitusbupmcode);
                if (TextUtils.isEmpty(ecbDecode) || !ecbDecode.contains(TAG)) {
                    // The Base64 result must start with "type=", which is stricter than the ECB
                    // result, where containing it is enough. Invalid Base64 throws, and the catch
                    // turns that into "".
                    String base64Decode = new String(Base64.getDecoder().decode(infinitusbupmcode));
                    if (base64Decode.startsWith(TAG)) {
                        infinitusbupmcode = base64Decode;
                    } else {
                        infinitusbupmcode = "";
                    }
                } else {
                    infinitusbupmcode = ecbDecode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            infinitusbupmcode = "";
        }
        return infinitusbupmcode;
    }

    /**
     * 处理扫码结果
     */
    public static String handleScanResult(String scanResult) {
        // Two shapes are handled: a URL carrying an infinitusbupmcode parameter, or a string that
        // already starts with the scheme prefix. Any other input is returned unchanged.
        if (!TextUtils.isEmpty(scanResult) && scanResult.contains("infinitusbupmcode=")) {
            String infinitusbupmcode = getInfinitusbupmcodeFromUrl(scanResult);
            // If no usable code is found, the original scanResult is returned unchanged.
            if (TextUtils.isEmpty(infinitusbupmcode)) {
                //没找到 bupmCode
            } else {
                //对bupmCode的进一步处理，如替换name
                infinitusbupmcode = replaceKeyFromAppconfig(infinitusbupmcode);
                if (infinitusbupmcode.contains("type=pclogin")) {
                    // Putting a placeholder URL and "?" in front lets the query parser read the
                    // code. For example, "type=pclogin&param={"uuid":"u1"}" returns
                    // "type=pclogin&uuid=u1", without the scheme prefix. Bad JSON or an empty uuid
                    // falls through to the prefixed code.
                    String pclogincode = findParamPairByKeyFromUrl("http://xxx.com?" + infinitusbupmcode, "param").replace("param=", "");
                    try {
                        JSONObject json = new JSONObject(pclogincode);
                        String uuid = json.optString("uuid");
                        if (!TextUtils.isEmpty(uuid)) {
                            return "type=pclogin&uuid=" + uuid;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                scanResult = BarcodeResultHelper.getSchemePrefix() + infinitusbupmcode;
            }
        } else if (!TextUtils.isEmpty(scanResult) && scanResult.startsWith(getSchemePrefix())) {
            // replace removes every occurrence of the prefix, not just the leading one.
            String suffix = scanResult.replace(getSchemePrefix(), "");
            if (!TextUtils.isEmpty(suffix)) {
                suffix = decodeBupmCodeValue(suffix);
                // If decoding yields "", scanResult keeps its original, undecoded suffix.
                if (!TextUtils.isEmpty(suffix)) {
                    suffix = replaceKeyFromAppconfig(suffix);
                    scanResult = getSchemePrefix() + suffix;
                }
            }
        }
        return scanResult;
    }

    /**
     * 将url中name的值替换为业务配置中对应的值
     *
     * @param url
     */
    public static String replaceKeyFromAppconfig(String url) {
        // For example, "type=page&name=home" with a business config of {"home":"index"} becomes
        // "type=page&name=index". With no name, or no mapping for it, the url is returned as is.
        String fromkey = getScanSupportParamKey(url);
        if (!TextUtils.isEmpty(fromkey)) {
            String tokey = findValueFromBussinessConfig(fromkey);
            if (!TextUtils.isEmpty(tokey)) {
                // String.replace changes every occurrence of the "name=value" text in the url.
                url = url.replace("name=" + fromkey, "name=" + tokey);
            }
        }
        return url;
    }

    /**
     * 从业务配置中  找到 fromKey 对应的 target Key
     *
     * @param fromKey
     */
    public static String findValueFromBussinessConfig(String fromKey) {
        String value = "";
        String businessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(BupmApplication.application);
        // A null config, invalid JSON or a missing key all give "", which leaves the url
        // untouched.
        if (businessConfig != null) {
            try {
                JSONObject json = new JSONObject(businessConfig);
                if (json.has(fromKey)) {
                    value = json.optString(fromKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 取出url中name参数的值
     *
     * @param uri
     * @return 没有name参数时返回空串
     */
    public static String getScanSupportParamKey(String uri) {
        // Splitting the whole string on "&" means name is found only at the very start or right
        // after an "&". The first match is returned.
        String[] params = uri.split("&");
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            if (param.startsWith("name=")) {
                param = param.replace("name=", "");
                return param;
            }
        }
        return "";
    }

    /**
     * @param activity
     * @param url
     * @param title
     * @param isAddNewTask 是否加 addNewTask Flag
     */
    protected static void openPage(Activity activity, String url, String title, boolean isAddNewTask) {
        // The page opens with its title bar shown. When isAddNewTask is true, NEW_TASK is added to
        // the option's intent before OpenWebPageBiz opens it.
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(url).setShowTitle(true).setTitleContent(title).build();
        if (isAddNewTask) {
            option.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new OpenWebPageBiz(activity, option, false).openPage(activity, false, 0, null);
    }

}
