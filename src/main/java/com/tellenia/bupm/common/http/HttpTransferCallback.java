package com.tellenia.bupm.common.http;

import com.tellenia.bupm.common.utils.CookiesUtils;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;

/**
 * 上传、下载请求交给 xUtils 的回调：把各事件转给调用方的回调；调用方的回调报告已取消时，停止这次传输。
 * 开启 cookie 时保存应答中的 cookie。
 */
class HttpTransferCallback<T> implements Callback.ProgressCallback<T>, RequestInterceptListener {
    private final boolean isOpenCookies;
    private final DLoadAndULoadCallback<T> callback;
    private Callback.Cancelable cancelable;

    HttpTransferCallback(boolean isOpenCookies, DLoadAndULoadCallback<T> callback) {
        this.isOpenCookies = isOpenCookies;
        this.callback = callback;
    }

    /**
     * 这次传输的句柄，用于按调用方回调的要求取消。
     */
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 调用方回调报告已取消时取消传输，返回是否已取消。
     */
    private boolean cancelIfRequested() {
        if (callback != null && callback.isCancelled() && cancelable != null) {
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {

    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        if (isOpenCookies) {
            Map<String, List<String>> headers = request.getResponseHeaders();
            if (headers != null) {
                CookiesUtils.getInstance().saveCookies(headers);
            }
        }
    }

    @Override
    public void onWaiting() {
        if (callback != null) {
            callback.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        if (cancelIfRequested()) {
            return;
        }
        if (callback != null) {
            callback.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isTransferring) {
        if (cancelIfRequested()) {
            return;
        }
        if (callback != null) {
            callback.onLoading(total, current, isTransferring);
        }
    }

    @Override
    public void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (callback != null) {
            callback.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        if (callback != null) {
            callback.onCancelled(cex);
        }
    }

    @Override
    public void onFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }
}
