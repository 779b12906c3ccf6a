/*
 * Answers the caller with the value ElnDensityUtil.getDeviceID returns for the current activity,
 * sent back unchanged as a successful string result.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnDensityUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 获取手机唯一标识码
 */
public class ElnGetRegistrationIdAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        // The lookup runs on the thread that invoked the action, with no background task, and the
        // arguments are ignored.
        String m = ElnDensityUtil.getDeviceID(cordova.getActivity());
        callbackContext.success(m);
    }
}
