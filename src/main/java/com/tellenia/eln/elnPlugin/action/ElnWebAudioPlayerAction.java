/*
 * Opens the audio player activity for an online file. The URL comes from the first argument and is
 * passed as the downLoadUrl extra.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;

import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * com.tellenia.eln.elnPlugin.action.ElnWebAudioPlayerAction
 * 线上播放音频
 */
public class ElnWebAudioPlayerAction implements ElnBasePluginAction {
    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception{
        Intent intent = new Intent();
        // news_bulletin is set to true for every launch from this action.
        intent.putExtra("news_bulletin", true);
        // getString throws when the argument is missing, and the exception leaves exec before the
        // activity starts.
        intent.putExtra("downLoadUrl", args.getString(0));
        intent.setClass(cordova.getActivity(), ElnCourseAudioPlayerActivity.class);
        cordova.getActivity().startActivity(intent);
    }

}
