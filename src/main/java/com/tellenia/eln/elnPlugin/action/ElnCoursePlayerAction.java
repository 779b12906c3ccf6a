/*
 * Opens the right course player for a Cordova call. exec reads the course id, player type,
 * optional details JSON and hide flag. When the details JSON is empty, it first fetches the
 * details by course id and continues in the listener. Storage permission is then requested, and
 * once it is granted the cache dir is refreshed and coursePlayerExecute dispatches. Types 2 and 3
 * go through a one-entry playlist to the video or audio activity. Types 0, 1 and 4 go through
 * courserPlayer to the image viewer, the PDF activity or an H5 web page.
 */
package com.tellenia.eln.elnPlugin.action;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.http.ElnHttpRequest;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseImageViewPagerActivity;
import com.tellenia.eln.activity.ElnCoursePdfPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.interfaces.ElnGetCourseDetailsListener;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

/**
 * 打开播放
 */
public class ElnCoursePlayerAction implements ElnBasePluginAction {

	/**
	 * Extra keys put on the intents and page options built below.
	 */
	public static final String COURSE_DETAILS_ENTITY = "courseDetailsEntity";
	public static final String COURSEWAREHOURS = "coursewareHours";
	public static final String NOTE_URL = "note_url";
	public static final String ISHIDE = "isHide";

