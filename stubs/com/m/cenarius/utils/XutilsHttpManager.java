/*
 * Stand-in for Cenarius' xUtils HTTP manager (com.m.cenarius.utils.XutilsHttpManager): an
 * org.xutils.HttpManager that signs each request for the open API (app_key, timestamp and sign
 * added to the query, as OpenApi describes) and hands it on to xUtils' own manager, which does the
 * HTTP work. Cenarius.initialize installs it as x.http(). setNeedSign(false) turns the signing off
 * for the requests sent from the calling thread (the app does so around requests for "www" URLs),
 * so a request on another thread is signed as before; a request that already carries a "sign"
 * parameter, or any request while Cenarius has no app key/secret, is passed on unchanged.
 */
package com.m.cenarius.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class XutilsHttpManager implements HttpManager {

    private final HttpManager delegate;
    private final ThreadLocal<Boolean> needSign = new ThreadLocal<Boolean>();

    public XutilsHttpManager(HttpManager delegate) {
        this.delegate = delegate;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign.set(needSign);
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback) {
        sign(entity);
        return delegate.get(entity, callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        sign(entity);
        return delegate.post(entity, callback);
    }

    @Override
    public <T> Callback.Cancelable request(HttpMethod method, RequestParams entity, Callback.CommonCallback<T> callback) {
        sign(entity);
        return delegate.request(method, entity, callback);
    }

    @Override
    public <T> T getSync(RequestParams entity, Class<T> resultType) throws Throwable {
        sign(entity);
        return delegate.getSync(entity, resultType);
    }

    @Override
    public <T> T postSync(RequestParams entity, Class<T> resultType) throws Throwable {
        sign(entity);
        return delegate.postSync(entity, resultType);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams entity, Class<T> resultType) throws Throwable {
        sign(entity);
        return delegate.requestSync(method, entity, resultType);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams entity, Callback.TypedCallback<T> callback) throws Throwable {
        sign(entity);
        return delegate.requestSync(method, entity, callback);
    }

    /**
     * Signs the parameters in the URL's query, the query and body parameters (files are left
     * out) and, for a request sent with a raw body, that body's text.
     */
    private void sign(RequestParams params) {
        if (Boolean.FALSE.equals(needSign.get()) || params == null) {
            return;
        }
        List<KeyValue> all = new ArrayList<KeyValue>();
        all.addAll(params.getQueryStringParams());
        all.addAll(params.getBodyParams());
        Map<String, String> map = new TreeMap<String, String>(QueryUtil.stringToMap(QueryUtil.queryFromUrl(params.getUri())));
        if (map.containsKey("sign")) {
            return;
        }
        for (KeyValue kv : all) {
            if ("sign".equals(kv.key)) {
                return;
            }
            Object value = kv.value;
            if (value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                map.put(kv.key, kv.getValueStrOrEmpty());
            }
        }
        String rawBody = params.getBodyContent();
        String sign = OpenApi.sign(map, rawBody == null || rawBody.length() == 0 ? null : rawBody);
        if (sign == null) {
            return;
        }
        params.removeParameter("app_key");
        params.removeParameter("timestamp");
        params.addQueryStringParameter("app_key", map.get("app_key"));
        params.addQueryStringParameter("timestamp", map.get("timestamp"));
        params.addQueryStringParameter("sign", sign);
    }
}
