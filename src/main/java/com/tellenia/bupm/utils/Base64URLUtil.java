/*
 * Converts strings to and from URL-safe Base64 using UTF-8. encode produces standard Base64 with
 * BASE64Encoder, maps '+' to '-' and '/' to '_', and drops '=' padding. decode reads the result
 * back with Android's Base64 URL_SAFE flag. main is a round-trip demonstration that prints both
 * forms.
 */
package com.tellenia.bupm.utils;

import android.util.Base64;

import com.rt.BASE64Encoder;

import java.io.UnsupportedEncodingException;

public class Base64URLUtil {

    public static String encoding = "UTF-8";

    public static void main(String[] args)
            throws UnsupportedEncodingException {
        String str = "invoke";
        // 编码
        String ciphertext = encode(str);
        System.out.println("加密:" + ciphertext);
        // 解码
        String plaintext = decode(ciphertext);
        System.out.println("解密：" + plaintext);
    }

    public static String encode(String str) {
        // The result stays null only if the encoding name is unsupported.
        String ciphertext = null;
        try {
            String base64text = safeUrlBase64Encode(str.getBytes(encoding));
            ciphertext = base64text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ciphertext;
    }

    public static String safeUrlBase64Encode(byte[] data) {

        BASE64Encoder base64Encoder = new BASE64Encoder();
        String encodeBase64 = base64Encoder.encode(data);

        // For example, an encoded "ab+/==" becomes "ab-_" after these three replacements.
        String safeBase64Str = encodeBase64.replace('+', '-');
        safeBase64Str = safeBase64Str.replace('/', '_');
        safeBase64Str = safeBase64Str.replaceAll("=", "");

        return safeBase64Str;
    }

    public static String decode(String str) {
        String plaintext = null;
        try {
            // The result is null only if UTF-8 were unsupported, and the exception is printed
            // rather than thrown.
            byte[] bt = Base64.decode(str.getBytes(encoding), Base64.URL_SAFE);
            plaintext = new String(bt, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return plaintext;
    }

}
