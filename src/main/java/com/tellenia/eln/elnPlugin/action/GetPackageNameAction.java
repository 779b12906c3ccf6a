/*
 * Answers a Cordova plugin call with the app's package name. exec casts the activity's application
 * context to BupmApplication, reads its package name, puts it in a JSON object under the key
 * packageName and sends that object's string form through callbackContext.success.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class GetPackageNameAction implements ElnBasePluginAction {

	@Override
	public void exec(JSONArray args, CallbackContext callbackContext,
			CordovaInterface cordova, CordovaPlugin webview) throws Exception {
		LogUtil.d("进入getPackageName");
		// If the application context is not a BupmApplication this cast throws ClassCastException,
		// which leaves exec through its throws clause.
		BupmApplication application = (BupmApplication) cordova
				.getActivity().getApplicationContext();
		String apkname = application.getApplicationContext().getPackageName();
		JSONObject jsobj = new JSONObject();
		jsobj.put("packageName", apkname);
		LogUtil.d("进入getPackageName packageName="+apkname);
		callbackContext.success(jsobj.toString());
	}
}
