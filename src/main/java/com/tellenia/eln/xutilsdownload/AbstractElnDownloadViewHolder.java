/*
 * Base class for download listeners. It holds the course download entity that is being reported
 * on, and subclasses take each download stage, from waiting and progress through success, error,
 * cancel and delete, through the abstract hooks.
 */
package com.tellenia.eln.xutilsdownload;

import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;

import java.io.File;

import org.xutils.common.Callback;

public abstract class AbstractElnDownloadViewHolder {
    protected ElnCourseDownloadEntity entity;
    /**
     * 一般加载的holder,用于生成进度，状态的view
     */
    public AbstractElnDownloadViewHolder(ElnCourseDownloadEntity entity) {
        this.entity = entity;
    }

    public ElnCourseDownloadEntity getEntity() {
        return entity;
    }


    /**
     * Replaces the held entity. Subclasses override this to react, as ElnDownLoadCourse's holder
     * does by refreshing.
     */
    public void update(ElnCourseDownloadEntity entity) {
        this.entity = entity;
    }

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);

    public abstract void onLoading(long total, long current);

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onDeleted();

}
