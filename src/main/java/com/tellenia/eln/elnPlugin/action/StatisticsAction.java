/*
 * Forwards an event from the web page to the StatService statistics library. exec logs the raw
 * arguments and then calls logEvent, which reads a name string from position 0 and an event string
 * from position 1 of args and passes both, with the current activity, to StatService.onEvent.
 */
package com.tellenia.eln.elnPlugin.action;

import com.baidu.mobstat.StatService;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

public class StatisticsAction implements ElnBasePluginAction {

	private void logEvent(CordovaInterface cordova, JSONArray args,
			CallbackContext callbackContext)
			throws JSONException {
		// Both positions must exist; getString throws JSONException otherwise, and exec passes it
		// on to its caller.
		String duName = args.getString(0);
		String duEvent = args.getString(1);
		StatService.onEvent(cordova.getActivity(), duName, duEvent);
	}

	@Override
	public void exec(JSONArray args, CallbackContext callbackContext,
			CordovaInterface cordova, CordovaPlugin webview) throws Exception {
		LogUtil.d("start:execute:-->action:-->16842797"
				+ "  args:-->" + args);
		// callbackContext is passed along but never used, so no success or error result is sent
		// back.
		logEvent(cordova, args, callbackContext);
		LogUtil.d("stop:execute");
	}
}
