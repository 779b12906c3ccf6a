package com.tellenia.bupm.common.http;

import org.xutils.http.RequestParams;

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
}
