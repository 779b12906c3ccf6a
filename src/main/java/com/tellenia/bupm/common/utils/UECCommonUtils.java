/*
 * Builds the CommonParam block of device, app and network details sent with requests and web
 * pages. The fixed values are computed once into one of two static caches, and each call takes
 * clone() of the cache and refreshes netType, since connectivity can change between calls.
 * buildCommonParam(Context) fills commonParamsCache with URL-encoded values. buildCommonParamObj
 * fills it with plain values from newCommonParam. Whichever runs first decides what that cache
 * holds for later calls. appendCommonParam2Url and buildWebViewUrl turn these objects into query
 * strings for web views.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.CommonParam;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;
import com.m.cenarius.utils.QueryUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UECCommonUtils {
	/**
	 * Shared by buildCommonParam(Context), buildCommonParamObj and setLoginToken. It stays null
	 * until one of the two builders runs.
	 */
	public static CommonParam commonParamsCache;
	/**
	 * Filled only by buildCommonParam(Context, boolean), which also adds the screen density.
	 */
	public static CommonParam commonWebParamsCache;
	
	/** 为WEB页面构建UEC平台的统一请求参数 */
	public static CommonParam[] buildCommonParamForWeb(Context cxt,boolean islogined) {
		return new CommonParam[] { buildCommonParam(cxt,islogined) };
	}
	
	/**
	 * Builds the cache on first use, then writes dealerNo into the cache itself. The value set
	 * here therefore persists into every later call until it is overwritten.
	 */
	public static CommonParam buildCommonParam(Context cxt,boolean islogined) {
		// 1.构建了常用静态参数，只创建一次
		 if (commonWebParamsCache == null) {
		    CommonParam param = new CommonParam();
		        param = newCommonParam(cxt);
			    param.dpi =getScreenDPI(cxt);	    
            commonWebParamsCache = param;
		}		 	 
		 // Logged-in users are identified by their encoded account, and everyone else by the
		 // literal ANONYMOUS.
		 if(islogined){
		 commonWebParamsCache.dealerNo=urlEncodeU8(TelleniaPreferenceManager.instance().getUserAccount(cxt)) ;
		 }else{
		 commonWebParamsCache.dealerNo=urlEncodeU8("ANONYMOUS");
		 }
		       		
		// 2.构建了动态参数，可频繁改变
		CommonParam param = commonWebParamsCache.clone();
		// netType is URL-encoded here, matching the other fields built through this method.
		param.netType = urlEncodeU8(getNetType(cxt));
		return param;
	}

	/**
	 * 对对象字段进行UTF8的URL转码
	 * @param src
	 * @return
	 */
	public static String urlEncodeU8(String src){
        try {
			// Encodes for form submission, so a space becomes '+', for example "Android 8" becomes
			// "Android+8".
			return URLEncoder.encode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 将必要的字段添加到url的尾部
	 * @param url 基础URL
	 * @return 附加字段之后的URL
	 */
	public static String appendCommonParam2Url(String url) {
		// The parameters are skipped if the URL already mentions appVersion or brand, so a URL
		// that has been through here once is not tagged twice.
		if (!TextUtils.isEmpty(url) && !url.contains("appVersion") && !url.contains("brand")) {
			CommonParam comParam = buildCommonParamObj(BupmApplication.application);
			HashMap<String, Object> appendParams = new HashMap<>();
			appendParams.put("appVersion", comParam.appVersion);
			appendParams.put("brand", comParam.brand);
			appendParams.put("coreVersion", comParam.coreVersion);
			appendParams.put("imei", comParam.imei);
			appendParams.put("deviceId", comParam.deviceId);
			appendParams.put("machineModel", comParam.machineModel);
			appendParams.put("model", comParam.model);
			appendParams.put("netType", comParam.netType);
			appendParams.put("os", comParam.os);
			appendParams.put("osVersion", comParam.osVersion);
			appendParams.put("screen", comParam.screen);
			// The entry-type marker is a fixed value, not read from CommonParam.
			appendParams.put("PoEntryClassEnum", "M");	//入口类型标记
			String qs = QueryUtil.mapToString(appendParams);
			if (url.contains("?")) {
				url = url + "&" + qs;
			} else {
				url = url + "?" + qs;
			}
		}
		
		// Runs whether or not the block above added parameters. The unionId is appended with '&'
		// whenever the URL does not yet contain it.
		String unionId = TelleniaPreferenceManager.instance().getDisplayUserAccount(BupmApplication.application);

		if (!url.contains("unionId")) {
			url = url + "&" + "unionId="+unionId;
		}
		return url;
	}
	/** 为WEB页面构建UEC平台的统一请求参数 */
	public static CommonParam[] buildCommonParam(Context cxt) {
		// 1.构建了常用静态参数，只创建一次
		if (commonParamsCache == null) {
			// Every field here is URL-encoded. buildCommonParamObj reads the same cache without
			// expecting encoding.
			CommonParam param = new CommonParam();
			param.os = urlEncodeU8(("" + AppConstants.OS_ANDROID));
			param.osVersion = urlEncodeU8(Build.VERSION.RELEASE);
			param.appVersion = urlEncodeU8(VersionUtils.getVersionName(cxt));
			param.model = urlEncodeU8("" + 2);//固定写2，不读本地值
			param.screen = urlEncodeU8(getScreenWH(cxt));
			param.netType = urlEncodeU8(getNetType(cxt));
			param.imei = urlEncodeU8(SystemUtils.getDeviceID(cxt));// IMEI，国际移动设备身份码
			param.coreVersion = urlEncodeU8(SystemUtils.getFormattedKernelVersion());
			param.brand = urlEncodeU8(SystemUtils.getManufacturer());
			param.machineModel = urlEncodeU8(Build.MODEL);
			param.deviceId = DeviceUtils.getUniqueID(cxt);
			param.bundleId = DeviceUtils.getPackageName(cxt);
			
			commonParamsCache = param;
		}

		// 2.构建了动态参数，可频繁改变
		CommonParam param = commonParamsCache.clone();
		// Refreshed on each call because network type can change after the cache is built.
		param.netType = urlEncodeU8(getNetType(cxt));
		return new CommonParam[] { param };
	}

	/**
	 * 获取WEB/APP统一使用的参数
	 * @param cxt
	 * @return
	 */
	public static CommonParam buildCommonParamObj(Context cxt) {
		// Unlike buildCommonParam(Context), netType here is left unencoded.
		if (commonParamsCache == null) {
			commonParamsCache = newCommonParam(cxt);
		}

		// 2.构建了动态参数，可频繁改变
		CommonParam param = commonParamsCache.clone();
		param.netType = getNetType(cxt);
		return param;
	}

	public static CommonParam newCommonParam(Context cxt) {
		CommonParam param = new CommonParam();
		// Each value has '+', '#' and spaces removed, so a model "Pixel 3 XL" becomes "Pixel3XL".
		// The '+' is escaped because replaceAll takes a regex. deviceId is the one field taken
		// without this stripping.
		param.os = (("" + AppConstants.OS_ANDROID).replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));
		param.osVersion = (Build.VERSION.RELEASE.replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));
		param.appVersion = (VersionUtils.getVersionName(cxt).replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));
		param.model = (("" + 2).replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));//固定写2，不读本地值
		param.screen = (getScreenWH(cxt).replaceAll("\\+", "").replaceAll("#", "")
				.replaceAll(" ", ""));
		param.netType = (getNetType(cxt).replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));
		param.imei = (DeviceUtil.getUniqueID(cxt).replaceAll("\\+", "").replaceAll("#", "")
				.replaceAll(" ", ""));
		param.coreVersion = (SystemUtils.getFormattedKernelVersion().replaceAll("\\+", "").replaceAll("#", "").replaceAll(" ", ""));
		param.brand = (SystemUtils.getManufacturer().replaceAll("\\+", "").replaceAll("#", "")
				.replaceAll(" ", ""));
		param.machineModel = (Build.MODEL.replaceAll("\\+", "").replaceAll("#", "")
				.replaceAll(" ", ""));
		param.deviceId = DeviceUtils.getUniqueID(cxt);
		param.bundleId = (DeviceUtils.getPackageName(cxt).replaceAll("\\+", "").replaceAll("#", "")
				.replaceAll(" ", ""));
		return param;
	}

	/**
	 * Returns raw pixel dimensions as width x height, for example "1080x1920".
	 */
	private static String getScreenWH(Context cxt) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cxt.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		return screenWidth + "x" + screenHeight;
	}
	
	/**
	 * Returns the display density scale factor, not a dots-per-inch count, for example "2.75".
	 */
	private static String getScreenDPI(Context cxt) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cxt.getResources().getDisplayMetrics();
		float dpi=dm.density;
		return String.valueOf(dpi);
	}
	/**
	 * Must be called after commonParamsCache has been filled by one of the builders, since it
	 * writes straight into that object.
	 */
	public static void setLoginToken(String ltoken){
		commonParamsCache.loginToken=ltoken;
	}

	/**
	 * Returns "wifi", one of five mobile subtype names, "2g" for any other mobile subtype, or
	 * "Unknown" when there is no active network or it is neither Wi-Fi nor mobile.
	 */
	private static String getNetType(Context cxt) {
		String result = "Unknown";
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();// 获得网络连接信息
		if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
			result = "wifi";// 获得是否连接的是wifi
		} else if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subType = ni.getSubtype(); // 获取网络类型
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
				result = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				result = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				result = "EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				result = "HSPA";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				result = "UMTS";
				break;
			// Every mobile subtype not listed above, LTE included, is reported as "2g".
			default:
				result = "2g";
			}
		}
		return result;
	}
    
    public static String buildWebViewUrl(Context cxt,String url) {
    	// The JSON is {"promCode":"","commonParam":[...]}, with the array from
    	// buildCommonParam(Context), encoded by the single-argument URLEncoder.encode. It is
    	// always joined with '?', so the given URL should not already carry a query.
    	String encoderLocal=url+"?json="+URLEncoder.encode(String.format("{\"promCode\":\"\",\"commonParam\":%s}", JsonUtils.objectToJson(UECCommonUtils.buildCommonParam(cxt))));
        String host="&host="+AppConstants.URL_DOMAIN_ROOT;     
		return encoderLocal+host; 
	}


}
