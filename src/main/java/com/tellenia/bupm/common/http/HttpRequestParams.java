package com.tellenia.bupm.common.http;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的请求参数：xUtils 的 RequestParams，可开关 cookie。
 */
public class HttpRequestParams extends RequestParams {

    public HttpRequestParams(String uri) {
        super(uri);
    }

    /**
     * 是否使用并保存 cookie（xUtils 的 cookie 存储）。
     */
    public void setOpenCookies(boolean openCookies) {
        setUseCookie(openCookies);
    }

    /**
     * 带全部参数的请求地址（查询串与表单字段都写成 a=1&b=2），供直接拿地址发 GET 的调用方
     * （如 DownLoadRequset.loadImageFromUrl）使用；xUtils 自己的写法会把表单字段放进尖括号里。
     */
    @Override
    public String toString() {
        List<KeyValue> params = new ArrayList<KeyValue>(getQueryStringParams());
        params.addAll(getBodyParams());
        StringBuilder url = new StringBuilder(getUri());
        char separator = getUri().contains("?") ? '&' : '?';
        try {
            for (KeyValue param : params) {
                url.append(separator).append(URLEncoder.encode(param.key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValueStrOrEmpty(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
