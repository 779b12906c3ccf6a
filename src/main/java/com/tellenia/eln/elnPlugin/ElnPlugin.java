/*
 * Cordova plugin that dispatches each JavaScript call by action name to an action object held in a
 * static map. The three download actions take extra arguments, the web view's view and a lazily
 * created network popup window, so they are cast to their concrete classes and called through a
 * wider exec. For dataPlayer the plugin keeps the callback and subscribes itself to EventBus, and
 * the event handler later returns the player state through that callback. Any exception from an
 * action becomes an error callback carrying a network-abnormal message, and execute reports every
 * action as handled.
 */
package com.tellenia.eln.elnPlugin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.eln.elnPlugin.action.ElnAddRemindAction;
import com.tellenia.eln.elnPlugin.action.ElnChangeDeleteButtonAction;
import com.tellenia.eln.elnPlugin.action.ElnCheckLearningStateAction;
import com.tellenia.eln.elnPlugin.action.ElnCourseDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnCourseLoadStateAction;
import com.tellenia.eln.elnPlugin.action.ElnCoursePlayerAction;
import com.tellenia.eln.elnPlugin.action.ElnCoursePlayerListAction;
import com.tellenia.eln.elnPlugin.action.ElnDataDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnDataPlayerAction;
import com.tellenia.eln.elnPlugin.action.ElnDataPlayerListAction;
import com.tellenia.eln.elnPlugin.action.ElnDeleteRemindAction;
import com.tellenia.eln.elnPlugin.action.ElnDownLoadedDiskSpaceAction;
import com.tellenia.eln.elnPlugin.action.ElnFileUploadAction;
import com.tellenia.eln.elnPlugin.action.ElnFreeDiskSpaceAction;
import com.tellenia.eln.elnPlugin.action.ElnGetAllReminddAction;
import com.tellenia.eln.elnPlugin.action.ElnGetCourseDownloadStatusAction;
import com.tellenia.eln.elnPlugin.action.ElnGetNotificationIdAction;
import com.tellenia.eln.elnPlugin.action.ElnGetRegistrationIdAction;
import com.tellenia.eln.elnPlugin.action.ElnGetWifiSettingAction;
import com.tellenia.eln.elnPlugin.action.ElnIsCourseLearnedAction;
import com.tellenia.eln.elnPlugin.action.ElnLoadCacheModelAction;
import com.tellenia.eln.elnPlugin.action.ElnLocalAppVersionAction;
import com.tellenia.eln.elnPlugin.action.ElnOpenWebViewControllerAction;
import com.tellenia.eln.elnPlugin.action.ElnQueryCourseDownloadListAction;
import com.tellenia.eln.elnPlugin.action.ElnQueryCourseStudyRemindAction;
import com.tellenia.eln.elnPlugin.action.ElnRemoveCourseDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnRemoveDataDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnRestartCourseDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnSetWifiSettingAction;
import com.tellenia.eln.elnPlugin.action.ElnShowWifiSettingAction;
import com.tellenia.eln.elnPlugin.action.ElnStopCourseDownloadAction;
import com.tellenia.eln.elnPlugin.action.ElnUpdateRemindAction;
import com.tellenia.eln.elnPlugin.action.ElnWebAudioPlayerAction;
import com.tellenia.eln.elnPlugin.action.ElnWebDocPlayerAction;
import com.tellenia.eln.elnPlugin.action.ElnWebVideoPlayerAction;
import com.tellenia.eln.elnPlugin.action.GetPackageNameAction;
import com.tellenia.eln.elnPlugin.action.StatisticsAction;
import com.tellenia.eln.event.ElnDataPlayerEvent;
import com.tellenia.eln.popupwindow.ElnNetWorkPopupWindow;
import com.tellenia.eln.utils.ElnMyProgressDialog;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.util.LogUtil;

public class ElnPlugin extends CordovaPlugin {
	/**
	 * Per-user preference keys; they stay null until setUserTag has run.
	 */
	public static String SETTING_WIFI ;
	public static String FIRST_OPEN_APK ;
	/**
	 * Shared by every plugin instance and filled once in the static block, so each action is one
	 * object reused for all calls; an action that keeps call state in fields, such as the course
	 * download action, has it replaced by the next call.
	 */
	private static Map<String, ElnBasePluginAction> actions = new HashMap<String, ElnBasePluginAction>();
	/**
	 * Context of the most recent execute call, whatever its action; onActivityResult answers this
	 * one.
	 */
	private CallbackContext callbackContext;
	private ElnNetWorkPopupWindow netWorkPopupWindow;
	/**
	 * Context of the latest dataPlayer call, answered each time an ElnDataPlayerEvent arrives.
	 */
	private CallbackContext ElnDataPlayerCallBackContext;

