package com.tellenia.bupm.common.http;

import org.xutils.common.Callback;
import org.xutils.http.app.RequestInterceptListener;

/**
 * Http请求公共回调接口。为
 * 规范统一，它扩展自{@link org.xutils.common.Callback.CommonCallback}，
 * 所有的请求后都不再区分提交流程分，即onStarted，onWaiting和onLoading。
 *
 *
 * @param <T>
 */
public interface ConnectCallback<T> extends Callback.CommonCallback<T>,RequestInterceptListener {

}
