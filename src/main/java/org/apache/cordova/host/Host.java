/*
 * A Cordova plugin that answers the JavaScript action "getHostInfo" with one JSON object holding
 * five AppConstants values under the keys uim, emcs, gbss, root and cdn, delivered through the
 * callback's success.
 */
package org.apache.cordova.host;

import com.tellenia.bupm.constants.AppConstants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Host extends CordovaPlugin {
	public static final String TAG = "Host";

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if("getHostInfo".equals(action)){
			JSONObject json = new JSONObject();
			json.put("uim", AppConstants.URL_UIM);
			json.put("emcs", AppConstants.URL_DOMAIN_EMCS);
			json.put("gbss", AppConstants.URL_DOMAIN_GBSS);
			json.put("root", AppConstants.URL_DOMAIN_ROOT);
			json.put("cdn", AppConstants.URL_DOMAIN_CDN);
			callbackContext.success(json);
			return true;
		}
		// Returning false for any other action makes Cordova report the action as invalid to the
		// JavaScript caller.
		return false;
	}
}
