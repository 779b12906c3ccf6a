/*
 * Gives the Cordova web layer the server addresses kept in AppConstants. A call with the action
 * "getHostInfo" gets back one JSON object holding five URLs under the keys uim, emcs, gbss, root
 * and cdn. Any other action is refused.
 */
package com.tellenia.bupm.plugins.host;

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
            JSONObject jsObjectHostInfo = new JSONObject();
            jsObjectHostInfo.put("uim", AppConstants.URL_UIM);
            jsObjectHostInfo.put("emcs",AppConstants.URL_DOMAIN_EMCS);
            jsObjectHostInfo.put("gbss",AppConstants.URL_DOMAIN_GBSS);
            jsObjectHostInfo.put("root",AppConstants.URL_DOMAIN_ROOT);
            jsObjectHostInfo.put("cdn",AppConstants.URL_DOMAIN_CDN);
            callbackContext.success(jsObjectHostInfo);
            return true;
        }
        // Returning false tells Cordova this plugin does not handle the action, so the caller gets
        // an invalid-action error instead of a result.
        return false;
    }
}
