/*
 * Answers a Cordova call with the stored download state of one course. The course id comes from
 * the first argument, and the download record is looked up on the UI thread. Its id, file size,
 * progress and status go back as a JSON string through the success callback. Errors also go
 * through success, carrying a failure message built by ElnOtherutil.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class ElnCourseLoadStateAction implements ElnBasePluginAction {

	private final static String TAG = ElnCourseLoadStateAction.class.getSimpleName();

	@Override
	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin plugin) throws Exception {
		// getString throws JSONException when index 0 is missing, and that escapes exec before any
		// callback is sent.
		final String courseId = args.getString(0);
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElnCourseDownloadEntity elnCourseDownloadEntity = ElnDBCourseUtil.get().queryDownLoadBeanById(courseId, 0);
				JSONObject jsonObject = new JSONObject();
				try {
					// With no stored record, a blank entity fills the fields, so the caller still
					// gets the four keys instead of an error.
					if (elnCourseDownloadEntity == null) {
						elnCourseDownloadEntity = new ElnCourseDownloadEntity();
					}
					jsonObject.put("courseId", elnCourseDownloadEntity.getCourseId());
					jsonObject.put("fileSize", elnCourseDownloadEntity.getFileSize());
					jsonObject.put("process", elnCourseDownloadEntity.getProcess());
					jsonObject.put("status", elnCourseDownloadEntity.getStatus_Int());
					LogUtil.d("exec()-->content: " + jsonObject.toString());
					callbackContext.success(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// Both catch blocks answer with success, not error, so the JavaScript side
					// must tell failure apart by the message content.
					callbackContext.success(ElnOtherutil.getFailureMsg(cordova.getActivity(), "程序异常！！！"));
				} catch (Exception e) {
					e.printStackTrace();
					callbackContext.success(ElnOtherutil.getFailureMsg(cordova.getActivity(), "程序异常！！！"));
				}
			}
		});
	}
}
