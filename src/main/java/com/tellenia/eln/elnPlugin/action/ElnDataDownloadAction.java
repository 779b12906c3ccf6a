/*
 * Starts a courseware download from a Cordova call and answers the callback with 1 when the
 * download is started and 0 when it is not. The six-argument exec stores the cordova interface,
 * callback, anchor view and network popup in fields. It then checks the network, parses the
 * details and requests storage permission. When permission is granted, downloadExcute strips
 * spaces from the file URI and ensures the folders exist. On Wi-Fi it downloads at once; otherwise
 * it shows the popup, whose buttons come back through the ElnDownLoadListener methods. Those
 * methods read the stored fields, so they rely on exec and downloadExcute having run first, and a
 * later exec overwrites the fields.
 */
package com.tellenia.eln.elnPlugin.action;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.eln.interfaces.ElnDownLoadListener;
import com.tellenia.eln.popupwindow.ElnNetWorkPopupWindow;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.utils.ElnCheckNetworkUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 课件下载
 */

public class ElnDataDownloadAction implements ElnDownLoadListener {

	private CordovaInterface cordova;
	private CallbackContext callbackContext;
	private View view;
	private ElnNetWorkPopupWindow netWorkPopupWindow;
	private ElnCourseDetailsEntity entity;

	public ElnDataDownloadAction() {
	}

