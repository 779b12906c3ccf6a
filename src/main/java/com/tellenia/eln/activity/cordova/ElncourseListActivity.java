/*
 * Hosts the course list page and relays download progress into it. It registers on EventBus
 * through the base hook, turns each download event into JSON for the page, and unregisters in
 * onDestroy.
 */
package com.tellenia.eln.activity.cordova;

import android.os.Bundle;

import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.eln.bean.ElnCourseFile;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ElncourseListActivity extends CubeAndroid {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering are printed and swallowed, so teardown still completes.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下载事件
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateElnDownload(ElnUpdateElnDownloadEvent downLoadEvent) {
		// Builds one JSON object from the event's course id, status, file size, progress and
		// download type, then passes its text to the page under updateElnDownload. If a
		// JSONException is thrown, the page gets no update.
		JSONObject obj = new JSONObject();
		try {
			obj.put(ElnCourseFile.COURSEID, downLoadEvent.getCourseId());
			obj.put(ElnCourseFile.STATUS, downLoadEvent.getStatus_Int());
			obj.put(ElnCourseFile.FILE_SIZE, downLoadEvent.getFileSize());
			obj.put(ElnCourseFile.PROCESS, downLoadEvent.getProcess());
			obj.put(ElnCourseFile.DOWN_LOAD_TYPE, downLoadEvent.getDownloadType());
			loadJSObjectValue(ElnCourseFile.UPDATE_ELN_DOWNLOAD, obj.toString());
		} catch (JSONException ee) {
			ee.printStackTrace();
		}
	}
}
