/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding. The key is the
 * Base64-decoded KEY constant. Encryption encodes the UTF-8 bytes and Base64-encodes the cipher
 * text, removing line breaks and replacing '+' with "%2B" so the text can sit in a URL query.
 * enCodeBuildWithTag adds the checkCode prefix. Both string methods catch every exception and
 * return an empty string on failure.
 */
package com.tellenia.bupm.common.utils;

import com.rt.BASE64Decoder;
import com.rt.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 加密 解密
 */
public class ECBUtil {

	final static String KEY = "hfHFMweHKJK9m3BIwOeqP9H9l5fgGvQM"; // 与服务器共用的密钥（本机服务替身的 app-config.key）
	final static String CHECK_CODE_TAG = "?checkCode=";
    /**
     * Matches a single carriage return or line feed and is compiled once for reuse.
     */
    private static Pattern lineBreakPattern = Pattern.compile("\r|\n");

	/**
	 * Demonstrates a round trip: it encrypts a mixed Chinese and ASCII string, strips line breaks,
	 * decrypts it and prints both results.
	 */
	public static void main(String[] args) throws Exception {
		// 加密和解密使用同一个Key
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] key = decoder.decodeBuffer(KEY);

		String content = "中国ABCabc123";

		byte[] val = content.getBytes("UTF-8");

		System.out.println("ECB加密解密");
		String enc = getStringNoBlank(enCodeECBByKey(content));
		System.out.println(enc);
		String result = deCodeECBByKey(enc);
		System.out.println(result);
	}

    /**
	 * 把id进行加密并且拼成checkCode参数
	 */
	public static String enCodeBuildWithTag(int id){
		StringBuilder sb = new StringBuilder();
		// For id 42, the two UTF-8 bytes are padded to one 8-byte block, which Base64 turns into
		// 12 characters after "?checkCode=".
		sb.append(CHECK_CODE_TAG).append(enCodeECBByKey(String.valueOf(id)));
		return sb.toString();
	}

	/**
	 * 把要加密的值进行加密
	 * @param value 要加密的内容
	 * @return 加密后的内容
	 */
	public static String enCodeECBByKey(String value){
		String result = "";
		try {
		    byte[] val = value.getBytes("UTF-8");
		    BASE64Decoder decoder = new BASE64Decoder();
			byte[] key = decoder.decodeBuffer(KEY);
			byte[] enc = des3EncodeECB(key, val);

			BASE64Encoder encoder = new BASE64Encoder();
			result = encoder.encode(enc);
		    // Line breaks that the encoder may insert are removed first, then '+' is escaped as
		    // "%2B".
		    result = getStringNoBlank(result);
		    result = getStringNoAdd(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String deCodeECBByKey(String value){
		try{
			BASE64Decoder decoder = new BASE64Decoder();
			byte[] key = decoder.decodeBuffer(KEY);
			// The input must be standard Base64. Text produced by enCodeECBByKey needs "%2B"
			// turned back into '+' before it is passed here.
			byte[] val = decoder.decodeBuffer(value);
			byte[] deVal = ees3DecodeECB(key, val);

			return new String(deVal,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * ECB模式解密
	 */
	public static byte[] ees3DecodeECB(byte[] key, byte[] crypt)
			throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and uses the first 24.
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey desKey = skf.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, desKey);
		// doFinal strips the PKCS5 padding and throws if the data length or padding is invalid,
		// for example when the wrong key is used.
		byte[] val = cipher.doFinal(crypt);
		return val;
	}

	/**
	 * ECB模式加密
	 */
	public static byte[] des3EncodeECB(byte[] key, byte[] src) throws Exception {
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
		SecretKey desKey = skf.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, desKey);
		byte[] val = cipher.doFinal(src);
		return val;
	}

    /**
     * Null or empty input is returned unchanged. Otherwise every CR and LF is removed, so
     * multi-line Base64 becomes a single line.
     */
    public static String getStringNoBlank(String str) {
        if(str != null && !"".equals(str)) {
            Matcher m = lineBreakPattern.matcher(str);
            return m.replaceAll("");
        }else{
            return str;
        }
    }

    public static String getStringNoAdd(String str) {
        if(str != null && !"".equals(str)) {
            // The '+' must be escaped in the regex. Each plus becomes "%2B", so "ab+c" yields
            // "ab%2Bc" and is not read as a space in a URL query.
            return str.replaceAll("\\+", "%2B");
        }else{
            return str;
        }
    }

}
