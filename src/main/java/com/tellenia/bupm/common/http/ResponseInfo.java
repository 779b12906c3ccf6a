package com.tellenia.bupm.common.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 一次请求的应答：应答头与结果。
 *
 * @param <T> 结果类型
 */
public class ResponseInfo<T> {

    private final Header[] headers;
    public final T result;

    public ResponseInfo(Header[] headers, T result) {
        this.headers = headers;
        this.result = result;
    }

    /**
     * 名称为 name 的全部应答头（不分大小写），没有时为空数组。
     */
    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        if (headers != null) {
            for (Header header : headers) {
                if (header != null && header.getName().equalsIgnoreCase(name)) {
                    found.add(header);
                }
            }
        }
        return found.toArray(new Header[found.size()]);
    }
}
