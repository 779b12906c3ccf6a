/*
 * Stores push notices as PushNoticeMsg rows in the xUtils database bupm_push.db, using one lazily
 * created shared instance. In practice rows are keyed by menuCode: saveOrUpdate reuses an existing
 * row's id for the same menuCode, and delectByMenuCode removes every row with that code. Read
 * state is an isRead column per userName. The updateMsg and updatePhoneMessageMsg variants set it
 * to 1, and findUserUnReadMsg reads back the unread BUPM-Phone-Message rows. A DbException from
 * any call is printed and becomes false, null, an empty result or a no-op rather than being
 * rethrown.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database;

import android.text.TextUtils;

import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushNoticeMsg;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * @描述 数据库存放对象
 */
public class PushMessageDao {

    /**
     * Shared instance handed out by getInstance; it is null until the first call.
     */
    private static PushMessageDao pushMessageDao;

    /**
     * xUtils database manager opened in the constructor; if opening throws, the error is only
     * printed and this stays null.
     */
    private DbManager dao;

    public PushMessageDao() {

        DbManager.DaoConfig daoconfig = setDaoConfig();

        try {
            dao = x.getDb(daoconfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared DAO and creates it on first use; the second null check inside the lock
     * stops two threads that both saw null from each building one.
     */
    public static PushMessageDao getInstance() {
        if (pushMessageDao == null) {
            synchronized (PushMessageDao.class) {
                if (pushMessageDao == null) {
                    pushMessageDao = new PushMessageDao();
                }
            }
        }
        return pushMessageDao;
    }

    /**
     * Builds the database settings: file bupm_push.db at schema version 2, with write-ahead
     * logging switched on each time the database is opened.
     */
    private DbManager.DaoConfig setDaoConfig() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("bupm_push.db")
                .setDbVersion(2)//数据库版本号
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager dbManager) {
                        // 开启WAL
                        dbManager.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });

        return config;
    }

    /**
     * 数据库保存本次push信息
     *
     * @param pushNoticeMsg
     * @return
     */
    public boolean saveOrUpdate(PushNoticeMsg pushNoticeMsg) {

        try {
            // If a row with the same menuCode already exists, its id is copied onto the incoming
            // message, so the xUtils saveOrUpdate below rewrites that row instead of adding a
            // second one; e.g. a stored row with id 7 and menuCode A makes a new A message take id
            // 7.
            PushNoticeMsg msg = selectorByMenuCode(pushNoticeMsg.getMenuCode());
            if (msg != null) {
                int id = msg.getId();
                pushNoticeMsg.setId(id);
                LogUtil.v("数据库存在该数据信息，即将根据ID值替换此数据--->替换此数据的唯一ID: " + id);
            }

            dao.saveOrUpdate(pushNoticeMsg);
            LogUtil.v("数据库推送信息插入成功 --->menuCode: " + pushNoticeMsg.getMenuCode());
            // Returns true only when the write itself succeeds; a failed lookup above is swallowed
            // by selectorByMenuCode and just leads to a plain insert.
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.v("数据库推送信息插入失败 --->" + pushNoticeMsg.getMenuCode());
        }

        return false;
    }

    /**
     * 是否向数据库插入推送信息
     *
     * @param pushNoticeMsg
     * @return
     */
    public boolean isInsertPushNoticeMsg(PushNoticeMsg pushNoticeMsg) {

        // A null message counts as nothing stored, so insertion may go ahead; otherwise the stored
        // rows for its menuCode are deleted first, and the delete result decides.
        if (pushNoticeMsg == null) {
            LogUtil.v("数据库没有此信息，可以插入推送信息");
            return true;
        }

        LogUtil.v("数据库存有此信息，即将删除此信息，删除之后再插入");
        return delectByMenuCode(pushNoticeMsg.getMenuCode());
    }

