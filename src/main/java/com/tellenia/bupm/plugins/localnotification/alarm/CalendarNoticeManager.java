/*
 * Schedules the app's local calendar reminders and shows them as notifications. Tasks are stored
 * through AlarmTaskNoticeDao, and each one is armed as an AlarmManager RTC broadcast that carries
 * its id and attribute content. The broadcast reaches the NotificationReceiver that the
 * constructor registers. For repeating tasks, the receiver first arms the next occurrence, then
 * starts a per-task timer, kept in timerMap, that posts a notification and a floating window every
 * ten minutes. The cancel and delete methods look up the same PendingIntent and timer to stop
 * them. init must run before getInstance.
 */
package com.tellenia.bupm.plugins.localnotification.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.FloatWindowUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.db.DBUtil;
import com.tellenia.bupm.entity.AlarmTaskNoticeEntity;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.xutils.common.util.LogUtil;

/**
 * 本地定时通知管理器 *
 */

public class CalendarNoticeManager {

    /**
     * Extra keys shared by the alarm broadcast and the activity intent, so the receiver and the
     * opened screen read the same id and content.
     */
    public static final String TASK_ID = "alarmTaskNoticeEntityId";
    public static final String TASK_ATTRIBUTECONTENT = "alarmTaskNoticeEntityAttributeContent";
    public static final String TELLENIA_CALENDAR_NOTICE_ACTION = "tellenia_calendar_notice_action";
    private static final String TAG = "NoticeManager";
    private int count = 0;

    private AlarmTaskNoticeDao alarmTaskNoticeDao;
    private Context context;
    private float size;
    private NotificationManager notificationManager;

    private NotificationReceiver sendNotificationReceiver = new NotificationReceiver();
    private static CalendarNoticeManager noticaManager;
    private AlarmManager am;

