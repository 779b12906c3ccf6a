/*
 * Opens the PDF player activity for an online document. The URL comes from the first argument and
 * is passed as the downLoadUrl extra.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;

import com.tellenia.eln.activity.ElnCoursePdfPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 线上打开pdf文档
 */
public class ElnWebDocPlayerAction implements ElnBasePluginAction {
    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin webView) throws Exception{
           Intent intent = new Intent();
           // news_bulletin is set to true for every launch from this action.
           intent.putExtra("news_bulletin", true);
           // getString throws when the argument is missing, so no activity starts.
           intent.putExtra("downLoadUrl", args.getString(0));
           intent.setClass(cordova.getActivity(), ElnCoursePdfPlayerActivity.class);
           cordova.getActivity().startActivity(intent);
    }
}
