package com.tellenia.bupm.common.http;

import org.xutils.common.Callback;

/**
 * 上传回调，返回服务器的应答文本。各方法默认不做事，子类只覆盖需要的；不会自己报告已取消。
 */
public class HttpULCallback implements DLoadAndULoadCallback<String> {
    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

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

    @Override
    public void cancel() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
