/*
 * Accepts openLoginPage, loginBupm and getLoginPassWord as handled without doing anything or
 * answering the callback; every other action returns false so Cordova treats it as unknown.
 */
package com.tellenia.bupm.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class LoginPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("openLoginPage".equals(action)) {
            return true;
        }else if ("loginBupm".equals(action)) {
            return true;
        }else if ("getLoginPassWord".equals(action)) {
            return true;
        }
        return false;
    }
}
