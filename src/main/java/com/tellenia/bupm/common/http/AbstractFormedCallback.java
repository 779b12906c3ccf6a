/*
 * Turns raw string responses into Result objects and sends each one to one of two abstract hooks:
 * onSucced when the parsed Result reports success, onFailed otherwise. Empty bodies, transport
 * errors and timeouts become a synthetic failed Result, so subclasses only ever receive Result
 * objects.
 */
package com.tellenia.bupm.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.http.result.Result;
import com.m.cenarius.route.RouteManager;

import java.net.SocketTimeoutException;

import org.xutils.common.Callback;

/**
 * 针对格式化的返回值进行处理
 */

public abstract class AbstractFormedCallback extends HttpCallback2 {

    /**
     * Final so subclasses cannot skip parsing; a null or empty body never reaches the parser and
     * is reported through onFailed with a fixed message.
     */
    public final void onSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            Result resultModel = new Result();
            resultModel.setSuccess(false);
            resultModel.setErrorMessage("服务器没有返回");
            onFailed(resultModel);
            return;
        }
        Result resultModel = JSON.parseObject(result, Result.class);
        boolean success = resultModel.isSuccess();
        if (success) {
            onSucced(resultModel);
        } else {
            onFailed(resultModel);
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        Result resultModel = new Result();
        resultModel.setSuccess(false);
        // A SocketTimeoutException then replaces this message with a fixed timeout text; a null ex
        // leaves it empty.
        resultModel.setErrorMessage(ex == null ? "" : ex.getMessage());
        if (ex != null && ex instanceof SocketTimeoutException) {
            resultModel.setErrorMessage("Request" + " TimeOut");
        }
        // The code derived from the throwable is stored through setErrorCode before onFailed runs,
        // so the hook can already read it.
        String errorCode = "" + RouteManager.getExceptionCode(ex);
        setErrorCode(errorCode);
        onFailed(resultModel);
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }


    public abstract void onSucced(Result result);

    public abstract void onFailed(Result result);
}
