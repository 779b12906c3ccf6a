/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. md5Encode
 * encodes the text with the given charset, or with the platform default when charset is null or
 * empty. byteToString then turns each of the 16 digest bytes into two hex digits.
 */
package com.tellenia.bupm.wxpay;

import java.security.MessageDigest;

public class MD5Util {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	// 转换字节数组为16进制字串
	private static String byteToString(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToHexString(bByte[i]));
		}
		return sBuffer.toString();
	}

	private static String byteToHexString(byte b) {
		// Java bytes are signed, so adding 256 maps -128..-1 to 128..255. For example, byte -1
		// becomes 255, which gives m 15 and n 15, "ff".
		int ret = b;
		if (ret < 0) {
			ret += 256;
		}
		int m = ret / 16;
		int n = ret % 16;
		return HEX_DIGITS[m] + HEX_DIGITS[n];
	}

	public static String md5Encode(String strObj,String charset) {
		String resultString = null;
		try {
			resultString = new String(strObj);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// md.digest() 该函数返回值为存放哈希值结果的byte数组.
			if (charset == null || "".equals(charset))
				resultString = byteToString(md.digest(strObj.getBytes()));
			else
				resultString = byteToString(md.digest(strObj
					.getBytes(charset)));
		} catch (Exception ex) {
		}
		// When strObj is null, the exception is caught and null is returned. When the charset is
		// not supported, the copy of the unhashed input is returned.
		return resultString;
	}
}
