/*
 * Pauses course downloads, either every one that is downloading or waiting, or a single course by
 * id. exec checks network and storage permission and answers 0 when either is missing. The stop
 * itself runs on a background task. In the "all" case the size field counts acknowledgements, and
 * the callback gets 1 once every paused record has answered.
 */
package com.tellenia.eln.elnPlugin.action;

import android.text.TextUtils;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnCheckNetworkUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;
import com.tellenia.eln.xutilsdownload.ElnDownloadStartAndStopCallback;
import com.m.cenarius.utils.ToastUtils;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 暂停下载
 */
public class ElnStopCourseDownloadAction implements ElnBasePluginAction {

	@Override
	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin webView)throws Exception {
		// Unlike the restart action, a missing network also sends 0 to the callback.
		if(!ElnCheckNetworkUtil.checkNetWork(cordova.getActivity())){
			ElnOtherutil.showToast(cordova.getActivity(), R.string.network_no,800);
			callbackContext.success(0);
		}else if(!PermissionsManager.getInstance().hasPermission(cordova.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")){
			ToastUtils.showToast(cordova.getActivity(), "没有手机存储权限，无法进行相关操作，请在设置中授权");
			callbackContext.success(0);
		}else{
			// At least one argument is required, otherwise the call answers 0.
			if(args != null && args.length() > 0){
				x.task().run(new Runnable() {
					@Override
					public void run() {
						stopInstallModel(args,callbackContext,cordova);
					}
				});
			}else{
				callbackContext.success(0);
			}
		}
	}
	/**
	 * Counts acknowledgements within one "all" batch. It is reset before each batch starts.
	 */
	int size=0;
	/**
	 * 停止下载
	 */
	protected void stopInstallModel(JSONArray args,final CallbackContext callbackContext,final CordovaInterface cordova){
		LogUtil.d("start:stopInstallModel");
		try {
			// optString gives an empty string for a missing argument, so that case answers 0
			// through the empty check below instead of throwing.
			String msg=args.optString(0);
			// A missing download type defaults to 0.
			int downloadType=args.optInt(1,0);
			if(TextUtils.isEmpty(msg)){
				BupmUtils.getInstance().setMainCallback(callbackContext, 0);
				return;
			}
            if ("all".equals(msg)) {
                // Only records in the Downloading or WAITING state are paused.
                List<ElnCourseDownloadEntity> list=ElnDBCourseUtil.get().getDownStatusBean(
                        new int[]{ElnDownLoadStatus.Downloading.status, ElnDownLoadStatus.WAITING.status});
                if(list==null || list.size()==0){
                    BupmUtils.getInstance().setMainCallback(callbackContext, 0);
                    return;
                }
                size=0;
                for(final ElnCourseDownloadEntity bean:list){
                    LogUtil.v("暂停下载时的状态："+bean.getStatus());
                    LogUtil.d("停止所有课件下载");
                    // The first argument true selects stop, where the restart action passes false.
                    ElnDownLoadCourse.getInstance().stopOrCountiniuDownLoad(true,msg,bean.getCourseId(),bean,downloadType,new ElnDownloadStartAndStopCallback() {

                        @Override
                        public void onDownLoadStartAndStopListener(int statusType) {
                            // For example, with two records, the second callback with statusType 0
                            // makes size equal 2 and posts success(1) to the main thread.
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
				ElnDownLoadCourse.getInstance().stopOrCountiniuDownLoad(true,"",msg,null,downloadType,new ElnDownloadStartAndStopCallback() {

					@Override
					public void onDownLoadStartAndStopListener(int statusType) {
						if(statusType == 0){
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
		} catch (Exception e) {

			// Any exception is logged and answered with 0.
			e.printStackTrace();
			BupmUtils.getInstance().setMainCallback(callbackContext, 0);
		}
		LogUtil.d("stop:stopInstallModel");

	}


}
