/*
 * A Cordova plugin whose execute logs the action and its arguments and reports every action as
 * handled without calling back, plus helpers for sending results. Each success overload sends one
 * value to the JavaScript side and logs it. getResultJson builds a {code, result, msg} object that
 * can be passed to the JSONObject overload.
 */
package com.tellenia.bupm.plugins.bslTellenia;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSLTelleniaPlugin extends CordovaPlugin {

    private static String TAG = "BSLTelleniaPlugin";

    public BSLTelleniaPlugin() {
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void success(CallbackContext callbackContext, String message) {
        callbackContext.success(message);
        Log.e(TAG, "Result  >>>   " + message);
    }

    public void success(CallbackContext callbackContext, int id) {
        callbackContext.success(id);
        Log.e(TAG, "Result  >>>   " + id);
    }

    public void success(CallbackContext callbackContext, JSONArray message) {
        // The array reaches JavaScript as its string form, not as an array.
        callbackContext.success(message.toString());
        Log.e(TAG, "Result  >>>   " + message.toString());
    }

    public void success(CallbackContext callbackContext, JSONObject message) {
        callbackContext.success(message);
        Log.e("Plugin", "Result  >>>   " + message.toString());
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e(TAG, "Action  >>>   " + action);
        Log.e(TAG, "Params  >>>   " + args.toString());
        return true;
    }

    public JSONObject getResultJson(int code, Object result, String msg) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            // With Android's org.json, a null result removes the key, so the object then holds
            // only code and msg.
            resultJson.put("result", result);
            resultJson.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }
}
