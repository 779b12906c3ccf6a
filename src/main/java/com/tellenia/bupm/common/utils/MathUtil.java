package com.tellenia.bupm.common.utils;

/**
 * 数值判断
 */
public class MathUtil {
	
	/**
	 * 判断一个数值是否为奇数
	 * @param i
	 * @return
	 */ 
	public static boolean isOdd(Integer i){
		// Java remainder keeps the sign, so -3 gives -1, which is nonzero and therefore odd. A
		// null argument throws on unboxing.
		return i%2 == 0 ? false :true;
	}
	
	/**
	 * 判断一个数值是否为偶数
	 * @param i
	 * @return
	 */
	public static boolean isEven(Integer i){
		// True only for a remainder of 0, so this covers negatives too: -4 % 2 is 0.
		return i%2 == 0 ? true :false;
	}
	
}
