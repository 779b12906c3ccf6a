/*
 * Holds global, mutable URL and path strings. Every field except subUrl starts as null, and subUrl
 * is the visit-registration page that ElnWebViewClientUtil opens.
 */
package com.tellenia.eln.utils;

public class ElnUrl {

	public static String QUERY_QINIU_CONFIG;
	public static String SDCARD_APP_PATH;
	public static String CACHE_FILE_PATH;
	public static String URL_COURSE_DETAIL;

	public static String subUrl = "http://wechat.vendor.example/wechat-front/html5/Viewer/index.html?platform=BUPM";//参观报名页面地址

	public static String H5Path;
	public static String URL_REMINE_LIST;
	public static String URL_ADD_COURSE_REMINE;
	public static String ELN_H5PATH_URL;
}
