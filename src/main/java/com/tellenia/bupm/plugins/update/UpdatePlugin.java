/*
 * Cordova plugin for an update check: for "checkVersion" or "showView", it starts
 * UpdateBiz.checkUpdate with the callback when the network is connected. Otherwise it shows a
 * toast and sends the same message as an error. Other actions do nothing and still return true.
 */
package com.tellenia.bupm.plugins.update;

import android.util.Log;

import com.tellenia.bupm.biz.UpdateBiz;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.m.cenarius.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自动升级 插件
 */
public class UpdatePlugin extends CordovaPlugin {
	protected static final String TAG = UpdatePlugin.class.getSimpleName();
	private CallbackContext callbackContext;

	public void success(CallbackContext cb, String message) {
		cb.success(message);
		Log.e("Plugin", "Result  >>>   " + message);
	}

	public void success(CallbackContext cb, int message) {
		cb.success(message);
		Log.e("Plugin", "Result  >>>   " + message);
	}

	/**
	 * The array is sent as its JSON text, not as a JSON array result.
	 */
	public void success(CallbackContext cb, JSONArray arry) {
		cb.success(arry.toString());
		Log.e("Plugin", "Result  >>>   " + arry.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean bOK = true;// 执行结果
		Log.e("Plugin", "Action  >>>   " + action);
		if("checkVersion".equals(action) || "showView".equals(action)){
			// 检查更新
			if(NetworkUtils.isNetworkConnected(cordova.getActivity())){
				new UpdateBiz(cordova.getActivity()).checkUpdate(callbackContext, true);
			}else{
				ToastUtils.showToast(cordova.getActivity(), "网络连接异常，请稍后再试！");
				callbackContext.error("网络连接异常，请稍后再试！");
			}
			
		}

		return bOK;
	}

}