	static {
		// Keys are the action names JavaScript passes to execute; a name missing here yields null
		// and ends in the error callback.
		actions.put("loadCacheModel", new ElnLoadCacheModelAction());
		actions.put("freeDiskSpace", new ElnFreeDiskSpaceAction());
		actions.put("downLoadedDiskSpace", new ElnDownLoadedDiskSpaceAction());
		actions.put("fileUpload", new ElnFileUploadAction());
		actions.put("courseLoadState", new ElnCourseLoadStateAction());
		actions.put("changeDeleteButton", new ElnChangeDeleteButtonAction());
		actions.put("checkLearningState", new ElnCheckLearningStateAction());
		actions.put("getPackageName",new GetPackageNameAction());
		actions.put("logEvent",new StatisticsAction());
		actions.put("showWifiSetting",new ElnShowWifiSettingAction());
		actions.put("getWifiSetting",new ElnGetWifiSettingAction());
		actions.put("setWifiSetting",new ElnSetWifiSettingAction());
		actions.put("localAppVersion",new ElnLocalAppVersionAction());
		actions.put("openWebViewController",new ElnOpenWebViewControllerAction());
		actions.put("webDocPlayer",new ElnWebDocPlayerAction());
		actions.put("webAudioPlayer",new ElnWebAudioPlayerAction());
		actions.put("webVideoPlayer",new ElnWebVideoPlayerAction());

		actions.put("addRemind",new ElnAddRemindAction());
		actions.put("deleteRemind",new ElnDeleteRemindAction());
		actions.put("updateRemind",new ElnUpdateRemindAction());
		actions.put("getRegistrationId",new ElnGetRegistrationIdAction());
		actions.put("getNotificationId",new ElnGetNotificationIdAction());
		actions.put("getAllRemind",new ElnGetAllReminddAction());
		actions.put("queryCourseStudyRemind",new ElnQueryCourseStudyRemindAction());
		actions.put("getCourseDownloadStatus",new ElnGetCourseDownloadStatusAction());

		actions.put("isCourseLearned",new ElnIsCourseLearnedAction());

		//课程下载
		actions.put("courseDownload", new ElnCourseDownloadAction());
		actions.put("stopCourseDownload", new ElnStopCourseDownloadAction());
		actions.put("restartCourseDownload", new ElnRestartCourseDownloadAction());
		actions.put("removeCourseDownload", new ElnRemoveCourseDownloadAction());
		actions.put("coursePlayer", new ElnCoursePlayerAction());
		actions.put("coursePlayerList", new ElnCoursePlayerListAction());
		actions.put("queryCourseDownloadList", new ElnQueryCourseDownloadListAction());
		//资料下载
		actions.put("dataPlayer", new ElnDataPlayerAction());
		actions.put("dataPlayerList", new ElnDataPlayerListAction());
		actions.put("dataDownload", new ElnDataDownloadAction());
		actions.put("removeDataDownload", new ElnRemoveDataDownloadAction());
	}

	// 不同用户设置显示不同数据
	public static void setUserTag(String userId) {
		// A null or empty id falls back to the account saved in preferences.
		if (TextUtils.isEmpty(userId)) {
			userId = TelleniaPreferenceManager.instance().getUserAccount(BupmApplication.mContext);
		}
		// For an id u1 the keys become u1wifi and u1first_open_apk, so each user keeps separate
		// settings.
		SETTING_WIFI = userId + "wifi";
		FIRST_OPEN_APK = userId + "first_open_apk";
		// Points the course download manager at this user's data as well.
		ElnDownLoadCourse.getInstance().setDownLoadManager(userId);
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;

		LogUtil.i("startexecute-->action = " + action + "   args:" + args.toString());
		try {
			final ElnBasePluginAction act = actions.get(action);
			// These actions need the popup window and the view to anchor it, which the interface
			// method cannot pass, so the popup is built first and the six-argument overload is
			// called.
			if ("courseDownload".equals(action)) {
				initPopuWindow();
				((ElnCourseDownloadAction) act).exec(args, callbackContext, cordova, this, webView.getView(), netWorkPopupWindow);
			}else if ("dataDownload".equals(action)) {
					initPopuWindow();
					((ElnDataDownloadAction) act).exec(args, callbackContext, cordova, this, webView.getView(), netWorkPopupWindow);
			}else if ("restartCourseDownload".equals(action)) {
					initPopuWindow();
					((ElnRestartCourseDownloadAction) act).exec(args, callbackContext, cordova, this, webView.getView(), netWorkPopupWindow);
			}else if("dataPlayer".equals(action)){
				// Stored before exec so that a state event fired by the player finds a context to
				// answer.
				ElnDataPlayerCallBackContext = callbackContext;
				// 1.注册EventBus
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
				act.exec(args, callbackContext, cordova, this);
			}else{
					act.exec(args, callbackContext, cordova, this);
			}
		} catch (Exception e) {
			// Catches failures from the action itself and the NullPointerException that an unknown
			// action name causes.
			e.printStackTrace();
			callbackContext.error(ElnOtherutil.getNetWorkAbnormal(cordova.getActivity()));
		}

		// Returning true tells Cordova the action exists even when it failed; the failure was
		// already sent through the error callback.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ElnMyProgressDialog.cancelProgress();
		// Stops delivery of ElnDataPlayerEvent to this destroyed plugin.
		EventBus.getDefault().unregister(this);
	}

	private void initPopuWindow() {
		// Built once and reused for later download calls.
		if (netWorkPopupWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			cordova.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int mScreenWidth = dm.widthPixels;

			// Width is three quarters of the screen, e.g. 1080 pixels wide gives 810; height
			// matches the parent.
			netWorkPopupWindow = new ElnNetWorkPopupWindow(cordova.getActivity(),
					mScreenWidth *3/4, LinearLayout.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1002 returning result 1 is answered, with success 1, on the latest stored
		// callback; other results send nothing from here.
		if(requestCode == 1002 && resultCode == 1){
			callbackContext.success(1);
		}
	}

	//-------- 资料播放状态回调 ----------
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDestroyed(ElnDataPlayerEvent elnDataPlayerEvent) {
		// Null until the first dataPlayer call, so events before that are dropped.
		if(ElnDataPlayerCallBackContext != null) {
			ElnDataPlayerCallBackContext.success(elnDataPlayerEvent.getState());
		}
	}
}
