/*
 * Do-nothing DLoadAndULoadCallback for file transfers: each event is ignored, so a subclass can
 * override only the events it handles.
 */
package com.tellenia.bupm.common.http;

import java.io.File;

import org.xutils.common.Callback;

public class HttpDLCallback implements DLoadAndULoadCallback<File> {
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
    public void onSuccess(File result) {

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
