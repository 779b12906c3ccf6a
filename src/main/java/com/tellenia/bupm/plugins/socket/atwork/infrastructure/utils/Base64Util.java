/*
 * Wraps java.util.Base64 standard encoding so that failures give an empty result instead of
 * throwing.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

import java.util.Base64;

public class Base64Util {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Reverse lookup from an ASCII char to its 6-bit value, e.g. 'A' to 0 and '/' to 63.
     */
    private static int[] toInt = new int[128];

    static {
        for (int i = 0; i < ALPHABET.length; i++) {
            toInt[ALPHABET[i]] = i;
        }
    }

    /**
     * 字节数组Base64编码，失败时返回空字符串
     */
    public static String encode(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(bytes);
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Base64解码，失败时返回空数组
     */
    public static byte[] decode(String base64Code) {
        try {
            // Null or malformed input is caught and yields an empty array, the same as decoding
            // "".
            return Base64.getDecoder().decode(base64Code);
        } catch (Exception e) {
        }
        return new byte[0];
    }
}
