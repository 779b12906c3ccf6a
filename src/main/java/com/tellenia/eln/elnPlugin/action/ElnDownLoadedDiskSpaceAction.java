/*
 * Cordova plugin action that reports the total size of the course download root, as computed by
 * ElnOtherutil.getSize, as a success result; the arguments are ignored and the size is computed on
 * the activity's UI thread.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class ElnDownLoadedDiskSpaceAction implements ElnBasePluginAction {

	@Override
	public void exec(JSONArray args, final CallbackContext callbackContext, CordovaInterface cordova,
			CordovaPlugin webView) throws Exception {
		cordova.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				File userCourseRoot = new File(ElnDBCourseUtil.get().getCourseFileRoot());
				// String.valueOf turns the size into text, so the page receives a string, not a
				// number.
				callbackContext.success(String.valueOf(ElnOtherutil.getSize(userCourseRoot)));
			}
		});
	}
}
