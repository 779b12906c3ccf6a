/*
 * Contract for a named plugin action that the Cordova plugin runs, plus shared string constants.
 */
package com.tellenia.eln.elnPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public interface ElnBasePluginAction {


	String STUDY_STATUS_COMPLETE = "COMPLETE";

	String COURSE_PLAYER = "coursePlayer";

	String DATA_PLAYER = "dataPlayer";

	String COURSE_DETAILS_ENTITY_LIST = "courseDetailsEntityList";

	/**
	 * Runs the action with the JavaScript arguments; implementations answer through the callback
	 * context.
	 */
	void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception;
}
