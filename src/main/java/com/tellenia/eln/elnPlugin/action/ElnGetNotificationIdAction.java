/*
 * Answers the caller with the string ElnDensityUtil.getUUID produces for the current activity,
 * passed back unchanged as a successful result.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnDensityUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 获取推送id
 */
public class ElnGetNotificationIdAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        // The arguments are ignored; the activity is the only input to the lookup.
        String u = ElnDensityUtil.getUUID(cordova.getActivity());
        callbackContext.success(u);
    }
}
