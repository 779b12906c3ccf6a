/*
 * Drives course downloads from the UI. A lazily created singleton wraps a download manager and
 * starts, pauses, resumes or removes entries, wrapping each entity in a DownloadItemViewHolder.
 * That holder's refresh saves the entity and posts an ElnUpdateElnDownloadEvent on EventBus.
 * Whether an entry pauses or resumes depends on its current status, which is set and saved before
 * the manager is told to act. While any entry is downloading, a Handler polls the manager's list
 * every three seconds and posts progress events. setDownLoadManager must run before the other
 * operations, since they all use the manager it assigns.
 */
package com.tellenia.eln.xutilsdownload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.UnH5CourseZipAsynTask;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class ElnDownLoadCourse {
    private static final String TAG = ElnDownLoadCourse.class.getSimpleName();
    private static  ElnDownLoadCourse instance = null;
    public static final int STOP = 0;
    public static final int START = 0;
    private ElnDownloadManager downloadManager;
    
    /**
     * Creates the one shared instance on first call under the class lock, so concurrent first
     * calls still get the same instance.
     */
    public static synchronized ElnDownLoadCourse getInstance() {
        if (null == instance) {
            instance = new ElnDownLoadCourse();
        }
        return instance;
    }
    
    /**
     * Each call builds a new manager, points its database at dirName and replaces any earlier
     * manager. Every later operation uses whichever manager was set last.
     */
    public void setDownLoadManager(String dirName) {
        downloadManager = new ElnDownloadManager();
        downloadManager.setDbManager(dirName);
    }

    public ElnDownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * 开启下载
     *
     * @param entity 开始对象
     */
    public void downLoadStart(ElnCourseDownloadEntity entity) {
        try {
            //预先设置一下状态
            entity.setStatus(ElnDownLoadStatus.WAITING);
            // The holder's constructor calls refresh, which for WAITING saves the entity and posts
            // an event, so the status has to be set before the holder is built. A DbException is
            // only printed.
            downloadManager.startDownload(new DownloadItemViewHolder(entity));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除下载  修改状态
     *
     * @param entity
     * @param listener
     */
    public void removeDownLoad(ElnCourseDownloadEntity entity, ElnDownloadCallback.OnCancelableListener listener) {
        // A null entity is ignored. A DbException from the manager is only logged, so the caller
        // gets no failure signal.
        if (entity == null) return;
        try {
            downloadManager.removeDownload(entity,listener);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 停止下载  开启下载
     */
    public synchronized void stopOrCountiniuDownLoad(boolean isStartDownload, String type, ElnCourseDownloadEntity entity, int position) {
        // Passes an empty downloadClassType, which is never "all". The entity argument is
        // therefore ignored: the entry is looked up by type and position, and no UI callback is
        // given.
        stopOrCountiniuDownLoad(isStartDownload, "", type, entity, position, null);
    }

    /**
     * 开启下载  和停止下载对外提供的
     *
     * @param isStartDownload   是否开启下载 否则停止下载
     * @param downloadClassType 区分 单个 还是全部
     * @param type              类型  ELN  还是  MOCC
     * @param courseEntity      课程实体
     * @param position          条目的位置
     * @param callback          当前的回掉 区分UI回调
     */
    public void stopOrCountiniuDownLoad(boolean isStartDownload, String downloadClassType, String type, ElnCourseDownloadEntity courseEntity, int position, ElnDownloadStartAndStopCallback callback) {
        ElnCourseDownloadEntity entity = courseEntity;
        // Only "all" uses the passed entity. Any other value, null included, takes the entry at
        // position in the manager's list for type. A null entity from either source ends the call
        // silently.
        if (!"all".equals(downloadClassType)) {
            entity = downloadManager.getDownloadInfo(type, position);
        }
        if (entity == null) {
            return;
        }
        // Status picks the action. WAITING depends on isStartDownload, Downloading pauses, Pause
        // and Failed resume, and Success or any other status is left alone.
        ElnDownLoadStatus status = entity.getStatus();
        switch (status) {
            case WAITING:
                // For a waiting entry, a true isStartDownload marks it paused, saves it and stops
                // the task, reporting 0 to the callback only from the cancel listener. False
                // re-queues it as waiting and reports 0 at once.
                if (isStartDownload) {
                    try {
                        entity.setStatus(ElnDownLoadStatus.Pause);
                        ElnDBCourseUtil.get().saveDownBean(entity);
                        downloadManager.stopDownload(entity, new ElnDownloadCallback.OnCancelableListener() {
                            @Override
                            public void onCancle() {
                                if (callback != null)
                                    callback.onDownLoadStartAndStopListener(0);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //这里是点击开始下载
                    try {
                        entity.setStatus(ElnDownLoadStatus.WAITING);
                        ElnDBCourseUtil.get().saveDownBean(entity);
                        downloadManager.startDownload(new DownloadItemViewHolder(entity));
                        if (callback != null) callback.onDownLoadStartAndStopListener(0);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Downloading:    //下载中变为暂停
                LogUtil.v("下载中变为暂停：" + ElnDownLoadStatus.Pause.status);
                // The paused state is saved before the task is stopped. The UI callback hears of
                // it only through the cancel listener, not when stopDownload returns.
                entity.setStatus(ElnDownLoadStatus.Pause);
                ElnDBCourseUtil.get().saveDownBean(entity);
                downloadManager.stopDownload(entity, new ElnDownloadCallback.OnCancelableListener() {
                    @Override
                    public void onCancle() {
                        if (callback != null) callback.onDownLoadStartAndStopListener(0);
                    }
                });
                break;
            case Pause:
            case Failed:
                try {
                    LogUtil.v("暂停中变为下载：" + ElnDownLoadStatus.Downloading.status);
                    // Resumes by marking the entity Downloading first. The holder's constructor
                    // then refreshes with that status, saving it and starting the polling Handler
                    // if it is idle.
                    entity.setStatus(ElnDownLoadStatus.Downloading);
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    downloadManager.startDownload(new DownloadItemViewHolder(entity) {
                        // Per-holder flags, so the callback fires at most once for the first
                        // waiting notice and at most once for the first progress notice, not on
                        // every progress tick. Each override still calls super, so refresh runs
                        // every time.
                        boolean isLodingFrist = true;
                        boolean isWatingFrist = true;

                        @Override
                        public void onWaiting() {
                            super.onWaiting();
                            if (callback != null && isWatingFrist) {
                                callback.onDownLoadStartAndStopListener(0);
                                isWatingFrist = false;
                            }
                        }

                        @Override
                        public void onLoading(long total, long current) {
                            super.onLoading(total, current);
                            if (callback != null && isLodingFrist) {
                                callback.onDownLoadStartAndStopListener(0);
                                isLodingFrist = false;
                            }
                        }
                    });

                } catch (DbException e) {
                    LogUtil.e(e.getMessage(), e);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every hook except onDeleted funnels into refresh. Refresh acts on the entity's current
     * status rather than on which hook fired, so callers must set the status before the hook runs.
     */
    public class DownloadItemViewHolder extends AbstractElnDownloadViewHolder {
        private boolean isFirst = true;
        /**
         * Cleared on delete, on a pause with bytes left, on failure and on success. Set again
         * whenever a refresh sees Downloading.
         */
        boolean isActive = true;  // 是否在显示进度.

        public DownloadItemViewHolder(ElnCourseDownloadEntity courseEntity) {
            super(courseEntity);
            refresh(); // 刷新view
        }

        @Override
        public void update(ElnCourseDownloadEntity courseEntity) {
            super.update(courseEntity);
            refresh(); // 刷新view
        }

        @Override
        public void onDeleted() {
            isActive = false;
        }

        @Override
        public void onSuccess(File result) {
            refresh();
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            refresh();
        }

        @Override
        public void onWaiting() {
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            refresh();
        }

        @Override
        public void onStarted() {
            refresh();
        }

        @Override
        public void onLoading(long total, long current) {
            refresh();
        }

        /**
         * Each branch that announces the entity saves it through ElnDBCourseUtil first, so the
         * database already holds the state the event carries. The Downloading branch posts nothing
         * itself and leaves progress events to the polling Handler.
         */
        private void refresh() {
            if (entity == null) return;
            LogUtil.v("执行到这里");
            switch (entity.getStatus()) {
                case WAITING:
                    LogUtil.v("=====WAITING=====");
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    sendEventBus(entity);
                    break;
                case Downloading:
                    LogUtil.v("=====DOWNLOADING=====");
                    isActive = true;
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    sendMessageToEventBus();
                    break;
                case Pause:
                    LogUtil.v("=====PAUSE=====");
                // A pause is acted on only while progress differs from file size. For example,
                // process 500 of fileSize 500 saves and posts nothing, while 300 of 500 is saved
                // and announced.
                if(entity.getProcess()!=entity.getFileSize()){
                    isActive = false;
                    isFirst = true;
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    sendEventBus(entity);
                }
                    break;
                case Failed:
                    LogUtil.v("=====FAILED=====");
                    isActive = false;
                    isFirst = true;
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    sendEventBus(entity);
                    break;
                case Success:
                    LogUtil.v("=====SUCCESS=====");
                    // The stop time is stamped before saving, so the stored record carries it.
                    entity.setDownLoadStopTime(System.currentTimeMillis());
                    isActive = false;
                    isFirst = true;
                    ElnDBCourseUtil.get().saveDownBean(entity);
                    // A file name that is empty or lacks a ".zip" suffix (say "lesson.mp4") is
                    // copied into the course root under its cropped name. A name like "lesson.zip"
                    // is unpacked asynchronously into the zip root for its download type plus the
                    // course id, and its event is flagged as unzipping.
                    if (TextUtils.isEmpty(entity.getFileName()) || !entity.getFileName().endsWith(".zip")) {

                        String root = ElnDBCourseUtil.get().getCourseFileRoot();
                        String fileName = BupmUtils.getInstance().cropFileName(entity.getFileName());
                        ElnOtherutil.copySdcardFile(entity.getFileSavePath(), root + fileName);
                        sendEventBus(entity);
                    } else {
                        new UnH5CourseZipAsynTask(BupmApplication.mContext).execute(entity.getFileSavePath(),
                                ElnDBCourseUtil.get().getZipFileRoot(entity.getDownloadType()) + entity.getCourseId());
                        sendEventBus(entity, true, true);
                    }
                    break;
            }
        }
        /**
         * 这里使用handler的轮询，也可以使用定时器的轮询
         */
        private void sendMessageToEventBus() {
            // Sends the first poll only while isPolling is false. Once the Handler has run, it
            // reschedules itself and further calls here send nothing.
            if(!isPolling){
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Default event: no unzip flag and notifyAdapter true. Only the poller sends false.
     */
    private void sendEventBus(ElnCourseDownloadEntity entity) {
        sendEventBus(entity, false, true);
    }

    /**
     * Posts the entity's course id, file size, progress, status, save path and download type
     * together with the two flags, all read at the moment of posting.
     */
    private void sendEventBus(ElnCourseDownloadEntity entity, boolean isUnZip, boolean notifyAdapter) {
        EventBus.getDefault().post(new ElnUpdateElnDownloadEvent(entity.getCourseId(), entity.getFileSize(),
                entity.getProcess(), entity.getStatus(), entity.getFileSavePath(), entity.getDownloadType(), isUnZip, notifyAdapter));
    }
    /**
     * Set only inside handleMessage and cleared whenever polling stops. It keeps
     * sendMessageToEventBus from starting a second loop.
     */
    private boolean isPolling=false;//标识，当前是否在轮询标识
    /**
     * 使用handler轮询，也可以用定时器轮询。
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A missing manager or list ends polling and drops any queued poll message.
            if(null==downloadManager||null==downloadManager.getDownloadInfoList()){
                mHandler.removeMessages(0);
                isPolling=false;
                return;
            }
            isPolling=true;
            boolean isStillDownloading=false;
            // Only Downloading entries get an event, and it carries notifyAdapter false.
            for(ElnCourseDownloadEntity entity:downloadManager.getDownloadInfoList()){
                if(entity.getStatus()==ElnDownLoadStatus.Downloading){
                    sendEventBus(entity, false, false);
                    isStillDownloading=true;
                }
            }
            //如果仍然正在下载，则循环发送EVENTBUS（3秒）
            if(isStillDownloading){
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }else{
                mHandler.removeMessages(0);
                isPolling=false;
            }
        }
    };
}