	/**
	 * The four-argument interface form is empty, so only the overload taking a view and a popup
	 * does any work.
	 */
	@Override
	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, final CordovaPlugin plugin) throws Exception {
	}

	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, final CordovaPlugin plugin, View view, ElnNetWorkPopupWindow netWorkPopupWindow) throws Exception {
		this.cordova = cordova;
		this.callbackContext = callbackContext;
		this.view = view;
		this.netWorkPopupWindow = netWorkPopupWindow;
		// Without a network connection, the user sees a toast and the caller gets 0 before any
		// parsing.
		if (!ElnCheckNetworkUtil.checkNetWork(cordova.getActivity())) {
			ElnOtherutil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.network_no), 800);
			callbackContext.success(0);
			return;
		}
		if (args != null && args.length() == 1) {
			String courseDetails = args.optString(0);
			// optString yields the text "null" for a JSON null entry, so that text is treated like
			// an absent argument.
			if (!TextUtils.isEmpty(courseDetails) && !"null".equals(courseDetails)) {
				ElnCourseDetailsEntity elnCourseDetailsEntity = JSON.parseObject(courseDetails, ElnCourseDetailsEntity.class);
				courserDownLoad(elnCourseDetailsEntity);
			} else {
				callbackContext.success(0);
			}
		} else {
			callbackContext.success(0);
		}
	}

	private void courserDownLoad(final ElnCourseDetailsEntity elnCourseDetailsEntity) {
		requestSDPermissionOnly(elnCourseDetailsEntity);
	}

	/**
	 * 仅仅请求读写存储卡权限
	 */
	public void requestSDPermissionOnly(final ElnCourseDetailsEntity elnCourseDetailsEntity) {
		String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permission, new PermissionsResultAction() {

			// Keeps a repeated onGranted on this callback object from starting the download twice.
			private boolean isFirst = true;

			@Override
			public void onGranted() {
				if (isFirst) {
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FileUtils.updateCacheDir(cordova.getActivity());
							downloadExcute(elnCourseDetailsEntity);
						}
					});
					isFirst = false;
				}
			}

			@Override
			public void onDenied(String permission) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Denial answers 0 first, then offers the dialog that opens the app
						// settings page.
						callbackContext.success(0);
						DialogUtils.showDialogPermission(cordova.getActivity(), "存储", null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cordova.getActivity().startActivity(PermissionPlugin.getAppDetailSettingIntent(cordova.getActivity()));
							}
						}).show();
					}
				});
			}
		});
	}

	private void downloadExcute(ElnCourseDetailsEntity elnCourseDetailsEntity) {
		if (elnCourseDetailsEntity != null && !StringUtils.isEmpty(elnCourseDetailsEntity.getFileName())) {
			// Every space is removed, so "a b.mp4" becomes "ab.mp4". This altered name is the one
			// later cropped into the save path.
			elnCourseDetailsEntity.setFileName(elnCourseDetailsEntity.getFileName().replace(" ", ""));
		}
		// The field is set before validation, so the popup callbacks and cropFileName work on this
		// same entity.
		entity = elnCourseDetailsEntity;
		if (elnCourseDetailsEntity != null) {
			final String downloadUri = elnCourseDetailsEntity.getFileName();
			// A URI of only whitespace, such as a tab, is rejected here along with an empty one.
			if (!TextUtils.isEmpty(downloadUri) && !TextUtils.isEmpty(downloadUri.trim())) {
				LogUtil.i("课件下载地址 ---> " + downloadUri);
				checkFolder();
				if (netWorkPopupWindow != null) {
					// The popup is wired as listener even on Wi-Fi, where it is not shown.
					netWorkPopupWindow.setDownLoadListnear(this);
				}
				boolean isWifi = ElnOtherutil.getNetWorkTypeisWifi(cordova.getActivity());
				if (isWifi) {
					downLoadCourse();
				} else {
					netWorkPopupWindow.setDownloadLinearStart();
					netWorkPopupWindow.showViewCenter(view);
				}
				// Returning skips the failure toast. The callback is answered later by
				// downLoadCourse or by onDownloadCancelClick.
				return;
			}
		}
		ElnOtherutil.showToast(cordova.getActivity(), "下载异常", 800);
		callbackContext.success(0);
	}

	private void checkFolder() {
		// Both the course file root and the cache root are created. The download itself saves into
		// the cache root.
		File cacheFile = new File(ElnDBCourseUtil.get().getCourseFileRoot());
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		File cacheFile1 = new File(ElnDBCourseUtil.get().getCacheRoot());
		if (!cacheFile1.exists()) {
			cacheFile1.mkdirs();
		}
	}

	/**
	 * Returns "" when no entity is stored; otherwise the name is cropped from the entity's file
	 * URI.
	 */
	private String cropFileName() {
		String fileSavePath = "";
		if (entity != null) {
			fileSavePath = BupmUtils.getInstance().cropFileName(entity.getFileName());
		}
		return fileSavePath;
	}

	@Override
	public void onDownloadNowClick() {
		downLoadCourse();
	}

	@Override
	public void onDownloadAddQueueClick() {
		ElnCourseDownloadEntity elnCourseDownloadEntity = new ElnCourseDownloadEntity();
		elnCourseDownloadEntity.setCourseDetails(entity);
		try {
			// The record is queued in the database with a path under the cache root instead of
			// being started now. Database errors are only printed.
			ElnDownLoadCourse.getInstance().getDownloadManager().setDataToDB(elnCourseDownloadEntity.getFileName(), cropFileName(), ElnDBCourseUtil.get().getCacheRoot(), true, false, elnCourseDownloadEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadCancelClick() {
		callbackContext.success(0);
	}

	private void downLoadCourse() {
		final String cropFileName = cropFileName();
		// 1 is sent before the background task runs, so it means the download was started, not
		// that it finished.
		callbackContext.success(1);
		// The work is handed to the xUtils task runner. The runnable reads the entity field when
		// it runs and saves to the cache root plus the cropped name.
		x.task().run(new Runnable() {
			@Override
			public void run() {
				ElnCourseDownloadEntity elnCourseDownloadEntity = new ElnCourseDownloadEntity();
				elnCourseDownloadEntity.setCourseDetails(entity);
				elnCourseDownloadEntity.setFileSavePath(ElnDBCourseUtil.get().getCacheRoot() + cropFileName);
				ElnDownLoadCourse.getInstance().downLoadStart(elnCourseDownloadEntity);
			}
		});
	}

}
