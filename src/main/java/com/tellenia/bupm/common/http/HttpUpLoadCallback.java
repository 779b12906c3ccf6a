package com.tellenia.bupm.common.http;

/**
 * 上传请求交给 xUtils 的回调，应答为文本。
 */
public class HttpUpLoadCallback extends HttpTransferCallback<String> {

    public HttpUpLoadCallback(boolean isOpenCookies, DLoadAndULoadCallback<String> callback) {
        super(isOpenCookies, callback);
    }
}
