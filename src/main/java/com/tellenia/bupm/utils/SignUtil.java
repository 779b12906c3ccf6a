/*
 * Builds a request signature: it joins traceID, timestamp and other with "|", hashes that text
 * with MD5 into 32 lowercase hex characters, and passes the result to Base64URLUtil.encode.
 */
package com.tellenia.bupm.utils;

import java.security.MessageDigest;

public class SignUtil {
    private final static char[] HexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };
    
    /**
     * For example, "a", "1" and "x" are hashed as "a|1|x"; a null argument becomes the text
     * "null".
     */
    public static String getSign(String traceID, String timestamp, String other){
        String text = traceID + "|" + timestamp + "|" + other;
        String md5Hex = md5Hex(text);
        return Base64URLUtil.encode(md5Hex);
    }
    
    private static String md5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default encoding.
            byte[] result = md.digest(text.getBytes());
            return hexEncode(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将原字节数组转换成16进制字符串
     */
    private static String hexEncode(byte[] source) {
        // Two characters per byte, high nibble first: 0x3F gives "3f", and -1 masked to 0xFF gives
        // "ff".
        int len = source.length;
        char[] buf = new char[len << 1];

        // loop and convert it
        for (int i = 0, j = 0; j < len; j++) {
            buf[i++] = HexDigits[(source[j] & 0xf0) >>> 4];
            buf[i++] = HexDigits[source[j] & 0x0f];
        }

        return new String(buf);
    }
}
