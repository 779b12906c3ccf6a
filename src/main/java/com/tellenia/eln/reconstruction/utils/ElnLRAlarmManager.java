/*
 * Schedules learning reminders as wake-up alarms that broadcast to ElnLRAlarmReceiver, and mirrors
 * each one in the local database through ElnLRDBUtils. Every alarm is keyed by a request code
 * derived from a notification id, so cancelling or updating one means rebuilding a PendingIntent
 * from that same id. requestRemind first cancels all stored alarms and drops the table, then
 * reloads the list from the server and adds each entry again. One shared instance holds the
 * database helper.
 */
package com.tellenia.eln.reconstruction.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tellenia.bupm.common.http.ElnHttpRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.eln.receiver.ElnLRAlarmReceiver;
import com.tellenia.eln.reconstruction.entity.ElnLREntity;
import com.tellenia.eln.utils.ElnUrl;
import com.m.cenarius.widget.LoginWidget;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;


public class ElnLRAlarmManager {

    /**
     * Message of the ElnLRException raised when a course already has a reminder at the same time.
     */
    public static final String CONTENT_EQUAL = "相同的课程不可以设置相同时间的提醒";

    private static ElnLRAlarmManager mAlarmManager;

    /**
     * Creates the single instance lazily; the class lock stops two threads that both see null from
     * each building one.
     */
    public static ElnLRAlarmManager getInstance() {
        if (mAlarmManager == null) {
            synchronized (ElnLRAlarmManager.class) {
                if (mAlarmManager == null) {
                    mAlarmManager = new ElnLRAlarmManager();
                }
            }
        }
        return mAlarmManager;
    }

    /**
     * Built together with the manager, so the database is opened on the first getInstance call.
     */
    private ElnLRDBUtils dbUtils = new ElnLRDBUtils();

    public ElnLRDBUtils getElnLearnRemindDBUtils() {
        return dbUtils;
    }

    /**
     * Parses the first eight characters of the id's CRC32 string as a decimal int; equal ids
     * always give equal codes, which is what lets a later cancel hit the same alarm. A shorter
     * string or non-digit characters make this throw.
     */
    private int getRemindID(String context) {
        return Integer.parseInt(BupmUtils.getInstance().getCRC32String(context).substring(0, 8));
    }

    /**
     * The broadcast matches an existing PendingIntent on action, target and request code, not
     * extras. FLAG_UPDATE_CURRENT then replaces the stored entity JSON with this one. Passing true
     * keys the intent by notificationIdOld so an update can reach the alarm set under the previous
     * id.
     */
    private PendingIntent getPendingIntent(Context context, ElnLREntity entity, boolean isUserNotificationId) {
        Intent intent = new Intent(context, ElnLRAlarmReceiver.class);
        intent.setAction("GBSS_LEARNING_REMIND");
        intent.putExtra("LR_Entity", JsonUtils.objectToJson(entity));
        String context_content = isUserNotificationId?entity.getNotificationIdOld():entity.getNotificationId();
        LogUtil.d("是否使用 isUserNotificationIdOld ：" + isUserNotificationId + "  notificationId为" + context_content);
        return PendingIntent.getBroadcast(context, getRemindID(context_content), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void addAlarm(Context context, ElnLREntity entity) throws Exception {
        if (entity == null) {
            throw new ElnLRException("ElnLREntity 对象为空");
        }
        PendingIntent pendingIntent = getPendingIntent(context, entity,false);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 19 plain set may be deferred and batched, so setExact is needed to fire at the
        // stated time.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, entity.getRemindTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, entity.getRemindTime(), pendingIntent);
        }
    }


    /**
     * Rejects a reminder whose remindTime equals one already stored for the same course. The alarm
     * is scheduled before the row is saved, so a failing save leaves an alarm without a row.
     */
    public void addAlarmAndDB(Context context, ElnLREntity entity) throws Exception {
        List<ElnLREntity> entityList = dbUtils.queryLearRemindByCourseID(entity.getCourseId());

        if(null != entityList){
            for (ElnLREntity localEntity :
                    entityList) {
                if(null != localEntity){
                    if(localEntity.getRemindTime() == entity.getRemindTime()){
                        throw new ElnLRException(CONTENT_EQUAL);
                    }
                }
            }
        }

        addAlarm(context, entity);
        dbUtils.addLearRemind(entity);
    }


    /**
     * Stops at the first exception: if the third entry repeats a time, the first two stay
     * scheduled and saved and the rest are skipped.
     */
    public void addAlarmList(Context context, List<ElnLREntity> list) throws Exception {
        if (list == null) {
            throw new ElnLRException("List<ElnLREntity> 对象为Null");
        }
        for (ElnLREntity entity : list){
            addAlarmAndDB(context,entity);
        }

    }


    public void removeAlarm(Context context, ElnLREntity entity) throws Exception {
        removeAlarm(context,entity,false);
    }

    public void removeAlarm(Context context, ElnLREntity entity,boolean isUserNotificationIdOld) throws Exception {

        PendingIntent pendingIntent = getPendingIntent(context, entity,isUserNotificationIdOld);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
    }


    /**
     * The row is deleted by the current notificationId, the same id the cancelled alarm was keyed
     * by.
     */
    public void removeAlarmAndDB(Context context, ElnLREntity entity) throws Exception {
        removeAlarm(context,entity);
        dbUtils.deleteLearRemind(entity.getNotificationId());
    }

    /**
     * Errors are only printed. If any cancel throws, dropTable is not reached and the rows remain.
     */
    public void removeAlarmList(Context context) {
        try{
            List<ElnLREntity> list =  dbUtils.queryLearRemindAllList();
            if (list == null) {
                throw new ElnLRException("List<ElnLREntity> 对象为Null");
            }
            for (ElnLREntity entity : list){
                removeAlarm(context, entity);
            }
            dbUtils.dropTable();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels the alarm under notificationIdOld, then schedules one under notificationId, so both
     * ids must be set before calling.
     */
    public void updateAlarm(Context context, ElnLREntity entity) throws Exception {
        removeAlarm(context,entity,true);

        addAlarm(context,entity);
    }

    /**
     * The database update also locates its row through notificationIdOld.
     */
    public void updateAlarmAndDB(Context context, ElnLREntity entity) throws Exception {
        updateAlarm(context, entity);
        dbUtils.updateLearRemind(entity);
    }

    /**
     * Local alarms and rows are cleared before the domain and token check, so when either is empty
     * no reminders remain at all.
     */
    public void requestRemind(final Context mContext) {
        removeAlarmList(mContext);
        if (StringUtils.isEmpty(AppConstants.URL_DOMAIN_GBSS) || StringUtils.isEmpty(LoginWidget.getAccessToken())) {
            LogUtil.i("AppConstants.URL_DOMAIN_GBSS 的值为空，请注意！！！");
            return;
        }
        ElnHttpRequest.getRequest(mContext, ElnUrl.URL_REMINE_LIST, new String[]{"url", ElnUrl.URL_REMINE_LIST}, new HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("学习提醒列表: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.optBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        JSONArray arr = json.optJSONArray("returnObject");
                        if (arr != null) {
                            // fastjson maps each object of returnObject onto an ElnLREntity, and
                            // every entry goes through the per-course duplicate-time check.
                            List<ElnLREntity> list = JSON.parseArray(arr.toString(), ElnLREntity.class);
                            ElnLRAlarmManager.this.addAlarmList(mContext, list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
