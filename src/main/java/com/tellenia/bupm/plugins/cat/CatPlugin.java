/*
 * Cordova plugin that forwards calls from H5 pages to CatTool. The actions "analytics", "crashed"
 * and "monitor" each take the first element of the arguments array and only log when it is empty.
 * Every action name, including unknown ones, makes execute return true, and callbackContext is
 * never answered. The "newAnalytics" literal ends in a tab character, so only that exact string
 * matches it, and it does nothing.
 */
package com.tellenia.bupm.plugins.cat;

import android.util.Log;

import com.tellenia.bupm.common.cat.CatTool;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: H5调用CAT的插件
 */

public class CatPlugin extends CordovaPlugin {

    protected static final String TAG = CatPlugin.class.getSimpleName();


    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // Every incoming action is logged at error level, whatever its name.
        Log.e("Plugin", "Action  >>>   " + action);

        /** H5埋点接口 */
        if ("analytics".equals(action)){
            // getJSONObject(0) and getString(0) throw JSONException when the first element has the
            // wrong type, and that exception propagates out of execute.
            if (data != null && data.length() > 0){
                onCatAnalytics(data.getJSONObject(0));
            }else {
                Log.e("Plugin", "ANALYTICS 传入参数为空   ");
            }
            return true;
        }


        /** H5埋点接口 */
        if ("newAnalytics	".equals(action)){
            return true;
        }

        /** H5 Crashed */
        if ("crashed".equals(action)){
            if (data != null && data.length() > 0){
                onCatCrashed(data.getString(0));
            }else {
                Log.e("Plugin", "CRASHED 传入参数为空   ");
            }
            return true;
        }

        /** H5 Monitor */
        if ("monitor".equals(action)){
            if (data != null && data.length() > 0){
                onCatMonitor(data.getJSONObject(0));
            }else {
                Log.e("Plugin", "MONITOR 传入参数为空   ");
            }
            return true;
        }

        return true;



    }


    /**
     * @description: JS调用cat
     */
    public void onCatAnalytics(JSONObject jsonObject){
       if (jsonObject != null){
           try{
               // optString returns an empty string for a missing key, so absent fields reach
               // CatTool as "" rather than null.
               String category = jsonObject.optString("category");
               String action = jsonObject.optString("action");
               String label = jsonObject.optString("label");
               String value = jsonObject.optString("value");
               String type = jsonObject.optString("type");

               /** cat埋点 */
               Log.d("cat","<===========================H5调用cat埋点接口===========================>");
               CatTool.onSugoEvent(category, action, label, value, type);
           }catch (Exception e){
               e.printStackTrace();
           }
       }
    }


    /**
     * @description: JS调用cat
     */
    public void onNewCatAnalytics(JSONObject jsonObject){
    }



    /**
     * @description: JS调用cat 监控
     */
    public void onCatMonitor(JSONObject jsonObject){
        if (jsonObject != null){
            try {
                // Only url, code, both byte counts and the response time come from JS, and optInt
                // gives 0 for any missing key. The leading long, the two int arguments and the
                // trailing string are always fixed at 0 or "".
                CatTool.monitorH5(0l,
                        jsonObject.optString("url"),
                        0,0,
                        jsonObject.optInt("code"),
                        jsonObject.optInt("requestBytes"),
                        jsonObject.optInt("responseBytes"),
                        jsonObject.optInt("responseTime"),
                        "");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * @description: JS调用cat 上报H5崩溃
     */
    public void onCatCrashed(String categ){
        // The page passes a single string, which is sent along with the fixed tag "h5" and a null
        // third argument.
        CatTool.onH5CatCrashed("h5",categ,null);
    }



}
