package com.tellenia.bupm.common.http;

import android.content.Context;

import com.tellenia.bupm.common.utils.CookiesUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.request.UriRequest;

/**
 * 同步请求（HttpManager.requestSync）的回调：处理与 HttpConnectCallback 相同，结果以字符串读取，
 * 请求返回后由 getResult() 取得 InvokeResult。开启 cookie 时保存应答中的 cookie。
 */
public class HttpSyncConnectCallback extends HttpConnectCallback implements Callback.TypedCallback<String> {
    private final boolean isOpenCookies;

    public HttpSyncConnectCallback(Context context, HttpMethod httpMethod, boolean isShowErrors,
                                   boolean isOpenCookies, boolean isInterceptErrorCallback,
                                   Callback.CommonCallback<String> callback) {
        super(context, httpMethod, isOpenCookies, isInterceptErrorCallback, isShowErrors, callback);
        this.isOpenCookies = isOpenCookies;
    }

    @Override
    public Type getLoadType() {
        return String.class;
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        super.afterRequest(request);
        if (isOpenCookies) {
            Map<String, List<String>> headers = request.getResponseHeaders();
            if (headers != null) {
                CookiesUtils.getInstance().saveCookies(headers);
            }
        }
    }
}
