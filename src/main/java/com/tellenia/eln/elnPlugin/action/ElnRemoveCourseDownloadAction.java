/*
 * Deletes downloaded courses given as an array of ids in the first argument, and replies 1 once
 * every id has been handled. For each id, a running download is cancelled first and its files are
 * deleted from the cancel listener, while other records are removed and deleted straight away.
 * File deletion runs in background tasks, and each finished id calls countDown, which compares the
 * shared count with size to decide when to send the single reply. Without write-storage
 * permission, or with a malformed argument, the caller gets 0 immediately.
 */
package com.tellenia.eln.elnPlugin.action;

import android.Manifest;
import android.text.TextUtils;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnFileUtil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;
import com.tellenia.eln.xutilsdownload.ElnDownloadCallback;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.x;

/**
 * 删除课程
 */
public class ElnRemoveCourseDownloadAction implements ElnBasePluginAction {


    /**
     * Kept in a field because the final reply is sent from countDown, after exec has returned and
     * from a background task or the cancel listener.
     */
    CallbackContext callbackContext;

    /**
     * size is the number of ids in the current request and count is the number already finished;
     * every deletion of that request updates the same pair.
     */
    int size = 0;
    int count = 0;

    @Override
    public void exec(final JSONArray params, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        this.callbackContext = callbackContext;
        // Reset here so each new request on this instance starts counting from zero.
        count = 0;
        size = 0;
        // This check only shows a toast and answers 0; it does not request the permission.
        if (!PermissionsManager.getInstance().hasPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(cordova.getActivity(), "没有手机存储权限，无法进行相关操作，请在设置中授权");
            callbackContext.success(0);
            return;
        }
        if (params != null && params.length() == 1) {
            JSONArray list = params.optJSONArray(0);
            if (list != null) {
                // size is set before the loop, so an id with no record that counts down
                // immediately can't match it early. For example, with three ids, the first
                // countDown leaves count at 1, not 3.
                size = list.length();
                for (int i = 0; i < size; i++) {
                    // Always type 0. An id with no download record is counted at once without
                    // any deletion.
                    removeCourse(list.optString(i), 0);
                }
            } else {
                callbackContext.success(0);
            }
        } else {
            callbackContext.success(0);
        }
    }


    private void removeCourse(String id, final int type) {
        // The record is looked up by id and type in the download manager rather than read from the
        // database here.
        final ElnCourseDownloadEntity courseDownloadEntity = ElnDownLoadCourse.getInstance().getDownloadManager().getDownloadInfo(id, type);
        if (null != courseDownloadEntity) {
            // For a download in progress, file deletion is deferred until the listener's onCancle
            // runs.
            if (courseDownloadEntity.getStatus() == ElnDownLoadStatus.Downloading) {
                ElnDownLoadCourse.getInstance().removeDownLoad(
                        courseDownloadEntity, new ElnDownloadCallback.OnCancelableListener() {
                            @Override
                            public void onCancle() {
                                deleteFile(courseDownloadEntity);
                            }
                        });
            } else {
                // Any other state passes a null listener and deletes the files at once.
                ElnDownLoadCourse.getInstance().removeDownLoad(courseDownloadEntity, null);
                deleteFile(courseDownloadEntity);
            }
        } else {
            countDown();
        }
    }


    private void deleteFile(final ElnCourseDownloadEntity entity) {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                synchronizedDeleteFile(entity);
            }
        });
    }

    /**
     * Synchronized on the instance, so deletions for different ids run one at a time and their
     * countDown calls don't interleave.
     */
    private synchronized void synchronizedDeleteFile(ElnCourseDownloadEntity entity) {
        String fileUrl = "";
        String fileName = "";
        try {
            // The database row is removed before any files, so the record is gone even when there
            // is no file name.
            ElnDBCourseUtil.get().deleteDownBean(entity.getCourseId(), entity.getDownloadType());
            fileUrl = entity.getFileName();
            // With no file name there is nothing on disk to remove, so the id is counted and the
            // method returns early.
            if (TextUtils.isEmpty(fileUrl)) {
                countDown();
                return;
            }
            fileName = BupmUtils.getInstance().cropFileName(fileUrl);
            String root = ElnDBCourseUtil.get().getCacheRoot() + fileName;
            File file = new File(root);
            // Each root is checked first for the finished file and, only if that is absent, for a
            // partial file with ".tmp" appended to the cropped name.
            if (file.exists()) {
                file.delete();
            } else {
                File fileTemp = new File(root + ".tmp");
                if (fileTemp.exists()) {
                    fileTemp.delete();
                }
            }
            // The same check is repeated under the course file root, and then the folder named by
            // the course id is removed there.
            root = ElnDBCourseUtil.get().getCourseFileRoot() + fileName;
            file = new File(root);
            if (file.exists()) {
                file.delete();
            } else {
                File fileTemp = new File(root + ".tmp");
                if (fileTemp.exists()) {
                    fileTemp.delete();
                }
            }
            ElnFileUtil.deleteFolder(ElnDBCourseUtil.get().getCourseFileRoot() + entity.getCourseId());
        } catch (Exception e) {
            // Exceptions are only logged; the countDown below still runs, so a failure on one id
            // still counts toward the total.
            e.printStackTrace();
        }
        countDown();
    }

    /**
     * Synchronized because calls arrive from several background tasks and cancel listeners. When
     * count reaches size, both are reset to 0 and 1 is sent; with three ids, the third call sends
     * it.
     */
    private synchronized void countDown() {
        count++;
        if (count == size) {
            count = 0;
            size = 0;
            BupmUtils.getInstance().setMainCallback(callbackContext, 1);
        }
    }
}
