package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 密码的MD5摘要：UTF-8字节的MD5，32位小写十六进制，如 "123456" 为 "e10adc3949ba59abbe56e057f20f883e"
     */
    public static String md5Password(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int n = b & 0xFF;
                if (n < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(n));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
