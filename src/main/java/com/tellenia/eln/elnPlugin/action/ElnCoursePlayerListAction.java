/*
 * Opens a video or audio player for a whole playlist passed from JavaScript. exec accepts exactly
 * one argument: a JSON object with playerType, a courseDetails array and an optional isHide flag.
 * After storage permission is granted, each array element is parsed into a details entity. All
 * entities are then stamped with the same type and hide flag and wrapped in a PlayListEntity. Type
 * 2 launches the video activity and type 3 the audio activity, both with request code 1010. Any
 * other type launches nothing.
 */
package com.tellenia.eln.elnPlugin.action;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.utils.ElnOtherutil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 播放列表
 */
public class ElnCoursePlayerListAction implements ElnBasePluginAction {
	public ElnCoursePlayerListAction() {
	}

	@Override
	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, final CordovaPlugin plugin) throws Exception {
		// Any other argument count does nothing and sends no callback.
		if (args != null && args.length() == 1) {
			requsetSDPermissionFirst(args, cordova, plugin);
		}
	}

	private void requsetSDPermissionFirst(final JSONArray args, final CordovaInterface cordova, final CordovaPlugin plugin) {
		String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permission, new PermissionsResultAction() {

			// Stops a repeated onGranted on this callback object from opening the playlist twice.
			private boolean isFirst = true;

			@Override
			public void onGranted() {
				if (isFirst) {
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FileUtils.updateCacheDir(cordova.getActivity());
							// A JSONException, raised when the sole argument is not an object, is
							// only printed. No player opens and no toast appears.
							try {
								courseListExecute(args, cordova, plugin);
							} catch (JSONException e) {
								e.printStackTrace();
							}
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

	private void courseListExecute(final JSONArray args, final CordovaInterface cordova, CordovaPlugin plugin) throws JSONException {
		JSONObject jsonObject = args.getJSONObject(0);
		int playerType = jsonObject.optInt("playerType");
		JSONArray courseDetails = jsonObject.optJSONArray("courseDetails");
		boolean isHide = jsonObject.optBoolean("isHide", false);
		List<ElnCourseDetailsEntity> elnCourseDetailsEntityList = new ArrayList<ElnCourseDetailsEntity>();
		// A missing or empty array leaves the list empty, so courserPlayList shows the
		// missing-data toast.
		if (courseDetails != null && courseDetails.length() > 0) {
			for (int i = 0; i < courseDetails.length(); i++) {
				// optString on a nested object returns its JSON text, which fastjson then maps to
				// an entity.
				elnCourseDetailsEntityList.add(JSON.parseObject(courseDetails.optString(i), ElnCourseDetailsEntity.class));
			}
		}
		// Type and hide flag are applied to every entry alike. For example, playerType 2 with
		// three entries makes all three play in the video activity.
		for (ElnCourseDetailsEntity elnCourseDetailsEntity : elnCourseDetailsEntityList) {
			elnCourseDetailsEntity.setHide(isHide);
			elnCourseDetailsEntity.setPlayerType(playerType);
		}
		PlayListEntity playListEntity = new PlayListEntity(elnCourseDetailsEntityList);
		courserPlayList(cordova, playListEntity, plugin);
	}

	private void courserPlayList(CordovaInterface cordova, PlayListEntity playListEntity, CordovaPlugin plugin) {
		if (playListEntity == null || playListEntity.getCourseDetailsEntityList() == null || playListEntity.getCourseDetailsEntityList().size() == 0) {
			ElnOtherutil.showToast(cordova.getActivity(), "数据缺失，播放异常", 800);
			LogUtil.e("数据缺失，播放异常！！！");
		} else {
			Intent intent_course = new Intent();
			intent_course.putExtra("courseDetailsEntityList", playListEntity);
			intent_course.putExtra("courseType", "coursePlayer");
			// The first entry decides the activity. This holds for the whole list because every
			// entry was given the same type above.
			int playerType = playListEntity.getCourseDetailsEntityList().get(0).getPlayerType();
			// A type such as 0 passes the non-empty guard yet matches no case, so nothing opens.
			switch (playerType) {
				case 2:
					intent_course.setClass(cordova.getActivity(), ElnCourseVideoPlayerActivity.class);
					cordova.startActivityForResult(plugin, intent_course, 1010);
					break;
				case 3:
					intent_course.setClass(cordova.getActivity(), ElnCourseAudioPlayerActivity.class);
					cordova.startActivityForResult(plugin, intent_course, 1010);
					break;
			}
		}
	}
}
