/*
 * Stand-in for Cenarius' query-string helper (com.m.cenarius.utils.QueryUtil): builds a query
 * string from a map (keys sorted, values URL-encoded in UTF-8) and takes the query part out of a
 * URL; stringToMap parses one back (used by OpenApi).
 */
package com.m.cenarius.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class QueryUtil {

    /**
     * {"b":"2 3","a":"1"} -> "a=1&b=2+3"; a null value gives "key=".
     */
    public static String mapToString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        return sb.toString();
    }

    /**
     * "http://h/p?a=1&b=2#frag" -> "a=1&b=2"; "" when the URL has no query.
     */
    public static String queryFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return "";
        }
        int hash = url.indexOf('#', q);
        return hash < 0 ? url.substring(q + 1) : url.substring(q + 1, hash);
    }

    /**
     * "a=1&b=2+3&c" -> {a=1, b=2 3, c=}; values are URL-decoded.
     */
    public static Map<String, String> stringToMap(String query) {
        Map<String, String> map = new TreeMap<String, String>();
        if (query == null || query.length() == 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
