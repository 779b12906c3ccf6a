package com.tellenia.bupm.common.http;

import java.io.File;

/**
 * 下载请求交给 xUtils 的回调，结果为下载好的文件。
 */
public class HttpDwonLoadCallback extends HttpTransferCallback<File> {

    public HttpDwonLoadCallback(boolean isOpenCookies, DLoadAndULoadCallback<File> callback) {
        super(isOpenCookies, callback);
    }
}
