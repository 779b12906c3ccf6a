/*
 * Opens a new screen for the url given as the first argument and sends no callback reply. A url
 * containing "course_details/#" starts CubeAndroid, and any other url starts
 * ElnDetailerrorActivity; both receive the url as the "pathURL" extra.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;
import android.text.TextUtils;

import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.eln.activity.ElnDetailerrorActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 打开webview跳转
 */
public class ElnOpenWebViewControllerAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray params, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        // getString throws a JSONException out of exec when there is no first element. An empty
        // string simply returns without opening anything.
        String pathurl = params.getString(0);
        if (TextUtils.isEmpty(pathurl)) {
            return;
        }
        openwebviewController(pathurl, cordova);
    }

    private void openwebviewController(String pathurl, CordovaInterface cordova) throws JSONException {
        // The test is a plain substring match anywhere in the url, so a url ending in
        // course_details/#/42 goes to CubeAndroid.
        if (pathurl.contains("course_details/#")) {
            Intent intent = new Intent(cordova.getActivity(), CubeAndroid.class);
            intent.putExtra("pathURL", pathurl);
            cordova.getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(cordova.getActivity(), ElnDetailerrorActivity.class);
            intent.putExtra("pathURL", pathurl);
            cordova.getActivity().startActivity(intent);
        }
    }

}
