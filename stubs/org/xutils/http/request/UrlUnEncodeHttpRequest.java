/*
 * Stand-in for the xutils request class UrlUnEncodeHttpRequest (org.xutils.http.request), which
 * the served xutils 3.8.5 lacks. The app registers it with UriRequestFactory for http and https.
 * It is the served HttpRequest, except that the request URL is used without re-encoding: the
 * query string parameters are appended as they are given, not URL-encoded again.
 */
package org.xutils.http.request;

import android.text.TextUtils;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class UrlUnEncodeHttpRequest extends HttpRequest {

    /** UriRequestFactory makes registered request classes through this constructor. */
    public UrlUnEncodeHttpRequest(RequestParams params, Type loadType) throws Throwable {
        super(params, loadType);
    }

    @Override
    protected String buildQueryUrl(RequestParams params) throws IOException {
        String uri = params.getUri();
        StringBuilder url = new StringBuilder(uri);
        List<KeyValue> queryParams = params.getQueryStringParams();
        if (queryParams != null) {
            for (KeyValue kv : queryParams) {
                String value = kv.getValueStrOrNull();
                if (TextUtils.isEmpty(kv.key) || value == null) {
                    continue;
                }
                if (url.indexOf("?") < 0) {
                    url.append('?');
                } else if (url.charAt(url.length() - 1) != '?' && url.charAt(url.length() - 1) != '&') {
                    url.append('&');
                }
                url.append(kv.key).append('=').append(value);
            }
        }
        return url.toString();
    }
}