    /**
     * 根据类型查询对应的记录
     *
     * @param menuCode
     * @return
     */
    public PushNoticeMsg selectorByMenuCode(String menuCode) {
        try {
            // Returns the first row whose menuCode matches, or null when none matches or the query
            // throws.
            PushNoticeMsg pushNoticeMsg = dao.selector(PushNoticeMsg.class)
                    .where("menuCode", "=", menuCode)
                    .findFirst();
            return pushNoticeMsg;

        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除指定记录
     *
     * @return delete true-删除成功 false--删除失败
     */
    public boolean delectByMenuCode(String menuCode) {
        boolean delete = false;
        try {
            // Removes every row with this menuCode, not just one; success means only that no
            // DbException was thrown, even if nothing matched.
            dao.delete(PushNoticeMsg.class, WhereBuilder.b("menuCode", "=", menuCode));
            delete = true;
            LogUtil.v("数据库推送信息删除成功 --->" + menuCode);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.v("数据库推送信息删除失败---->" + menuCode);
        }
        return delete;
    }

    /**
     * 更新messageList未读消息
     *
     * @param menuCode
     */
    public void updateMsg(String userName, String menuCode) {
        Integer integer = 1;

        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("isRead", integer));
        try {
            // A menuCode containing "BUPM-Phone-Message" marks only that exact code as read; any
            // other code marks every other code as read. A null menuCode, as passed by
            // updateMsg(userName), marks every unread row of this user as read.
            WhereBuilder where = menuCode == null ?
                    WhereBuilder.b("userName", "=", userName).and("isRead", "=", "0")
                    :
                    menuCode.contains("BUPM-Phone-Message") ?
                    WhereBuilder.b("userName", "=", userName).and("isRead", "=", "0").and("menuCode", "=", "BUPM-Phone-Message")
                    :
                    WhereBuilder.b("userName", "=", userName).and("isRead", "=", "0").and("menuCode", "!=", "BUPM-Phone-Message")
                    ;

            if(!TextUtils.isEmpty(menuCode)){}

            // Sets isRead to 1 in one statement on all rows the where clause above selects.
            dao.update(PushNoticeMsg.class,
                    where
                    ,
                    new KeyValue("isRead", integer));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updatePhoneMessageMsg(String userName, String menuCode) {
        Integer integer = 1;

        List<KeyValue> list = new ArrayList<>();
        list.add(new KeyValue("isRead", integer));
        try {
            // Always limits the update to this user's unread rows whose menuCode is exactly
            // BUPM-Phone-Message, whatever menuCode is passed.
            WhereBuilder where = WhereBuilder.b("userName", "=", userName).and("isRead", "=", "0").and("menuCode", "=", "BUPM-Phone-Message");

            if(!TextUtils.isEmpty(menuCode)){}

            dao.update(PushNoticeMsg.class,
                    where
                    ,
                    new KeyValue("isRead", integer));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新全部未读消息
     */
    public void updateMsg(String userName){
        updateMsg(userName, null);
    }

    public void updatePhoneMessageMsg(String userName){
        updatePhoneMessageMsg(userName, null);
    }

    /**
     * 查询所有未读信息
     *
     * @return
     */
    public ArrayList<PushNoticeMsg> findUserUnReadMsg(String userName, int pageNum) {
        int limit = 1000;
        try {
            // Returns at most 1000 of this user's unread BUPM-Phone-Message rows, newest
            // receiveTime first because the second orderBy argument asks for descending order; any
            // exception gives an empty list.
            ArrayList<PushNoticeMsg> pushNoticeMsgs = (ArrayList<PushNoticeMsg>)
                    dao.selector(PushNoticeMsg.class)
                            .where("isRead", "=", "0").and("userName", "=", userName).and("menuCode", "=", "BUPM-Phone-Message")
                            .orderBy("receiveTime", true)
                            .limit(limit)
                            .findAll();
            return pushNoticeMsgs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<PushNoticeMsg>();
    }

    public PushNoticeMsg findByMsgId(String id) {
        try {

            // Looks up by the deliveryId column; yields null when no row matches, but a fresh
            // empty PushNoticeMsg when the query throws.
            PushNoticeMsg pushNoticeMsg = dao.selector(PushNoticeMsg.class)
                    .where("deliveryId", "=", id)
                    .findFirst();
            return pushNoticeMsg;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new PushNoticeMsg();
    }

    /**
     * 清空所有数据
     */
    public void deleteAll() {
        try {
            // Deletes all rows of every user.
            dao.delete(PushNoticeMsg.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
