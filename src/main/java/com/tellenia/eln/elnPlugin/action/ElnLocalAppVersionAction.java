/*
 * Reports the app's own versionName, read from the PackageManager for the activity's package, as a
 * successful string.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnOtherutil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

/**
 * 获取本地应用版本号
 */
public class ElnLocalAppVersionAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        PackageManager manager = cordova.getActivity().getPackageManager();
        try {
            // Flags 0 requests only the basic PackageInfo, which already carries versionName.
            PackageInfo info = manager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
            LogUtil.d(info.versionName);
            callbackContext.success(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            callbackContext.success(ElnOtherutil.getFailureMsg(cordova.getActivity(), "版本号异常！"));
        }
    }
}