	@Override
	public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, final CordovaPlugin plugin) throws Exception {
		if (args != null) {
			// The opt getters fall back to "", 0 and false for absent entries. So a call with only
			// a course id gets player type 0, which is the image viewer.
			String courseId = args.optString(0);
			final int playerType = args.optInt(1);
			String courseDetails = args.optString(2);
			final boolean isHide = args.optBoolean(3);
			// An empty details string means the entity must be fetched over HTTP by courseId
			// instead of parsed locally.
			if (!TextUtils.isEmpty(courseDetails)) {
				requsetSDPermissionFirst(cordova, plugin, playerType, JSON.parseObject(courseDetails, ElnCourseDetailsEntity.class), isHide);
			} else {
				// The permission step runs inside the listener, so playback waits until the
				// details request returns.
				ElnHttpRequest.getCourseDetails(courseId, cordova.getActivity(), new ElnGetCourseDetailsListener() {
					@Override
					public void getCourseDetails(ElnCourseDetailsEntity elnCourseDetailsEntity) {
						requsetSDPermissionFirst(cordova, plugin, playerType, elnCourseDetailsEntity, isHide);
					}
				});
			}
		}
	}

	private void requsetSDPermissionFirst(final CordovaInterface cordova, final CordovaPlugin plugin, final int playerType, final ElnCourseDetailsEntity elnCourseDetailsEntity, final boolean isHide) {
		String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permission, new PermissionsResultAction() {

			// This flag belongs to this one callback object and keeps the player from being
			// launched twice if onGranted fires more than once.
			private boolean isFirst = true;

			@Override
			public void onGranted() {
				if (isFirst) {
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FileUtils.updateCacheDir(cordova.getActivity());
							coursePlayerExecute(cordova, plugin, playerType, elnCourseDetailsEntity, isHide);
						}
					});
					// The flag is cleared right after posting, before the runnable runs, so a
					// second onGranted is ignored even if the first launch has not happened yet.
					isFirst = false;
				}
			}

			@Override
			public void onDenied(String permission) {
				// On denial nothing is launched. A dialog offers a button that opens this app's
				// system settings page so storage can be granted there.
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

	private void coursePlayerExecute(final CordovaInterface cordova, CordovaPlugin plugin, int playerType, ElnCourseDetailsEntity elnCourseDetailsEntity, boolean isHide) {
		// 2 = 视频, 3 = 音频, 走播放列表
		if ((playerType == 3 || playerType == 2) && elnCourseDetailsEntity != null) {
			// A null entity falls through to courserPlayer, which shows the missing-data toast.
			elnCourseDetailsEntity.setHide(isHide);
			// The type is stored on the entity because courserPlayList reads it from the first
			// list entry rather than taking it as a parameter.
			elnCourseDetailsEntity.setPlayerType(playerType);
			List<ElnCourseDetailsEntity> elnCourseDetailsEntityList = new ArrayList<ElnCourseDetailsEntity>();
			elnCourseDetailsEntityList.add(elnCourseDetailsEntity);
			PlayListEntity playListEntity = new PlayListEntity(elnCourseDetailsEntityList);
			courserPlayList(cordova, playListEntity, plugin);
		} else {
			courserPlayer(cordova, playerType, elnCourseDetailsEntity, plugin, isHide);
		}
	}

	/**
	 * A null entity shows the missing-data toast, for example type 2 with failed details. A
	 * non-null entity with a type other than 0, 1 or 4 matches no case and opens nothing.
	 */
	private void courserPlayer(CordovaInterface cordova, int playerType, ElnCourseDetailsEntity elnCourseDetailsEntity, CordovaPlugin plugin, boolean isHide) {
		if (elnCourseDetailsEntity == null) {
			ElnOtherutil.showToast(cordova.getActivity(), "数据缺失，播放异常", 800);
			LogUtil.e("数据缺失，播放异常！！！");
		} else {
			Intent intent_course = new Intent();
			intent_course.putExtra(COURSE_DETAILS_ENTITY, elnCourseDetailsEntity);
			intent_course.putExtra(ISHIDE, isHide);
			intent_course.putExtra("courseType", "coursePlayer");
			// The course id is appended to a relative page path. For example, course id "c1" gives
			// "...note/add?courseId=c1".
			intent_course.putExtra(NOTE_URL, "learn/pages/module_elnBf/index.html#/module_elnBf/note/add?courseId=" + elnCourseDetailsEntity.getCourseId());
			intent_course.putExtra(COURSEWAREHOURS, elnCourseDetailsEntity.getCoursewareHours());
			switch (playerType) {
				case 0:
					LogUtil.i("图片播放-->url: " + elnCourseDetailsEntity.getFileName());
					intent_course.putExtra("uris", elnCourseDetailsEntity.getFileName());
					intent_course.setClass(cordova.getActivity(), ElnCourseImageViewPagerActivity.class);
					// Every native player launch uses request code 1010. Cordova routes the result
					// to this plugin's onActivityResult under that code.
					cordova.startActivityForResult(plugin, intent_course, 1010);
					break;
				case 1:
					LogUtil.i("pdf-->url: " + elnCourseDetailsEntity.getFileName());
					// Unlike the image case, no "uris" extra is set. The PDF activity gets the
					// file name only through the entity extra.
					intent_course.setClass(cordova.getActivity(), ElnCoursePdfPlayerActivity.class);
					cordova.startActivityForResult(plugin, intent_course, 1010);
					break;
				case 4:
					// 优先使用课程id对应的本地解压目录, 没有则用在线地址
					String h5Path = ElnOtherutil.getH5Path(ElnDBCourseUtil.get().getCourseZipFileRoot() + elnCourseDetailsEntity.getCourseId());
					String url;
					// If no local path is found (an empty h5Path), the online package URL is used.
					// Otherwise the local path is turned into a file URL.
					if (TextUtils.isEmpty(h5Path)) {
						url = elnCourseDetailsEntity.getPackageUrl();
					} else {
						url = "file:///" + h5Path;
					}
					// The entity and course id travel as extras on the web-page option, so the
					// opened page knows which H5 course it shows.
					CubeAndroidOption option = new CubeAndroidOption.Builder()
							.setShowTitle(true)
							.setUrl(url)
							.setH5Course(true)
							.setTitleContent(elnCourseDetailsEntity.getTitle())
							.putHelpUriParam("{returnView:1}")
							.setParcelableExtra(COURSE_DETAILS_ENTITY, elnCourseDetailsEntity)
							.setStringExtra("courseId", elnCourseDetailsEntity.getCourseId())
							.setBooleanExtra("isH5Course", true)
							.build();
					new OpenWebPageBiz(cordova, plugin, option).openPage(cordova.getActivity(), true, 100, null);
					break;
			}
		}
	}

	/**
	 * Here the list always has exactly one entry, of type 2 or 3. The empty-list guard and the
	 * first-entry type lookup matter only in the shared playlist form.
	 */
	private void courserPlayList(CordovaInterface cordova, PlayListEntity playListEntity, CordovaPlugin plugin) {
		if (playListEntity == null || playListEntity.getCourseDetailsEntityList() == null || playListEntity.getCourseDetailsEntityList().size() == 0) {
			ElnOtherutil.showToast(cordova.getActivity(), "数据缺失，播放异常", 800);
			LogUtil.e("数据缺失，播放异常！！！");
		} else {
			Intent intent_course = new Intent();
			intent_course.putExtra("courseDetailsEntityList", playListEntity);
			intent_course.putExtra("courseType", "coursePlayer");
			int playerType = playListEntity.getCourseDetailsEntityList().get(0).getPlayerType();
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
