/*
 * Adapts xUtils download callbacks to a course download entity and its view holder. Each lifecycle
 * event first writes the matching status, size or progress into the entity, then forwards to the
 * holder, whose handling reads that status. Cancellation is passed to a stored task handle, and a
 * one-shot listener fires when the cancel is reported. Success, error, cancel and holder switching
 * lock on the class object, so these are serialized across all instances.
 */
package com.tellenia.eln.xutilsdownload;

import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;

import java.io.File;

import org.xutils.common.Callback;

public class ElnDownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {
    /**
     * True from cancel() until onFinished resets it. isCancelled reports it.
     */
    private boolean cancelled = false;
    private ElnDownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    private ElnCourseDownloadEntity downloadInfo;
    private AbstractElnDownloadViewHolder viewHolder;
    private OnCancelableListener listener;

    public ElnDownloadCallback(AbstractElnDownloadViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    public void deleteDelayTask() {
        if (viewHolder != null) {
            viewHolder.onDeleted();
        }
    }

    /**
     * 切换 数据实体
     *
     * @param viewHolder
     * @return 是否成功
     */
    public boolean switchViewHolder(AbstractElnDownloadViewHolder viewHolder) {
        // A null holder is rejected with false and the current holder is kept. Otherwise the
        // entity is taken from the new holder, so later status writes go to that holder's entity.
        if (viewHolder == null) return false;
        this.viewHolder = viewHolder;
        synchronized (ElnDownloadCallback.class) {
            downloadInfo = viewHolder.getEntity();
            return true;
        }
    }
     public void setDownloadManager(ElnDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnCancelListener(OnCancelableListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWaiting() {
        downloadInfo.setStatus(ElnDownLoadStatus.WAITING);
        if (viewHolder != null) viewHolder.onWaiting();
    }

    @Override
    public void onStarted() {
        downloadInfo.setStatus(ElnDownLoadStatus.Downloading);
        if (viewHolder != null) viewHolder.onStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Progress reported with isDownloading false is ignored, leaving status, size and progress
        // unchanged.
        if (isDownloading) {
            downloadInfo.setStatus(ElnDownLoadStatus.Downloading);
            downloadInfo.setFileSize(total);
            downloadInfo.setProcess(current);
            if (viewHolder != null) viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        synchronized (ElnDownloadCallback.class) {
            downloadInfo.setStatus(ElnDownLoadStatus.Success);
            if (viewHolder != null) viewHolder.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (ElnDownloadCallback.class) {
            downloadInfo.setStatus(ElnDownLoadStatus.Failed);
            if (viewHolder != null) viewHolder.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (ElnDownloadCallback.class) {
            downloadInfo.setStatus(ElnDownLoadStatus.Pause);
            if (viewHolder != null) viewHolder.onCancelled(cex);
            // The listener is cleared after its first call, so one stop request yields one
            // notification even if cancel is reported again.
            if (listener != null) {
                listener.onCancle();
                listener=null;
            }
        }
    }

    @Override
    public void onFinished() {
        cancelled = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Forwards to the task handle given to setCancelable. Without one, only the flag changes.
        if (cancelable != null) cancelable.cancel();

    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public interface OnCancelableListener {
         void onCancle();
    }
}
