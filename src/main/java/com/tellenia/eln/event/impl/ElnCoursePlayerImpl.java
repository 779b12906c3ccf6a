/*
 * Course-player base bound to one Activity. A constructor reads the launch Intent into entity and
 * fileUrl, then loads or creates the course's saved play record (playBean) and sets hasLearnFinish
 * if the course is already learned. checkExsit looks for the file under courseFileRoot and then in
 * the download cache; downLoad fetches it behind a progress dialog and ends in the
 * onDownloadSuccess or onDownloadFailed hooks. Leaving goes through checkLearnFinish, which exits
 * at once for learned courses and asks through a dialog otherwise. The hooks are empty here so
 * subclasses can override them.
 */
package com.tellenia.eln.event.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.event.UpdateLearnedStatusEvent;
import com.tellenia.eln.bean.ElnCoursePlayBean;
import com.tellenia.eln.event.ElnICoursePlayerEvent;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.widget.ElnIphoneWaitingDialog;
import com.tellenia.eln.widget.ElnMaterialDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ElnCoursePlayerImpl implements ElnICoursePlayerEvent {

	/**
	 * Guards updateLearnStatus so its save and broadcast run at most once per instance.
	 */
	boolean hasLearnFinish = false;
	Activity activity;

	public ElnCoursePlayBean playBean;
	public ElnCourseDetailsEntity entity;
	public String fileUrl;
	public String filename;
	/**
	 * Message shown when the user leaves before learning is done; empty unless a caller assigns
	 * it.
	 */
	public String noLearnTip = "";
	ElnMaterialDialog dialog = null;
	public String cacheRoot;
	public String courseFileRoot;

	private ElnIphoneWaitingDialog loadingDialog;
	private BaseRequest.HttpHelper helper;

	/**
	 * receiveParams must run before entity.getCourseId(); an Intent that is not a bulletin and has
	 * no courseDetailsEntity extra leaves entity null, and the lookup below then throws
	 * NullPointerException.
	 */
	public ElnCoursePlayerImpl(Activity activity, Intent intent) {
		this.activity = activity;
		cacheRoot = ElnDBCourseUtil.get().getCacheRoot();
		courseFileRoot = ElnDBCourseUtil.get().getCourseFileRoot();
		receiveParams(intent);
		downloadCacheBiz = new DownloadCacheBiz();
		playBean = ElnDBCourseUtil.get().queryCoursePlayBean(entity.getCourseId());
		// First play of this course: a record with progress 0, not evaluated and not finished is
		// saved right away, so the later progress and no-tip saves have a record to update.
		if (playBean == null) {
			playBean = new ElnCoursePlayBean();
			playBean.setCourseId(entity.getCourseId());
			playBean.setHasEvaluate(false);
			playBean.setLastPlayProgress(0);
			playBean.setLearnFinish(false);
			ElnDBCourseUtil.get().savePlayStatus(playBean);
		}
		// A course already Learned, including every bulletin entity built in receiveParams, starts
		// with the flag set, so updateLearnStatus will not post again.
		if (checkLearnStatus() == ElnCourseDetailsEntity.LearningStatus.Learned) {
			hasLearnFinish = true;
		}
	}
	
	/**
	 * Same setup as the Intent-only constructor, except that a non-null courseDetailsEntity is
	 * used in place of the Intent extra or the built bulletin entity.
	 */
	public ElnCoursePlayerImpl(Activity activity, Intent intent, ElnCourseDetailsEntity courseDetailsEntity) {
		this.activity = activity;
		cacheRoot = ElnDBCourseUtil.get().getCacheRoot();
		courseFileRoot = ElnDBCourseUtil.get().getCourseFileRoot();
		receiveParams(intent, courseDetailsEntity);
		downloadCacheBiz = new DownloadCacheBiz();
		playBean = ElnDBCourseUtil.get().queryCoursePlayBean(entity.getCourseId());
		if (playBean == null) {
			playBean = new ElnCoursePlayBean();
			playBean.setCourseId(entity.getCourseId());
			playBean.setHasEvaluate(false);
			playBean.setLastPlayProgress(0);
			playBean.setLearnFinish(false);
			ElnDBCourseUtil.get().savePlayStatus(playBean);
		}
		if (checkLearnStatus() == ElnCourseDetailsEntity.LearningStatus.Learned) {
			hasLearnFinish = true;
		}
	}
	

	@Override
	public void onDestoryActivity() {
	}

	@Override
	public File checkExsit(String url) {
		// url is joined to courseFileRoot by plain concatenation; no separator is added.
		File file = new File(courseFileRoot + url);
		if (file.exists()) {
			return file;
		}
		// 判断本地缓存
		File file2 = downloadCacheBiz.getDownloadFile(fileUrl, url, null, DownloadCacheBiz.FileCacheType.OTHER);
		if (file2 != null && file2.exists()) {
			return file2;
		} else {
			return null;
		}

	}

	@Override
	public void downLoad(String url, String filename) {
		// The returned helper is kept so httpCancel can stop this download; a later call replaces
		// it.
		helper = downloadCacheBiz.loadFile(activity, url, filename, null, null, false, DownloadCacheBiz.FileCacheType.OTHER,
				new HttpDLCallback() {

					@Override
					public void onStarted() {
						setLodingDialogMessage("加载中，请稍后...");
					}

					@Override
					public void onLoading(long total, long current, boolean isDownloading) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							// Percent of bytes received, e.g. current 300 of total 1200 gives 25;
							// with total 0 the double division yields Infinity or NaN, which the
							// int cast turns into Integer.MAX_VALUE or 0.
							int progress = (int) ((double) current / total * 100.0);
							loadingDialog.setMessage("正在加载 " + progress + "%");
						}
					}

					@Override
					public void onSuccess(File file) {
						// A success callback without an existing file is handled as a failure.
						if (null != file && file.exists()) {
							onDownloadSuccess(file);
						} else {
							onDownloadFailed();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						onDownloadFailed();
					}

					@Override
					public void onFinished() {
						dismissLoading();
					}
				});
	}

	@Override
	public void updateLearnStatus() {
		if (hasLearnFinish) {
			return;
		}
		// The flag is set first, then playBean is persisted, the in-memory entity is marked
		// Learned, and UpdateLearnedStatusEvent is posted so course lists refresh.
		hasLearnFinish = true;
		playBean.setLearnFinish(true);
		ElnDBCourseUtil.get().savePlayStatus(playBean);
		entity.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learned.key);
		// 广播到列表刷新学习状态
		UpdateLearnedStatusEvent ule = new UpdateLearnedStatusEvent();
		ule.setLearned(true);
		ule.setCourseId(entity.getCourseId());
		EventBus.getDefault().post(ule);
	}

	@Override
	public void checkLearnFinish() {
		checkLearnFinish(null);
	}

	/**
	 * When event is given it replaces activity.finish() on every exit path, including those inside
	 * the dialog.
	 */
	public void checkLearnFinish(final OnFinishEvent event) {
		if (checkLearnStatus() == ElnCourseDetailsEntity.LearningStatus.Learned) {
			if (null == event) {
				activity.finish();
			} else {
				event.finishEvent();
			}
		} else {
			showDialog(noLearnTip, event);
		}
	}

	protected void showDialog(String message, final OnFinishEvent event) {
		try {
			// With no record, or after the user chose 不再提醒, the dialog is skipped and the player
			// exits at once.
			if (playBean == null || playBean.isNoTip()) {
				if (null == event) {
					activity.finish();
				} else {
					event.finishEvent();
				}
				return;
			}
			// 放弃 exits, 继续 only dismisses and stays on the course, and 不再提醒 saves noTip before
			// exiting.
			dialog = new ElnMaterialDialog(activity).setTitle("").setMessage(message)
					.setNegativeButton("放弃", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (null == event) {
								activity.finish();
							} else {
								event.finishEvent();
							}
						}
					}).setPositiveButton("继续", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					}).setOtherButton("不再提醒", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Setting noTip in the in-memory record makes later showDialog calls
							// on this instance skip the dialog.
							playBean.setNoTip(true);
							ElnDBCourseUtil.get().savePlayNoTip(playBean);
							if (null == event) {
								activity.finish();
							} else {
								event.finishEvent();
							}
						}
					}).setTitle("提示").setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismiss and cancel both go to the onDialogDismiss hook, which pairs
							// with onDialogShow called after show().
							onDialogDismiss();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							onDialogDismiss();
						}
					});
			dialog.show();
			onDialogShow();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onDialogShow() {
	}

	public void onDialogDismiss() {
	}

	@Override
	public void receiveParams(Intent intent) {
		receiveParams(intent, null);
	}
	
	public void receiveParams(Intent intent, ElnCourseDetailsEntity courseDetailsEntity) {
		// In the bulletin path the address comes from the downLoadUrl extra only when no entity
		// was passed in; a passed-in entity is used as it is.
		boolean bulletin = intent.getBooleanExtra("news_bulletin", false);
		if (bulletin) {// 课前公告，课后公告设置标志为已学习状态
			String downLoadUrl = intent.getStringExtra("downLoadUrl");
			String sTitle = intent.getStringExtra("sTitle");
			if (null == courseDetailsEntity) {
				courseDetailsEntity = new ElnCourseDetailsEntity();
				courseDetailsEntity.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learned.key);
				courseDetailsEntity.setFileName(downLoadUrl);
				if (sTitle != null) {
					courseDetailsEntity.setTitle(sTitle);
				}
				courseDetailsEntity.setFileName(downLoadUrl);
			}
			entity = courseDetailsEntity;
			if (TextUtils.isEmpty(entity.getFileName())) {
				ElnOtherutil.showToast(activity, "下载地址异常", 800);
				// Returns before fileUrl and filename are set, so both keep their earlier values,
				// null on the first call.
				return;
			}
			fileUrl = entity.getFileName();

		} else {
			if (null == courseDetailsEntity) {
				// If the Parcelable extra is missing, entity becomes null and fileUrl is left
				// unchanged.
				entity = (ElnCourseDetailsEntity) intent.getParcelableExtra("courseDetailsEntity");
			} else {
				entity = courseDetailsEntity;
			}
			if (entity != null) {
				fileUrl = entity.getFileName();
			}
		}
		if (!TextUtils.isEmpty(fileUrl)) {
			filename = BupmUtils.getInstance().cropFileName(fileUrl);
		} else {
			ElnOtherutil.showToast(activity, "播放地址异常", 800);
		}
	}

	@Override
	public void learning() {
		// Only moves status forward to Learning; a Learned course is never set back.
		if (checkLearnStatus() != ElnCourseDetailsEntity.LearningStatus.Learned) {
			entity.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learning.key);
		}
	}

	@Override
	public boolean checkDownloading() {
		// 检测下载状态
		ElnCourseDownloadEntity downloadEntity = ElnDBCourseUtil.get().queryDownLoadBeanById(entity.getCourseId(),
				entity.getDownloadType());
		if (downloadEntity != null) {
			ElnDownLoadStatus status = downloadEntity.getStatus();
			// Downloading and Zip both count as in progress; any other status, or no download
			// record, gives false.
			if (status == ElnDownLoadStatus.Downloading || status == ElnDownLoadStatus.Zip) {
				return true;
			}
		}
		return false;
	}

	@Override
	public ElnCourseDetailsEntity.LearningStatus checkLearnStatus() {
		// A null entity counts as Learned, so checkLearnFinish exits without a prompt.
		if (entity != null) {
			return ElnCourseDetailsEntity.LearningStatus.get(entity.getLearningState());
		} else {
			return ElnCourseDetailsEntity.LearningStatus.Learned;
		}
	}

	/** 下载成功 **/
	public void onDownloadSuccess(File file) {

	}

	/** 下载失败 **/
	public void onDownloadFailed() {

	}

	/** 中断 **/
	public void onDownloadCancel() {

	}

	/**
	 * Creates the waiting dialog on first use; afterwards the same dialog is updated and shown
	 * again if hidden.
	 */
	public void setLodingDialogMessage(String msg) {
		if (null != loadingDialog) {
			loadingDialog.setMessage(msg);
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} else {
			loading(msg);
		}
	}

	public void loading(String msg) {
		try {
			loadingDialog = new ElnIphoneWaitingDialog(activity);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back calls the onDownloadCancel hook but returns false, so the dialog still
					// handles the key as usual.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						onDownloadCancel();
						return false;
					}
					return false;
				}
			});
			loadingDialog.show(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void httpCancel() {
		// Cancels only when a download has been started and is not already cancelled.
		if (helper != null && !helper.getCancelable().isCancelled()) {
			helper.getCancelable().cancel();
		}
	}

	/**
	 * Progress is kept in playBean and persisted; getLastLearnProgress returns the in-memory
	 * value, 0 for a new record.
	 */
	public void saveLearnProgress(int progress) {
		playBean.setLastPlayProgress(progress);
		ElnDBCourseUtil.get().savePlayProgress(playBean);
	}

	public int getLastLearnProgress() {
		return playBean.getLastPlayProgress();
	}

	public int getCurrentPosition() {
		// The entity's playTime, or 0 when there is no entity.
		return entity != null ? entity.getPlayTime() : 0;
	}

	/**
	 * Set in both constructors; no method called during construction uses it.
	 */
	private DownloadCacheBiz downloadCacheBiz;

	/**
	 * Lets the caller replace activity.finish() with its own way of leaving.
	 */
	public interface OnFinishEvent {
		void finishEvent();
	}
}
