/*
 * Runnable holding a JSONArray of arguments and a CallbackContext for an overriding run to use;
 * its own run does nothing.
 */
package com.tellenia.bupm.plugins.upload;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class BaseRunnable implements Runnable {
    public JSONArray args;
    public CallbackContext callback;
    
    public BaseRunnable(JSONArray args, CallbackContext callback) {
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
