/*
 * Cordova plugin with a single action, "start". It loads the CubeApplication for the current
 * activity and registers it on BupmApplication. It then loads the local modules and answers with a
 * JSON object whose code and result are both 1. Any other action returns false, which Cordova
 * reports as unhandled.
 */
package com.tellenia.bupm.plugins.modulecopy;

import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.modules.CubeApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleCopyPlugin extends CordovaPlugin{
    private static String TAG = ModuleCopyPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        Log.e(TAG, "Action  >>>   " + action);
        if ("start".equals(action)) {
            startCopy(callbackContext);
            return true;
        }
        return false;
    }

    private void startCopy(CallbackContext callbackContext){
        CubeApplication cubeApplication = CubeApplication.getInstance(this.cordova.getActivity());
        cubeApplication.loadApplication();
        BupmApplication.application.setCubeApplication(cubeApplication);
        cubeApplication.loadLocalModule();
        // The steps run synchronously, so success is sent only after loading has returned.
        callbackContext.success(getResultJson(1, 1, "模块拷贝"));
    }


    /**
     * Builds the code/result/msg object; if put throws, the partly filled object is returned
     * instead of failing.
     */
    public JSONObject getResultJson(int code, Object result, String msg) {

        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