    /**
     * One running repeat timer per task id; cancelExecuteTask removes and shuts it down, so a task
     * never keeps two timers through this map.
     */
    private HashMap<Long, ScheduledExecutorService> timerMap = new HashMap<>();
    /**
     * A single worker runs the startup reload serially; at most 1024 tasks can wait, and a further
     * submit throws RejectedExecutionException under AbortPolicy.
     */
    private ExecutorService executorPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024),
            new BasicThreadFactory.Builder().namingPattern("calendarNotice-schedule-pool-%d").daemon(false).build(),
            new ThreadPoolExecutor.AbortPolicy());

    /**
     * The DAO must exist before initAlarmTask, because the background reload reads and deletes
     * through it.
     */
    private CalendarNoticeManager(Context context) {
        this.context = context;
        this.size = context.getResources().getDimension(R.dimen.ChattingContentMinHeight);
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        registerSendNotificationReceiver();
        alarmTaskNoticeDao = new AlarmTaskNoticeDao(DBUtil.getDB(context));
        initAlarmTask();
    }

    /**
     * Only the first call creates the instance, so the context from that call is the one kept;
     * later calls are ignored.
     */
    public static void init(Context context) {
        if (noticaManager == null) {
            noticaManager = new CalendarNoticeManager(context);
        }
    }

    /**
     * Fails fast rather than returning null when init was never called.
     */
    public static CalendarNoticeManager getInstance() {
        if (noticaManager == null) {
            throw new RuntimeException("未调用初始化init方法");
        }
        return noticaManager;
    }

    /**
     * 初始化重复定时任务
     */
    private void initAlarmTask() {
        // Runs on executorPool, off the main thread, because it reads the database and re-arms
        // alarms for up to ten stored tasks.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                List<AlarmTaskNoticeEntity> list = findAlarmTasksTop10();
                for (int i = 0; i < list.size(); i++) {
                    AlarmTaskNoticeEntity entity = list.get(i);
                    HashMap<String, String> attMap = entity.getAttributeMap();
                    // repeatInterval codes as used below: 0 is one-shot, 1 daily, 2 weekly, 3
                    // monthly, 4 yearly.
                    long startTime = convertStartTime(attMap.get("firstTime"), Integer.parseInt(attMap.get("repeatInterval")));
                    // A repeating task is always rolled forward to the future by convertStartTime,
                    // so only one-shot tasks can land here as expired.
                    if (Integer.parseInt(attMap.get("repeatInterval")) == 0 && startTime < System.currentTimeMillis()) {
                        //若为单次定时任务且已过期，则删除该任务
                        alarmTaskNoticeDao.deleteById(entity);
                    } else {
                        showRepeatNotification(entity);
                    }
                }
                return null;
            }
        }.executeOnExecutor(executorPool, (Void[]) null);
    }

    /**
     * 定时通知 *
     */
    public void showRepeatNotification(AlarmTaskNoticeEntity entity) {
        // Returns silently for a missing entity or a missing attribute map.
        if (entity == null || entity.getAttributeMap() == null) {
            return;
        }
        LogUtil.e(TAG + "添加任务开始..." + entity.attributeContent);
        HashMap<String, String> attMap = entity.getAttributeMap();

        long mill = convertStartTime(attMap.get("firstTime").toString(), Integer.parseInt(attMap.get("repeatInterval").toString()));
        // The task is stored before the time check, so a past time is still saved; the id returned
        // by the insert becomes the PendingIntent request code and the extra.
        entity.id = alarmTaskNoticeDao.insert(entity);
        // A past start, or 0 from an unparseable firstTime, is stored but not armed.
        if (mill < System.currentTimeMillis()) {
            return;
        }

        LogUtil.e(TAG + "alarmTaskNoticeEntity.startTime=" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(mill)));
        // RTC uses wall-clock time and does not wake the device; a PendingIntent that matches an
        // existing one replaces that alarm instead of adding a second.
        am.set(AlarmManager.RTC, mill, createPendingIntentByEntity(entity));

        LogUtil.e(TAG + "currentTime =" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis())));

        LogUtil.e(TAG + "alarmTaskNoticeEntity.intervalMillis=" + entity.getAttributeMap().get("repeatInterval"));
    }

    private PendingIntent createPendingIntentByEntity(AlarmTaskNoticeEntity entity) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.SEND_NOTIFICATION_ACTION);
        // Delivered to this app only, so no other app receives the task's content.
        intent.setPackage(context.getPackageName());
        // Both extras travel with the broadcast, so the receiver rebuilds the entity without a
        // database read.
        intent.putExtra(TASK_ID, entity.id);
        intent.putExtra(TASK_ATTRIBUTECONTENT, entity.attributeContent);
        // The request code is the id truncated to int, so tasks with the same id share one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras, and am.cancel with a rebuilt
        // intent matches it.
        return PendingIntent.getBroadcast(context, (int) entity.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 转换重复定时任务时间
     */
    @SuppressWarnings("deprecation")
    private long convertStartTime(String firstTime, int repeatInterval) {
        // An empty or invalid firstTime yields 0, which callers treat as a time in the past.
        if (!TextUtil.isValidate(firstTime)) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        try {
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(firstTime);
            // With repeatInterval 0, the parsed firstTime is returned as is, even if it has
            // passed.
            if (repeatInterval > 0) {
                // Advances startDate until it is strictly after now. Example, daily: a start 2
                // days 3 hours ago gives day = 2, which leaves it 3 hours ago; the next pass gives
                // day = 0, so one day is added and the result is 21 hours ahead.
                while (startDate.getTime() <= System.currentTimeMillis()) {
                    int currentYear = cal.get(Calendar.YEAR);
                    int year = startDate.getYear() + 1900;
                    int yearDif = currentYear - year;
                    // cal holds "now" only until a monthly or yearly branch calls
                    // cal.setTime(startDate). After that, later passes measure from the moved
                    // start, so yearDif and monthDif become 0 and each pass steps by one unit.
                    long currentTime = cal.getTimeInMillis() - startDate.getTime();
                    switch (repeatInterval) {
                        case 0:
                            return 0;
                        case 1:
                            // Whole days elapsed; adding them keeps the original time of day and
                            // never overshoots. The loop then adds the final single day.
                            long day = currentTime / (1000 * 24 * 60 * 60);
                            if (day > 0L) {
                                startDate.setTime(startDate.getTime() + day * 24 * 60 * 60 * 1000);
                            } else if (day == 0L) {
                                startDate.setTime(startDate.getTime() + 24 * 60 * 60 * 1000);
                            }
                            break;
                        case 2:
                            long wee = currentTime / (1000 * 7 * 24 * 60 * 60);
                            if (wee > 0L) {
                                startDate.setTime(startDate.getTime() + wee * 7 * 24 * 60 * 60 * 1000);
                            } else if (wee == 0L) {
                                startDate.setTime(startDate.getTime() + 7 * 24 * 60 * 60 * 1000);
                            }
                            break;
                        case 3:
                            // Months between start and now. Example: a start in month 3 of last
                            // year with now in month 5 gives 12 + 5 - 3 = 14.
                            int monthDif = yearDif * 12 + cal.get(Calendar.MONTH) - startDate.getMonth();
                            if (monthDif > 0) {
                                // Calendar.add keeps the day of month where it can and clamps it,
                                // for example the 31st becomes the last day of a shorter month.
                                cal.setTime(startDate);
                                cal.add(Calendar.MONTH, monthDif);
                                startDate.setTime(cal.getTimeInMillis());
                            } else {
                                cal.setTime(startDate);
                                cal.add(Calendar.MONTH, 1);
                                startDate.setTime(cal.getTimeInMillis());
                            }
                            break;
                        case 4:
                            // Jumps by the number of calendar years since the start; if that is
                            // still not in the future, the next pass adds one year.
                            if (yearDif > 0) {
                                cal.setTime(startDate);
                                cal.add(Calendar.YEAR, yearDif * 1);
                                startDate.setTime(cal.getTimeInMillis());
                            } else {
                                cal.setTime(startDate);
                                cal.add(Calendar.YEAR, 1);
                                startDate.setTime(cal.getTimeInMillis());
                            }
                            break;
                    }
                }
            }
            // The result is the epoch millis of the adjusted start, read back through cal.
            cal.setTime(startDate);
            LogUtil.e(TAG + "convertStartTime:" + cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
                    + cal.get(Calendar.DAY_OF_MONTH));
            LogUtil.e(TAG + "convertStartTime:" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":"
                    + cal.get(Calendar.SECOND));
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            LogUtil.e(TAG + "日程管理任务时间解析异常");
        }
        // Reached only when firstTime does not match the yyyy-MM-dd HH:mm:ss pattern.
        return 0;
    }

    /**
     * Inner class, so it uses the manager's AlarmManager, timerMap and helpers directly.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            LogUtil.e(TAG + "onReceive_currentTime =" + Calendar.getInstance().getTime().toLocaleString());
            // A missing id extra becomes 0, and the entity is rebuilt from the extras alone.
            long taskNoticeId = intent.getLongExtra(TASK_ID, 0);
            String attributeContent = intent.getStringExtra(TASK_ATTRIBUTECONTENT);
            final AlarmTaskNoticeEntity alarmTaskNoticeEntity = new AlarmTaskNoticeEntity(taskNoticeId, attributeContent);
            final HashMap<String, String> alarmTaskAttibuteMap = alarmTaskNoticeEntity.getAttributeMap();
            String action = intent.getAction();
            // The filter admits only this action, so other intents fall through without effect.
            if (AppConstants.SEND_NOTIFICATION_ACTION.equals(action)) {
                //重复任务：设置下一次提醒时间
                if (alarmTaskAttibuteMap != null && Integer.parseInt(alarmTaskAttibuteMap.get("repeatInterval")) > 0) {
                    // The next occurrence is armed before the current one is shown, so a repeating
                    // task keeps firing even though each alarm fires once.
                    long nextStartTime = convertStartTime(alarmTaskAttibuteMap.get("firstTime"),
                            Integer.parseInt(alarmTaskAttibuteMap.get("repeatInterval")));
                    am.set(AlarmManager.RTC, nextStartTime,
                            createPendingIntentByEntity(alarmTaskNoticeEntity));
                }

                // Stops a timer still running from the previous firing of this task before
                // starting a new one.
                cancelExecuteTask(alarmTaskNoticeEntity);

                // Daemon threads, so the timer does not keep the process alive.
                ScheduledExecutorService timer = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder()
                        .namingPattern("calendarnotice-schedule-pool-%d").daemon(true).build());
                timer.scheduleAtFixedRate(new Runnable() {
                    int index = 0;

                    @Override
                    public void run() {
                        // index runs from 0 to repeatNumber, which gives repeatNumber + 1
                        // notifications ten minutes apart. The next run then shuts its own timer
                        // down through cancelExecuteTask.
                        if (index++ > Integer.parseInt(alarmTaskAttibuteMap.get("repeatNumber"))) {
                            cancelExecuteTask(alarmTaskNoticeEntity);
                            return;
                        }
                        LogUtil.e(TAG + "SendNotification =" + Calendar.getInstance().getTime().toLocaleString());
                        showNotification(alarmTaskNoticeEntity, true, true);
                    }
                }, 0, 10 * 60 * 1000, TimeUnit.MILLISECONDS);

                // Stored under the entity id so that cancelExecuteTask and deleteAlarmTask can
                // find it.
                timerMap.put(alarmTaskNoticeEntity.id, timer);
            }
        }
    }

    /**
     * 发送通知 *
     */
    public void showNotification(AlarmTaskNoticeEntity entity, boolean playSound, boolean vibrate) {
        long time = System.currentTimeMillis();
        // Caching the manager here is what gives cancleNotification something to cancel.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LogUtil.e(TAG + "CancelCurrentTask =" + Calendar.getInstance().getTime().toLocaleString());

        Intent intent = new Intent(TELLENIA_CALENDAR_NOTICE_ACTION);
        intent.setClassName(DeviceUtil.getPackageName(context), "com.tellenia.bupm.activity.GbssHomeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra(TASK_ATTRIBUTECONTENT, entity.attributeContent);
        intent.putExtra(TASK_ID, entity.id);

        // The same value is the activity PendingIntent request code and the notification id, so a
        // repeat for the same task replaces its earlier notification instead of stacking.
        int id = String.valueOf(entity.id).hashCode();
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        builder.setContentText(entity.getAttributeMap().get("title"));
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        builder.setWhen(time);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        Notification notification = builder.build();

        // Sound and vibration are added to the defaults after build, and they apply when the
        // notification is posted below.
        if (playSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        notificationManager.notify(id, notification);
        // Also shows a floating window with the same title; clicking it fires the same
        // PendingIntent as tapping the notification.
        FloatWindowUtils.createFloatWindow(context, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                entity.getAttributeMap().get("title"), time, new FloatWindowUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Does nothing until showNotification has run at least once in this process.
     */
    public void cancleNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void registerSendNotificationReceiver() {
        IntentFilter filter = new IntentFilter(AppConstants.SEND_NOTIFICATION_ACTION);
        // 33 is the API level of Android 13, where the not-exported flag is available.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(sendNotificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a receiver registered here is exported: only senders holding the
            // app's own signature permission (the alarms that this app sets) reach it.
            context.registerReceiver(sendNotificationReceiver, filter, context.getPackageName() + ".permission.SEND_NOTIFICATION", null);
        }
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered, for
     * example on a second call.
     */
    public void unregisterSendNotificationReceiver() {
        if (sendNotificationReceiver != null) {
            context.unregisterReceiver(sendNotificationReceiver);
        }
    }

    private void cancelShowRepeatNotification(PendingIntent pendingIntent) {
        am.cancel(pendingIntent);
    }

    /**
     * Rebuilds each stored task's PendingIntent only to cancel its alarm; stored rows and running
     * timers are left as they are.
     */
    public void cancelAllShowRepeatNotification() {
        LogUtil.e(TAG + "删除开始=");
        List<AlarmTaskNoticeEntity> list = alarmTaskNoticeDao.getListAll();
        if (list != null && list.size() > 0) {
            for (AlarmTaskNoticeEntity entity : list) {
                LogUtil.e(TAG + "删除内容 =" + entity.attributeContent);
                cancelShowRepeatNotification(createPendingIntentByEntity(entity));
            }
        }
    }

    /**
     * Returns early when the task has no timer, so it is safe to call before any firing.
     */
    public void cancelExecuteTask(AlarmTaskNoticeEntity alarmTaskNoticeEntity) {
        if (alarmTaskNoticeEntity == null || timerMap.get(alarmTaskNoticeEntity.id) == null) {
            return;
        }
        ScheduledExecutorService task = timerMap.remove(alarmTaskNoticeEntity.id);
        // shutdownNow stops further periodic runs; when this is called from the timer's own run,
        // the current run is its last.
        task.shutdownNow();
    }

    public List<AlarmTaskNoticeEntity> findAlarmTasks() {
        return alarmTaskNoticeDao.getListAll();
    }

    public List<AlarmTaskNoticeEntity> findAlarmTasksTop10() {
        return alarmTaskNoticeDao.getListTop10();
    }

    /**
     * Removes every stored task that the DAO query matches. It returns false only when the query
     * yields null, and true for an empty result.
     */
    public boolean deleteAlarmTask(AlarmTaskNoticeEntity entity) {
        List<AlarmTaskNoticeEntity> tasks = alarmTaskNoticeDao.query(entity);
        if (tasks == null) {
            return false;
        }
        // Per task: cancel the pending alarm, stop its repeat timer, then delete the row, so
        // nothing fires again from a deleted task.
        for (AlarmTaskNoticeEntity task : tasks) {
            am.cancel(createPendingIntentByEntity(task));
            cancelExecuteTask(task);
            alarmTaskNoticeDao.deleteById(task);
        }
        return true;
    }

    /**
     * Alarms are cancelled before the table is emptied, because cancelling needs the stored rows
     * to rebuild each PendingIntent.
     */
    public boolean deleteAllAlarmTask() {
        cancelAllShowRepeatNotification();
        // Running timers in timerMap are not touched here and stop only after their own count.
        alarmTaskNoticeDao.deleteData();
        return true;
    }

}
