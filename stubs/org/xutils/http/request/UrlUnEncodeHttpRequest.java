/*
 * Stand-in for the xutils request class UrlUnEncodeHttpRequest (org.xutils.http.request), which
 * the served xutils 3.8.5 lacks. The app registers it with UriRequestFactory for http and https.
 * It is the served HttpRequest, except that the request URL is used without re-encoding: the
 * query string parameters are appended as they are given, not URL-encoded again. Only what a URI
 * cannot hold is escaped (e.g. the quotes and braces of a JSON value, spaces, non-ASCII text, '#'),
 * so that the request line stays valid; %-escapes already in a value stay as they are.
 */
package org.xutils.http.request;

import android.text.TextUtils;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
                url.append(escape(kv.key)).append('=').append(escape(value));
            }
        }
        return url.toString();
    }

    /** Percent-escapes (UTF-8) every character a URI's query cannot hold; keeps existing %XX escapes. */
    static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (escaped || b < 0x80 && (Character.isLetterOrDigit(b) || ALLOWED.indexOf(b) >= 0)) {
                out.append((char) b);
            } else {
                out.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return out.toString();
    }

    /** RFC 3986's unreserved and sub-delimiter characters, and those a query holds as they are. */
    private static final String ALLOWED = "-._~!$&'()*+,;=:@/?";

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }
}
