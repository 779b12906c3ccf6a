/*
 * Action that posts an empty task to the Cordova thread pool and leaves the callback context
 * unused, so the call gets no reply.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class ElnCheckLearningStateAction implements ElnBasePluginAction {
	@Override
	public void exec(JSONArray args, CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin webView) throws Exception {
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
}
