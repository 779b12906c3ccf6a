/*
 * Resumes paused, failed or waiting course downloads, either all of them or one course. The
 * seven-argument exec first checks network and storage permission. On Wi-Fi it starts at once. On
 * other networks it shows the popup, and this object, registered as the popup's listener, resumes
 * or declines when a button is pressed. args and callbackContext are kept in fields because that
 * choice arrives later. restartModel runs on a background task, and in the "all" case it answers 1
 * only after every download has acknowledged its start.
 */
package com.tellenia.eln.elnPlugin.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.interfaces.ElnDownLoadContinueListener;
import com.tellenia.eln.popupwindow.ElnNetWorkPopupWindow;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnCheckNetworkUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnUpLoadLogUtil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;
import com.tellenia.eln.xutilsdownload.ElnDownloadStartAndStopCallback;
import com.m.cenarius.utils.ToastUtils;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 开始下载
 */
public class ElnRestartCourseDownloadAction implements ElnDownLoadContinueListener {

    private Activity mContext;
    private JSONArray args;
    private CallbackContext callbackContext;


    /**
     * This overload holds the working logic. It takes the view and popup that the interface's
     * four-argument exec lacks.
     */
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView, View view, ElnNetWorkPopupWindow popupNearWidow) throws Exception{

        this.args=args;
        this.callbackContext=callbackContext;
        mContext=cordova.getActivity();
        // With no network only a toast is shown.
        if(!ElnCheckNetworkUtil.checkNetWork(cordova.getActivity())){
            ElnOtherutil.showToast(cordova.getActivity(), R.string.network_no,800);
        }else if(!PermissionsManager.getInstance().hasPermission(cordova.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")){
            ToastUtils.showToast(cordova.getActivity(), "没有手机存储权限，无法进行相关操作，请在设置中授权");
            callbackContext.success(0);
        }else{
            // Registering this object makes onDownloadContinueClick and onDownloadLaterClick below
            // receive the popup's button presses.
            if(popupNearWidow!=null){
                popupNearWidow.setDownLoadContinueListnear(this);
            }
            if(ElnOtherutil.getNetWorkTypeisWifi(cordova.getActivity())){
                restartModelForRun();
            }else{
                // On a non-Wi-Fi connection the user must confirm before anything starts.
                popupNearWidow.setDownloadLinearContinueView();
                popupNearWidow.showViewCenter(view);
            }
        }
    }
    @Override
   public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView)throws Exception{}

    private void restartModelForRun(){
        // At least one argument is required, otherwise the call answers 0.
        if(args != null && args.length() > 0){
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    restartModel();
                }
            });
        }else{
            callbackContext.success(0);
        }
    }



    /**
     * Counts the acknowledgements received during one "all" batch.
     */
    int size=0;
    /**
     * 继续下载
     */
    private void restartModel(){
        LogUtil.d("start:restartModel");
        try {
            // The first argument is either "all" or a single course id. getString throws when it
            // is missing, and that is answered with 0 in the catch below.
            final String msg=args.getString(0);
            // A missing download type defaults to 0.
            int downloadType=args.optInt(1,0);
            if(TextUtils.isEmpty(msg)){
                BupmUtils.getInstance().setMainCallback(callbackContext, 0);
                return;
            }
            ElnUpLoadLogUtil.getInstance().recordRegisterTime(mContext);
            if("all".equals(msg)){
                // Only records in the Pause, Failed or WAITING state are resumed.
                List<ElnCourseDownloadEntity>list=ElnDBCourseUtil.get().getDownStatusBean(new int[]{
                        ElnDownLoadStatus.Pause.status,ElnDownLoadStatus.Failed.status, ElnDownLoadStatus.WAITING.status});
                size=0;
                if(list==null || list.size()==0){
                    BupmUtils.getInstance().setMainCallback(callbackContext, 0);
                    return;
                }
                for(final ElnCourseDownloadEntity bean:list){
                    LogUtil.v("恢复下载时的状态："+bean.getStatus());
                    LogUtil.d("恢复所有课件下载");
                    // The first argument false selects continue, where the stop action passes
                    // true.
                    ElnDownLoadCourse.getInstance().stopOrCountiniuDownLoad(false,msg,
                            bean.getCourseId(),bean,downloadType,new ElnDownloadStartAndStopCallback() {

                        @Override
                        public void onDownLoadStartAndStopListener(int statusType) {
                            // Only a statusType of 0 counts. For example, with three records, the
                            // third such callback makes size equal 3 and posts success(1) to the
                            // main thread.
                            if(statusType == 0){
                                size++;
                                if(size == list.size()){
                                    x.task().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callbackContext.success(1);
                                        }
                                    });
                                }
                            }

                        }
                    });
                }

            }else{
                LogUtil.d("停止课件下载"+msg);
                // For one course, the id goes in the third argument, with an empty message and no
                // entity.
                ElnDownLoadCourse.getInstance().stopOrCountiniuDownLoad(false,"",
                        msg,null,downloadType,new ElnDownloadStartAndStopCallback() {

                    @Override
                    public void onDownLoadStartAndStopListener(int statusType) {
                        if(statusType ==0){
                            x.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackContext.success(1);
                                }
                            });
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
            BupmUtils.getInstance().setMainCallback(callbackContext, 0);
        }
        LogUtil.d("stop:restartModel");
    }


    /**
     * The popup's continue button takes the same path as a Wi-Fi connection.
     */
    @Override
    public void onDownloadContinueClick() {
        restartModelForRun();
    }

    /**
     * Declining answers 0, and nothing is resumed.
     */
    @Override
    public void onDownloadLaterClick() {
        callbackContext.success(0);
    }
}
