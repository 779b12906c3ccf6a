/*
 * A general web page host that listens on EventBus and forwards app events into the page as
 * JavaScript calls. It registers itself on the bus through the base registration hook and
 * unregisters in onDestroy. Each subscriber runs on the main thread and checks its event, and most
 * also check appView. It then calls loadJS with a function name from ElnCourseFile plus arguments.
 * Player close, play progress, learned status, page refresh and download progress each map to one
 * page call.
 */
package com.tellenia.eln.activity.cordova;

import android.os.Bundle;
import android.text.TextUtils;

import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.event.UpdateLearnedStatusEvent;
import com.tellenia.bupm.event.VideaPlayProgressEvent;
import com.tellenia.eln.bean.ElnCourseFile;
import com.tellenia.eln.event.ElnDataPlayerEvent;
import com.tellenia.eln.event.ElnRefreshPageEvent;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class ElnOtherWebViewActivity extends CubeAndroid {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that any exception is only printed and the rest of teardown
        // is not affected.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 播放器关闭事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePlayer(ElnDataPlayerEvent _event) {
        // Only a CLOSE_DOWN state acts. A data player close refreshes the page's evaluation info,
        // a course player close calls the page's onResume function, and any other course type does
        // nothing.
        if(_event!=null&& _event.getState()==ElnDataPlayerEvent.CLOSE_DOWN&&appView!=null){
            String _courseType = _event.getCourseType();
            if("dataPlayer".equals(_courseType)){
                loadJS(ElnCourseFile.ELNBF_INFO_EVA_REFRESH);
            }else if("coursePlayer".equals(_courseType)){
                loadJS(ElnCourseFile.ON_RESUME);
            }
        }

    }

    // 更新进度条事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePlayProgress(VideaPlayProgressEvent _event) {
        // Position 0 passes, while a negative position or an empty course id is dropped. For
        // example, course c1 at position 120 gives loadJS("updatePage", "c1", "saveRate", "120").
        if (null != appView && null != _event &&_event.getCurrentPosition()>=0&&!TextUtils.isEmpty(_event.getCourseId())) {
            loadJS(ElnCourseFile.UPDATE_PAGE, _event.getCourseId(), ElnCourseFile.SAVE_RATE,String.valueOf(_event.getCurrentPosition()));
        }
    }

    // 更新学习完成状态事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLearnedStatus(UpdateLearnedStatusEvent _event) {
        // Only a learned event with a course id acts. The page gets updatePage with
        // course_details, refreshStudied and that id, so the details page reloads its studied
        // state.
        if (null != _event && _event.isLearned()&&!TextUtils.isEmpty(_event.getCourseId())) {
            loadJS(ElnCourseFile.UPDATE_PAGE, ElnCourseFile.COURSE_DETAILS, ElnCourseFile.REFRESH_STUDIED, _event.getCourseId());
        }
    }

    // 刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRefresh(ElnRefreshPageEvent event) {
        if (appView != null) {
            LogUtil.d("截取的url: " + appView.getUrl());
            LogUtil.d("sendRefresh--->>updatepage: " + event.getUpdatepage() + "  refreshPage:  " + event.getRefreshPage());
            // The action picks the call. updatePage needs a non-empty target page and passes the
            // refresh page with it, refreshPage takes no arguments, and any other action is
            // ignored.
            if (ElnCourseFile.UPDATE_PAGE.equals(event.getAction())) {
                if (!TextUtils.isEmpty(event.getUpdatepage())) {
                    loadJS(ElnCourseFile.UPDATE_PAGE, event.getUpdatepage(), event.getRefreshPage());
                }
            } else if (ElnCourseFile.REFRESH_PAGE.equals(event.getAction())) {
                loadJS(ElnCourseFile.REFRESH_PAGE);
            }
        }
    }


    // 下载事件
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateElnDownload(ElnUpdateElnDownloadEvent downLoadEvent) {
        // Packs the download event into one JSON object with courseId, status, fileSize, process
        // and downloadType. Its text goes to loadJSObjectValue under the updateElnDownload name,
        // and a JSONException only prints, so the page gets no update.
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
