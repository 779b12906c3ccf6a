/*
 * Keeps the application context and offers cleanMemory, which only asks the JVM for a garbage
 * collection.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;

public class CacheManager {
	
	private Context mContext = null;
	
	public CacheManager(Context context) {
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 清理内存
	 */
	public void cleanMemory() {		
		System.gc();
	}
}
