/*
 * Reacts to network changes for course downloads stored in ElnDBCourseUtil. On wifi it resumes
 * failed and waiting downloads if the wifi setting is on. On other networks it pauses active and
 * waiting downloads, and if any paused, failed or waiting downloads remain, it opens a dialog
 * activity three seconds later. The dialog's continue choice comes back through
 * onDownloadContinueClick, which resumes those downloads. setActivity must run first, because
 * mActivity supplies both the preference context and the activity that starts the dialog.
 */
package com.tellenia.eln.utils;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.eln.activity.ElnNetWorkDialogActivity;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.interfaces.ElnDownLoadContinueListener;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * wifi下载的设置
 */
public class ElnWifiDownloadSettingUti  implements ElnDownLoadContinueListener {
    private GbssHomeActivity mActivity;
    private static ElnWifiDownloadSettingUti elnWifiDownloadSettingUti=null;

    /**
     * The whole check-and-create runs under the class lock, so concurrent callers share one
     * instance.
     */
    public static ElnWifiDownloadSettingUti getInstance(){
        synchronized (ElnWifiDownloadSettingUti.class){
            if(elnWifiDownloadSettingUti==null){
                elnWifiDownloadSettingUti=new ElnWifiDownloadSettingUti();
            }
        }
        return elnWifiDownloadSettingUti;
    }
    public void  setActivity(GbssHomeActivity mActivity){
        this.mActivity=mActivity;
        // This method has an empty body, so in effect setActivity only stores the activity.
        showDwonLoadIsNoWifiPopuWindow();
    }

    public void connectNetworkYes(NetworkInfo mNetWorkInfo){
        if (mNetWorkInfo.getType() ==ConnectivityManager.TYPE_WIFI){//wifi网络
            LogUtil.d("wifi网络");
            isWifiContinuDownLoad();
        }else{
           // Passing true as isPause here stops in-progress and queued downloads before the user
           // is asked anything.
           isDownLoadFailedToDownLoad(true, ElnDownLoadStatus.Downloading.status,
                    ElnDownLoadStatus.WAITING.status);
            List<ElnCourseDownloadEntity> downStatusBean = ElnDBCourseUtil.get().getDownStatusBean(new int[]{ElnDownLoadStatus.Pause.status,
                    ElnDownLoadStatus.Failed.status,ElnDownLoadStatus.WAITING.status});

            if (downStatusBean != null&& downStatusBean.size()>0){
                // Runs after 3000 ms on the xUtils task controller. mActivity is read when the
                // task runs, not when it is posted.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(mActivity,ElnNetWorkDialogActivity.class);
                        intent.putExtra("download_tag","continue_download");
                        mActivity.startActivity(intent);

                    }
                },3000);

            }
        }
    }
    public void connectNetworkNo(){

    }

    public void  isWifiContinuDownLoad(){
        try {
            // The wifi setting defaults to false, so nothing resumes until it has been saved as
            // true. Any exception here is only logged.
            boolean option = ElnSharePreferenceUtils.getPrefBoolean(mActivity,ElnPlugin.SETTING_WIFI, false);
            if (option){
                isDownLoadFailedToDownLoad(false, ElnDownLoadStatus.Failed.status,
                        ElnDownLoadStatus.WAITING.status);
            }
        } catch (Exception e) {
            LogUtil.e("错误信息：", e);
        }
    }

    /**
     * Fetches entities whose status matches any of the given codes. For each one it calls
     * stopOrCountiniuDownLoad, passing isPause with the course id, the entity and its download
     * type. A null list does nothing.
     */
    public  void isDownLoadFailedToDownLoad(boolean isPause,int... status){
        List<ElnCourseDownloadEntity> downStatusBean = ElnDBCourseUtil.get().getDownStatusBean(status);
        if (downStatusBean!=null){
            for (ElnCourseDownloadEntity bean :downStatusBean) {
                LogUtil.v("课件此时的状态： "+bean.getStatus());
                if (bean != null) {
                    ElnDownLoadCourse.getInstance().stopOrCountiniuDownLoad(isPause, bean.getCourseId(), bean,bean.getDownloadType());
                }
            }
        }
    }

    @Override
    public void onDownloadContinueClick() {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                // Continue covers paused, failed and waiting downloads, while the wifi path in
                // isWifiContinuDownLoad skips paused ones.
                isDownLoadFailedToDownLoad(false, ElnDownLoadStatus.Pause.status, ElnDownLoadStatus.Failed.status, ElnDownLoadStatus.WAITING.status);
            }
        });
    }


    @Override
    public void onDownloadLaterClick() {

    }

    @Override
    public void exec(JSONArray args, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception {

    }
    private void showDwonLoadIsNoWifiPopuWindow(){
    }
}
