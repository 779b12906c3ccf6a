/*
 * Stores the Wi-Fi auto-download preference from the first argument, "1" for on and "0" for off.
 * It always answers with the stored value as the string "true" or "false".
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.utils.ElnSharePreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * wifi设置
 */
public class ElnSetWifiSettingAction implements ElnBasePluginAction{
    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception{
        try {
            String s=args.getString(0);
            // Any other value leaves the preference unchanged.
            if("0".equals(s)){
                ElnSharePreferenceUtils.setPrefBoolean(cordova.getActivity(), ElnPlugin.SETTING_WIFI, false);
            }else if("1".equals(s)){
                ElnSharePreferenceUtils.setPrefBoolean(cordova.getActivity(), ElnPlugin.SETTING_WIFI, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the preference was never written, this reads false.
        callbackContext.success(String.valueOf(ElnSharePreferenceUtils.getPrefBoolean(cordova.getActivity(), ElnPlugin.SETTING_WIFI, false)));
    }

}
