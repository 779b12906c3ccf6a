/*
 * Hosts the download page and keeps it in step with downloads running in the app. Registration on
 * EventBus happens through the base hook, and each download event received is turned into a JSON
 * update for the page. The activity stops listening when it is destroyed.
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

/**
 * app要下样的activity
 */
public class ElndownLoadActivity extends CubeAndroid {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerEventBus() {
        // This registration is what lets updateElnDownload receive events, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from unregistering is printed and does not interrupt destruction.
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
        // Each event becomes one object such as {courseId, status, fileSize, process,
        // downloadType} and is sent to the page's updateElnDownload handler. If building the
        // object fails, the update is skipped.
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
