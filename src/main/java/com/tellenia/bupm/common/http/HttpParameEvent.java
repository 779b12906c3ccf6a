package com.tellenia.bupm.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tellenia.bupm.common.utils.UECCommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

/**
 * 组装一次请求：URL 上的参数、调用方的参数、公共参数先汇总到调用方给的有序 Map 中（调用方的参数替换 URL 上的同名参数，
 * 公共参数不替换已有的同名参数），
 * 再由 prepareBodyParams 一次放进请求；另加公共请求头、token 头。
 * 参数作为表单字段放入，GET 请求时由 xUtils 转到查询串，setAsJsonContent 时转成 JSON。
 */
public class HttpParameEvent {
    public static final String HEADER_TOKEN = "token";

    private final HttpRequestParams requestParams;
    // 最后放进请求的参数，供打 log
    private Map<String, String> preparedParams;

    public HttpParameEvent(String url) {
        requestParams = new HttpRequestParams(url);
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    /**
     * 是否使用并保存 cookie
     */
    public void setOpenCookies(boolean openCookies) {
        requestParams.setOpenCookies(openCookies);
    }

    /**
     * 加公共请求头（接口请求，接受 JSON），并把 URL 中 ? 后的参数（解码后）取到 paramMap，请求地址只留 ? 之前的部分。
     * 参数名与值以第一个 = 分开，不含 = 的片段略过。
     */
    public void addCommonHeader(String url, Map<String, String> paramMap) {
        setHeader(true);
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return;
        }
        int index = url.indexOf("?");
        requestParams.setUri(url.substring(0, index));
        String query = url.substring(index + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                paramMap.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * 调用方的参数：paramKeys 为 key、value 交替的数组（多出的单个 key 略过），body 为键值表。
     */
    public void addRequestParam(String[] paramKeys, Map<String, String> body, Map<String, String> paramMap) {
        if (paramKeys != null) {
            for (int i = 0; i + 1 < paramKeys.length; i += 2) {
                if (paramKeys[i] != null) {
                    paramMap.put(paramKeys[i], paramKeys[i + 1]);
                }
            }
        }
        if (body != null) {
            for (Map.Entry<String, String> entry : body.entrySet()) {
                if (entry.getKey() != null) {
                    paramMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 公共参数（系统、版本、设备、网络等，见 CommonParam），每个字段一个参数，空值和已有的同名参数不放。
     */
    public void prepareCommonParams(Context context, Map<String, String> paramMap) {
        JSONObject common = (JSONObject) JSON.toJSON(UECCommonUtils.buildCommonParamObj(context));
        for (String key : common.keySet()) {
            String value = common.getString(key);
            if (value != null && !paramMap.containsKey(key)) {
                paramMap.put(key, value);
            }
        }
    }

    /**
     * 公共请求头：json 为 true 时只接受 JSON（接口请求），否则接受任意内容（下载）。
     */
    public void setHeader(boolean json) {
        requestParams.setHeader("Accept", json ? "application/json" : "*/*");
        requestParams.setHeader("X-Requested-With", "OpenAPIRequest");
    }

    /**
     * 请求头带上 token
     */
    public void setHeaderToken(String token) {
        requestParams.setHeader(HEADER_TOKEN, token);
    }

    /**
     * 是否声明参数按表单 URL 编码提交
     */
    public void setHeaderUrlEncode(boolean urlEncode) {
        if (urlEncode) {
            requestParams.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
    }

    /**
     * 把汇总好的参数放进请求
     */
    public void prepareBodyParams(Map<String, String> paramMap) {
        preparedParams = paramMap;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 打出请求地址与参数（不经 RequestParams.toString：请求方法未定时它会把表单字段移到查询串）
     */
    public void showLog(boolean showLog) {
        if (showLog) {
            LogUtil.d("request: " + requestParams.getUri() + " params: " + preparedParams);
        }
    }
}
