/*
 * Cordova plugin that passes page and event timing calls from web code to BaiduStatUtil. Each
 * action is accepted under two names, a "baidu." form and a "record" form. Event actions pass the
 * first two string arguments, while page actions pass only the first. Each matched action answers
 * with a JSON object whose code and result are 1 and whose message reports success.
 */
package com.tellenia.bupm.plugins.mtjbaidu;

import android.util.Log;

import com.tellenia.bupm.common.utils.BaiduStatUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度统计插件
 */
public class BSLBaiduStatistical extends CordovaPlugin {
	protected static final String TAG = BSLBaiduStatistical.class
			.getSimpleName();

	public void success(CallbackContext callbackContext, String result) {
		callbackContext.success(result);
		Log.e(TAG, "Result  >>>   " + result);
	}

	public void success(CallbackContext callbackContext, int result) {
		callbackContext.success(result);
		Log.e(TAG, "Result  >>>   " + result);
	}

	/**
	 * The array is sent as its JSON text, so the page receives a string rather than an array.
	 */
	public void success(CallbackContext callbackContext, JSONArray result) {
		callbackContext.success(result.toString());
		Log.e(TAG, "Result  >>>   " + result.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.e(TAG, "Action  >>>   " + action);
		if ("baidu.onEvent".equals(action)
				|| "recordEventNumber".equals(action)) {
			// getString throws JSONException when an argument is missing, which propagates out of
			// execute before any success is sent.
			BaiduStatUtil.onEvent(cordova.getActivity(), args.getString(0),
					args.getString(1));
			callbackContext.success(getResultJson(1, 1, "百度统计执行成功"));
		} else if ("baidu.onEventEnd".equals(action)
				|| "recordEventEnd".equals(action)) {
			BaiduStatUtil.onEventEnd(cordova.getActivity(), args.getString(0),
					args.getString(1));
			callbackContext.success(getResultJson(1, 1, "百度统计执行成功"));
		} else if ("baidu.onEventStart".equals(action)
				||"recordEventStart".equals(action)) {
			BaiduStatUtil.onEventStart(cordova.getActivity(),
					args.getString(0), args.getString(1));
			callbackContext.success(getResultJson(1, 1, "百度统计执行成功"));
		} else if ("baidu.onPageEnd".equals(action)
				|| "recordPageEnd".equals(action)) {
			// Page actions read only the first argument.
			BaiduStatUtil.onPageEnd(cordova.getActivity(), args.getString(0));
			callbackContext.success(getResultJson(1, 1, "百度统计执行成功"));
		} else if ("baidu.onPageStart".equals(action)
				|| "recordPageStart".equals(action)) {
			BaiduStatUtil.onPageStart(cordova.getActivity(), args.getString(0));
			callbackContext.success(getResultJson(1, 1, "百度统计执行成功"));
		}
		// An unmatched action still returns true, but its callback is never answered.
		return true;
	}
	
	/**
	 * If put throws, the exception is printed and the partly filled object is returned.
	 */
	public JSONObject getResultJson(int code, Object result, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("result", result);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
