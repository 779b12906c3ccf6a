package com.tellenia.bupm.common.http;

import com.tellenia.bupm.entity.InvokeResult;

import org.xutils.common.Callback;

/**
 * 异步请求的回调（返回字符串）。各方法默认不做事，调用方只覆盖需要的。
 * HttpConnectCallback 在 onSuccess 前交来HTTP状态码，在 onFinished 前交来本次请求的 InvokeResult。
 */
public class HttpCallback2 implements Callback.CommonCallback<String> {

    // 最近一次请求的错误码（HTTP状态码或异常码）
    protected String errorCode;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 请求结束时的结果（状态、HTTP状态码、返回内容），在 onFinished 之前调用。
     */
    public void onInvokeResult(InvokeResult invokeResult) {

    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
