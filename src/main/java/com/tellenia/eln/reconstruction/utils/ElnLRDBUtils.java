/*
 * Opens the LearnRemind.db database (version 1) through xUtils in its constructor and offers save,
 * delete, update, query and drop operations on ElnLREntity rows. Lookups filter one column by
 * equality and sort by remindTime. The alarm manager keeps one instance and calls it after each
 * alarm change.
 */
package com.tellenia.eln.reconstruction.utils;

import com.tellenia.eln.reconstruction.entity.ElnLREntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;


public class ElnLRDBUtils {

    /**
     * Stays null if opening fails, and every later call then throws NullPointerException.
     */
    private DbManager dao;

    public ElnLRDBUtils() {
        createDB();
    }

    private void createDB() {
        DbManager.DaoConfig option = new DbManager.DaoConfig()
                .setDbName("LearnRemind.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads run while a write is in progress.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Only logs the old version; no schema change is applied.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        LogUtil.d("oldVersion版本号：" + oldVersion);
                    }
                });
        try {
            dao = x.getDb(option);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void addLearRemind(ElnLREntity entity) throws Exception {
        if (entity == null) {
            throw new ElnLRException("ElnLREntity 对象为空");
        }
        dao.save(entity);
    }

    /**
     * Removes every row with this notificationId; no match removes nothing.
     */
    public void deleteLearRemind(String notificationId) throws Exception {
        dao.delete(ElnLREntity.class, WhereBuilder.b(ElnLREntity.D_NOTIFICATION_ID, "=", notificationId));
    }

    public ElnLREntity queryLearRemindByNotificationID(String keyValue) throws Exception {
        return queryLearRemind(ElnLREntity.D_NOTIFICATION_ID, keyValue);
    }

    public List<ElnLREntity> queryLearRemindByCourseID(String keyValue) throws Exception {
        return queryLearRemindAllListByKey(ElnLREntity.D_COURSE_ID,keyValue);
    }


    /**
     * findFirst gives the first match, or null when none exists.
     */
    public ElnLREntity queryLearRemind(String key, String keyValue) throws Exception {
        return dao.selector(ElnLREntity.class).where(key, "=", keyValue).findFirst();
    }

    public List<ElnLREntity> queryLearRemindAllListByKey(String key, String keyValue) throws Exception {
        // xUtils treats the boolean as descending, so the latest reminder comes first here;
        // queryLearRemindAllList passes false and sorts earliest first.
        List<ElnLREntity> entitys = dao.selector(ElnLREntity.class).where(key, "=", keyValue).orderBy(ElnLREntity.D_REMIND_TIME, true).findAll();

        return entitys;
    }

    public List<ElnLREntity> queryLearRemindAllList() throws Exception {
        return dao.selector(ElnLREntity.class).orderBy(ElnLREntity.D_REMIND_TIME, false).findAll();
    }

    /**
     * The stored row is found by notificationIdOld and its id copied onto the entity, so
     * dao.update overwrites that row, new notificationId included. With no match nothing is
     * written and no error is raised.
     */
    public void updateLearRemind(ElnLREntity entity) throws Exception {
        if (entity == null) {
            throw new ElnLRException("ElnLREntity 对象为空");
        }
        ElnLREntity entityTemp = queryLearRemindByNotificationID(entity.getNotificationIdOld());
        if (entityTemp != null) {
            entity.setId(entityTemp.getId());
            dao.update(entity);
        }
    }

    /**
     * Drops the whole table rather than deleting rows; errors are printed, not rethrown.
     */
    public void dropTable(){
        try {
            dao.dropTable(ElnLREntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
