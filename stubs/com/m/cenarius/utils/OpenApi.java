/*
 * Stand-in for Cenarius' open-API signer (com.m.cenarius.utils.OpenApi), written from the app's
 * callers (login requests signed with md5Signature, and the SMS request whose URL openApiForAjax
 * builds from its headers and body).
 *
 * The signature: the parameters sorted by name (the "sign" entry and null values left out), each
 * written as name followed by value with no separator, then the raw request body when it is not
 * a form (empty otherwise), then the app secret; the MD5 of that UTF-8 text in lowercase hex.
 *   {"timestamp":"1","app_key":"k"}, secret "s"  ->  md5("app_keyktimestamp1s")
 * A signed request carries app_key, timestamp (milliseconds) and sign as query parameters.
 */
package com.m.cenarius.utils;

import com.m.cenarius.Cenarius;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class OpenApi {

    public static final String OPEN_API_REQUEST = "OpenAPIRequest";

    /**
     * MD5 signature of the parameters with the secret appended (see the file comment).
     */
    public static String md5Signature(Map<String, String> params, String secret) {
        return signature(params, null, secret);
    }

    /**
     * Signs an ajax request to the open API: when the headers (a JSON object) hold
     * X-Requested-With: OpenAPIRequest, returns the URL with app_key, timestamp and sign added to
     * its query; the signature covers the URL's own query parameters, the added ones, and the
     * body (its fields when Content-Type is a form, else its raw text). Any other request, or a
     * missing app key/secret (Cenarius.setLogin), returns the URL unchanged.
     */
    public static String openApiForAjax(String url, String headers, String body) {
        if (url == null) {
            return null;
        }
        String appKey = Cenarius.LoginAppKey;
        String secret = Cenarius.LoginAppSecret;
        JSONObject headerJson = parseHeaders(headers);
        if (appKey == null || secret == null || !OPEN_API_REQUEST.equals(header(headerJson, "X-Requested-With"))) {
            return url;
        }
        String fragment = "";
        String rest = url;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            fragment = rest.substring(hash);
            rest = rest.substring(0, hash);
        }
        int q = rest.indexOf('?');
        String base = q < 0 ? rest : rest.substring(0, q);
        Map<String, String> query = QueryUtil.stringToMap(QueryUtil.queryFromUrl(rest));
        query.put("app_key", appKey);
        query.put("timestamp", Long.toString(System.currentTimeMillis()));
        query.remove("sign");

        Map<String, String> signed = new TreeMap<String, String>(query);
        String rawBody = null;
        if (body != null && body.length() > 0) {
            String contentType = header(headerJson, "Content-Type");
            if (contentType != null && contentType.toLowerCase().contains("application/x-www-form-urlencoded")) {
                signed.putAll(QueryUtil.stringToMap(body));
            } else {
                rawBody = body;
            }
        }
        query.put("sign", signature(signed, rawBody, secret));
        return base + "?" + QueryUtil.mapToString(query) + fragment;
    }

    /**
     * Adds app_key and timestamp to the parameters and returns their signature (null, adding
     * nothing, when Cenarius has no app key or secret).
     */
    static String sign(Map<String, String> params, String rawBody) {
        String appKey = Cenarius.LoginAppKey;
        String secret = Cenarius.LoginAppSecret;
        if (appKey == null || secret == null) {
            return null;
        }
        params.put("app_key", appKey);
        params.put("timestamp", Long.toString(System.currentTimeMillis()));
        return signature(params, rawBody, secret);
    }

    static String signature(Map<String, String> params, String rawBody, String secret) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        if (rawBody != null) {
            sb.append(rawBody);
        }
        if (secret != null) {
            sb.append(secret);
        }
        return md5Hex(sb.toString());
    }

    static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parseHeaders(String headers) {
        try {
            return headers == null ? new JSONObject() : new JSONObject(headers);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Header names are matched without regard to case. */
    private static String header(JSONObject headers, String name) {
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name)) {
                return headers.optString(key, null);
            }
        }
        return null;
    }
}
