/*
 * Symmetric DES encryption and decryption of strings, using a key taken from any string stretched
 * or cut to eight bytes. Failures in either direction are printed and yield null instead of
 * throwing.
 */
package com.tellenia.bupm.common.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SymEncrypt {

    /**
     * 生成8字节密钥，密钥字节不足时循环填充
     *
     * @param key        密钥字节数组
     * @param algorithem 算法名称
     * @return Key 密钥
     */
    public static Key getKey(byte[] key, String algorithem) {
        // Key bytes repeat cyclically: "abc" gives a b c a b c a b. Only the first eight bytes of
        // a longer key are used.
        byte[] rawKey = new byte[8];

        for (int i = 0, j = 0; i < rawKey.length; i++, j++) {
            if (j > (key.length - 1))
                j = 0;
            rawKey[i] = key[j];
        }
        return new SecretKeySpec(rawKey, algorithem);
    }

    /**
     * DES加密
     *
     * @param data 需要加密的内容
     * @param key  密钥
     */
    public static byte[] encrypt(String data, String key) {
        byte[] bt = null;
        try {
            // data.getBytes() and key.getBytes() use the platform default charset, so decrypt must
            // run with the same charset to round-trip.
            Key k = getKey(key.getBytes(), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.ENCRYPT_MODE, k);
            bt = c.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * DES解密
     *
     * @param data 需要解密的内容
     * @param key  密钥
     */
    public static String decrypt(byte[] data, String key) {

        String result;
        try {
            Key k = getKey(key.getBytes(), "DES");
            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.DECRYPT_MODE, k);
            // Any failure, such as a wrong key or damaged data, leaves result as null.
            result = new String(c.doFinal(data));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
