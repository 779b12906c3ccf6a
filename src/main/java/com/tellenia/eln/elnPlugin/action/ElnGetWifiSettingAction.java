/*
 * Reads the saved Wi-Fi-only download switch from shared preferences under ElnPlugin.SETTING_WIFI
 * and returns it as the string "true" or "false".
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.utils.ElnSharePreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 获取wifi下载设置开关状态
 */
public class ElnGetWifiSettingAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        // When the preference has never been stored, the default of false is used, so a fresh
        // install reports "false".
        boolean wifiDownLoadSetting = ElnSharePreferenceUtils.getPrefBoolean(cordova.getActivity(), ElnPlugin.SETTING_WIFI, false);
        callbackContext.success(String.valueOf(wifiDownLoadSetting));
    }
}
