/*
 * Handles the Cordova "showView" action by starting LaunchActivity from the host activity and
 * replying through getResultJson right away; any other action returns false, which Cordova treats
 * as an action this plugin does not handle.
 */
package com.tellenia.bupm.plugins.launch;

import android.content.Intent;

import com.tellenia.bupm.activity.LaunchActivity;
import com.tellenia.bupm.plugins.BasePlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 切换app启动页的插件
 */
public class LaunchPlugin extends BasePlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // 切换
        if ("showView".equals(action))
        {
            showView(callbackContext);
            return true;
        }
        return false;
    }

    /**
     * 切换启动页
     * 打开启动页面后立即返回成功给插件
     */
    private void showView(CallbackContext callbackContext) {
        Intent intent = new Intent(cordova.getActivity(),LaunchActivity.class);
        cordova.getActivity().startActivity(intent);
        // The reply is sent as soon as startActivity returns, before the launch page appears, so
        // the caller learns only that the page was requested.
        callbackContext.success(getResultJson(1,1,"success"));
    }
}
