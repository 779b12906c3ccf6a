/*
 * Broadcasts the first JavaScript argument inside an intent with action ChangeDeleteButtonAction
 * so in-app receivers can change their delete button; it sends no reply through the callback.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

public class ElnChangeDeleteButtonAction implements ElnBasePluginAction {
    public static final String TAG = ElnChangeDeleteButtonAction.class.getSimpleName();
    public static final String CHANGE_DELETE_BUTTON = "ChangeDeleteButtonAction";

    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin webView) throws Exception {
        // Read before posting to the UI thread; a missing argument throws here, which the plugin
        // turns into an error callback.
        final String type = args.getString(0);

        LogUtil.d("start:-->exec():");
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Receivers must read the extra under the key tpye.
                intent.putExtra("tpye",type);
                intent.setAction(CHANGE_DELETE_BUTTON);
                cordova.getActivity().sendBroadcast(intent);
            }
        });
    }
}
