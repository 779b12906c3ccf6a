/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, using one MessageDigest
 * instance created once in the static initializer.
 */
package com.tellenia.eln.utils;

import java.security.MessageDigest;

public class ElnMd5Util {
	private static MessageDigest md5=null;
	static{
		try {
			// A lookup failure is only printed.
			md5=MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	/**
	 * 加密为32位小写
	 */
	public static String getMd5(String str){
	    // getBytes() with no argument uses the platform default charset, so the hash of non-ASCII
	    // text depends on that charset.
	    byte[]   btInput=str.getBytes();
	    byte[]   results=md5.digest(btInput);
	    StringBuilder sb=new StringBuilder(40);
	    for(byte r:results){
	    	int t=r&0xff;
	    	// A byte below 16 gives one hex digit, so a "0" is prepended, for example 0x0a becomes
	    	// "0a". Each of the 16 bytes therefore yields exactly two characters, 32 in total.
	    	if(t>>4 == 0){
	    		sb.append("0" + Integer.toHexString(t));
	    	}else{
	    		sb.append(Integer.toHexString(t));
	    	}
	    }
	    return sb.toString();
	}
	public static void main(String[] args) {
		System.out.println(getMd5("hello world"));
	}

}
