/*
 * Keeps the list of course downloads for the current user, persists each entry in a per-user
 * xUtils database, and runs the HTTP transfers. setDbManager must be called first: it opens the
 * database, hands it to ElnDBCourseUtil and reloads saved entries into the in-memory list in the
 * background. startDownload saves an entry, places it in the list and starts a request whose
 * ElnDownloadCallback is kept in callbackMap under that entry. The stop and remove methods find
 * the request through that map to cancel it. setDataToDB and removeDownload also keep the list and
 * the database in step.
 */
package com.tellenia.eln.xutilsdownload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnWifiDownloadSettingUti;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.utils.db.ElnDBUpdateUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 描述：下载管理器
 */
public final class ElnDownloadManager {
     // 优先级执行器 不会移除下载任务
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD,true);
    /**
     * Every request built in startDownloading uses the executor above, so at most two transfers
     * run at once and the others wait in its queue.
     */
    private static final int MAX_DOWNLOAD_THREAD = 2;
    /**
     * Set by createDb and left unchanged when opening the database fails, so it stays null if the
     * first open fails.
     */
    private DbManager db;
    /**
     * A copy-on-write list, so the for-each loops here walk a snapshot and never see a concurrent
     * modification even while background tasks add entries.
     */
    private List<ElnCourseDownloadEntity> downloadInfoList = new CopyOnWriteArrayList<ElnCourseDownloadEntity>();
    /**
     * Filled only when the request task posted by startDownloading runs, so an entry has no
     * callback here until then.
     */
    private final ConcurrentHashMap<ElnCourseDownloadEntity, ElnDownloadCallback> callbackMap = new ConcurrentHashMap<ElnCourseDownloadEntity, ElnDownloadCallback>();

    static {
        // 自定义ColumnConverter
        ColumnConverterFactory.registerColumnConverter(ElnDownLoadStatus.class, new ElnDownloadStateConverter());
    }

    /**
     * Returns the live list itself, so changes made by a caller change the manager's state.
     */
    public List<ElnCourseDownloadEntity> getDownloadInfoList() {
        return downloadInfoList;
    }

    //设置人员信息，更改数据库
    public void setDbManager(String bindingId) {
        // createDb must come before setDao, because setDao reads the db field that createDb
        // assigns.
        createDb(bindingId);
        ElnDBCourseUtil.get().setDao(db);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // 验证文件的存在
                    ElnDBCourseUtil.get().checkFileExist();
                    // File checks run before statuses are read back, and the loaded entries are
                    // appended to what the list already holds.
                    List<ElnCourseDownloadEntity> downloadEntityList=ElnDBCourseUtil.get().chageDwonStatus();
                    if(downloadEntityList!=null&&downloadEntityList.size()>0){
                        downloadInfoList.addAll(downloadEntityList);
                    }
                    ElnWifiDownloadSettingUti.getInstance().connectNetworkYes(ElnOtherutil.getNetworkInfo(BupmApplication.mContext));
                } catch (Exception ex) {
                    LogUtil.e(ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * 根据bindingID创建DB
     *
     * @param bindingId
     */
    public void createDb(String bindingId) {
        //用userId区分不同用户的数据库
        String userId = TextUtils.isEmpty(bindingId) ? BupmApplication.userBean.getUserId() : bindingId;
        // An empty bindingId falls back to the logged-in user's id; bindingId "abc" gives the
        // database "tellenia_abc".
        String dbName = "tellenia_" + userId;
        // Version 6 is the current schema, and the upgrade listener below brings older databases
        // up to it one step at a time.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(6)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        LogUtil.d("oldVersion版本号："+oldVersion);
                        // Each step from oldVersion to newVersion - 1 is visited; for example,
                        // going from 4 to 6 runs upgradeToVersion4 at i=4 and then
                        // upgradeToVersion5 at i=5, and other values of i do nothing.
                        for (int i=oldVersion;i<newVersion ;i++ ){
                            switch (i) {
                                case 4:
                                    upgradeToVersion4(db);
                                    break;
                               case 5:
                                   upgradeToVersion5(db);
                                   break;
                            }
                        }


                    }
                });

        try {
            // A DbException is only printed, so callers go on with whatever db held before.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the isClassCourse column to the download entity table; a failure is printed and does
     * not stop the open.
     */
    private void upgradeToVersion5(DbManager db)  {
        //添加字段
        try {
            db.addColumn(ElnCourseDownloadEntity.class,"isClassCourse");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void upgradeToVersion3(DbManager db) {
    }

    private void upgradeToVersion2(DbManager db){
    }

    /**
     * 数据库升级到版本4，删除旧表并迁移旧的下载数据
     *
     * @param db
     */
    private void upgradeToVersion4(DbManager db) {
        // The update utility must be given this db before the drops; any DbException skips the
        // remaining steps, so old entries may not be saved again.
        try {
            ElnDBUpdateUtil.getInstance().setDao(db);
            ElnDBUpdateUtil.getInstance().dropTable("download");
            ElnDBUpdateUtil.getInstance().dropTable("ApiBean");
            List<ElnCourseDownloadEntity> entities = ElnDBUpdateUtil.getInstance().findOldDownloadDataAll();
            if (entities != null) {
                db.saveBindingId(entities);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    /**
     * 验证表中是否存在对应的字段
     * @param db
     * @param table
     * @param columName
     * @return
     */
    private boolean isColumnExists(SQLiteDatabase db, String table, String columName) {
        boolean c = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sqlite_master where name = ? "
                    + "and sql like ?", new String[]{ table,"%" + columName + "%" });
            if (null != cursor && cursor.moveToFirst()) {
                c = true;
            }
        } catch (Exception e) {
            LogUtil.e("checkColumnExists2..." + e.getMessage());
            return c;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return c;
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    public ElnCourseDownloadEntity getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }


    /**
     * 按courseId和下载类型查找下载数据
     *@param courseId
     *@param downloadType
     *@return 找到的下载数据，没有时为null
     */

    public ElnCourseDownloadEntity getDownloadInfo(String courseId, int downloadType) {
        // Linear scan that returns the first entry matching both courseId and downloadType; it
        // returns null for an empty or null courseId or when nothing matches.
        if(TextUtils.isEmpty(courseId)) return null;
        ElnCourseDownloadEntity bean = null;
        for (ElnCourseDownloadEntity info : downloadInfoList) {
            if (courseId.equals(info.getCourseId())) {
                if (downloadType == info.getDownloadType()) {
                    bean = info;
                    break;
                }
            }
        }
        return bean;
    }

    /**
     * Stores a new entry at progress 0 in the Pause state, appends it to the list and posts an
     * update event; of the parameters, only entity is read.
     */
    public void setDataToDB(String bindId, String dir, String advertId, boolean isDir
            , boolean isAutoResume, ElnCourseDownloadEntity entity) throws DbException {
        entity.setProcess(0);
        entity.setStatus(ElnDownLoadStatus.Pause);

        ElnDBCourseUtil.get().saveDownBean(entity);
        downloadInfoList.add(entity);
        sendEventBus(entity);
    }

    /**
     * The event carries values copied at posting time, so later progress changes need a new event.
     */
    private void sendEventBus(ElnCourseDownloadEntity entity) {
        EventBus.getDefault().post(new ElnUpdateElnDownloadEvent(entity.getCourseId(), entity
                .getFileSize(),entity.getProcess(),entity.getStatus(),entity.getDownloadType()));

    }

    /**
     * 开始下载
     *
     * @param viewHolder 用于更新界面
     * @throws DbException
     */
    public synchronized void startDownload(final AbstractElnDownloadViewHolder viewHolder) throws DbException {
        // Synchronized, so two calls cannot interleave their save and start; a transfer starts
        // only when saveDownBean returns a stored entry, and the view holder is given that entry
        // first so startDownloading reads it.
        if (viewHolder == null) return;
        ElnCourseDownloadEntity bean = viewHolder.getEntity();
        ElnCourseDownloadEntity beanInDb = ElnDBCourseUtil.get().saveDownBean(bean);
        if (beanInDb != null) {
            viewHolder.update(beanInDb);
            startDownloading(viewHolder);
        }
    }

    /**
     * 开始下载流程
     *
     * @param viewHolder
     */
    private void startDownloading(final AbstractElnDownloadViewHolder viewHolder) {
        // The list is updated at once, while the request and its callbackMap entry are created
        // later in the posted task.
        final ElnCourseDownloadEntity entity = viewHolder.getEntity();
        addDownloadInfoList(entity);
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ElnDownloadCallback callback = new ElnDownloadCallback(viewHolder);
                callback.setDownloadManager(ElnDownloadManager.this);

                // The URL comes from getFileName and the target from getFileSavePath; with
                // auto-resume a partial file is continued, no rename or retry is done, and
                // cancelFast lets cancel stop the transfer promptly.
                RequestParams params = new RequestParams(entity.getFileName());
                params.setAutoResume(true);
                params.setAutoRename(false);
                params.setMaxRetryCount(0);
                params.setSaveFilePath(entity.getFileSavePath());
                params.setExecutor(executor);
                params.setCancelFast(true);

                final Callback.Cancelable cancelable = x.http().get(params, callback);

                callback.setCancelable(cancelable);
                callbackMap.put(entity, callback);
            }
        });
    }


    /**
     * Replaces an entry with the same course id and download type at its old position, or appends
     * otherwise; for example, adding course A as type 1 to [A/1, B/2] removes index 0 and inserts
     * the new entry there.
     */
    public void addDownloadInfoList(ElnCourseDownloadEntity entity) {
        // 已有相同课程和下载类型的条目时，在原位置替换
        int index = -1;
        for (int i = 0; i < downloadInfoList.size(); i++) {
            ElnCourseDownloadEntity element = downloadInfoList.get(i);
            // 条目出现更新
            if (element != null && element.getCourseId().equals(entity.getCourseId())) {
                if (element.getDownloadType() == entity.getDownloadType()) {
                    downloadInfoList.remove(i);
                    index = i;
                }
            }
        }
        if (index > -1) {
            downloadInfoList.add(index, entity);
        } else
            downloadInfoList.add(entity);
    }


    /**
     * 停止下载
     *
     * @param index
     */
    public void stopDownload(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        stopDownload(downloadInfoList.get(index));
    }

    public void stopDownload(final ElnCourseDownloadEntity entity) {
        stopDownload(entity, null);
    }

    /**
     * 停止下载
     *
     * @param entity
     * @param listener 停止下载的回调
     */
    public void stopDownload(final ElnCourseDownloadEntity entity, final ElnDownloadCallback.OnCancelableListener listener) {

        // Runs as a posted task; if no callback is registered for the entry, nothing is cancelled
        // and the listener is never called.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                ElnDownloadCallback callback = callbackMap.get(entity);
                if (callback != null) {
                    // The listener is attached before cancel so it receives this cancellation.
                    if (listener != null)
                        callback.setOnCancelListener(listener);
                    callback.cancel();
                }
            }
        });
    }

    /**
     * Cancels at once rather than through a posted task, and skips entries that have no request
     * yet.
     */
    public void stopAllDownload() {
        for (ElnCourseDownloadEntity entity : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(entity);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    public void removeDownload(int index) throws DbException {
        // The database row is deleted first; if delete throws, the transfer keeps running and the
        // entry stays in the list.
        ElnCourseDownloadEntity entity = downloadInfoList.get(index);
        db.delete(entity);
        stopDownload(entity);
        downloadInfoList.remove(index);
    }

    public void removeDownload(ElnCourseDownloadEntity entity, ElnDownloadCallback.OnCancelableListener callback) throws DbException {
        try {
            // The stop is only posted, so the callback is still in the map when deleteDelayTask is
            // called; the database row is not deleted here, and any exception is printed and
            // swallowed.
            stopDownload(entity, callback);
            downloadInfoList.remove(entity);
            if (callbackMap != null && callbackMap.get(entity) != null) {
                callbackMap.get(entity).deleteDelayTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
