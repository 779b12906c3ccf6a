/*
 * Posts status-bar notifications and, optionally, a matching floating window through a
 * process-wide singleton. initNoticeManager must run first to supply the Context and
 * NotificationManager. showNotification then builds a broadcast PendingIntent for
 * NotificationReceiver, posts the notification under the current requestCode and increments it, so
 * each notification keeps its own id. When isShowFloatWindow is set, the same PendingIntent and id
 * go to the floating window, so tapping the window acts like tapping the notification and also
 * removes it. closeNotification clears both.
 */
package com.tellenia.bupm.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.NotificationEntity;
import com.tellenia.bupm.receiver.NotificationReceiver;

import org.xutils.common.util.LogUtil;

public class NotificationUtils {
    private static NotificationUtils manager;
    public NotificationManager mNotificationManager;
    private Context mContext;
    private int requestCode;
    private boolean isShowFloatWindow = true;

    public boolean isShowFloatWindow() {
        return isShowFloatWindow;
    }

    /**
     * Returns the singleton rather than this; the two are the same object once getInstance has
     * been used, so calls can be chained.
     */
    public NotificationUtils setShowFloatWindow(boolean isShowFloatWindow) {
        this.isShowFloatWindow = isShowFloatWindow;
        return manager;
    }

    /**
     * Double-checked creation under the class lock; the instance is built on the first call.
     */
    public static NotificationUtils getInstance() {
        if (manager == null) {
            synchronized (NotificationUtils.class) {
                if (manager == null) {
                    manager = new NotificationUtils();
                }
            }
        }
        return manager;
    }

    /**
     * Must be called before showNotification; without it mContext is null, and showNotification
     * fails inside its try block and only logs the error.
     */
    public void initNoticeManager(Context mContext) {
        this.mContext = mContext;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 关闭所有消息
     */
    public void closeNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        if (isShowFloatWindow) {
            FloatWindowUtils.removeView();
        }
    }

    /**
     * 显示消息
     *
     * @param notificationEntity
     */
    public void showNotification(NotificationEntity notificationEntity) {
        /**
         * 发出通知
         */
        try {
            long when = System.currentTimeMillis();
            Intent mIntent = new Intent();
            // 设置广播的Action
            mIntent.setAction(NotificationReceiver.NOTIFICATIONACTION);
            mIntent.putExtras(new Bundle());
            // requestCode differs for every notification, so each gets its own PendingIntent
            // instead of FLAG_UPDATE_CURRENT overwriting the extras of an earlier one.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(mContext, requestCode, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setAutoCancel(true)
                    .setContentTitle(notificationEntity.getContentTitle())
                    .setContentText(notificationEntity.getContentText())
                    .setContentIntent(mPendingIntent)
                    .setWhen(when)
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification mNotification = builder.build();
            // Assigning defaults replaces any default flags set through the builder with vibration
            // only.
            mNotification.defaults = Notification.DEFAULT_VIBRATE;
            // The id is read before the increment: the first notification gets 0 and the next gets
            // 1, so a later one does not replace an earlier one.
            int notifyId = requestCode;
            requestCode++;
            mNotificationManager.notify(notifyId, mNotification);

            if (isShowFloatWindow) {
                shouFloatWindow(notificationEntity, when, mPendingIntent, notifyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("NotificationUtils显示通知信息出错", e);
        }
    }

    /**
     * 弹出悬浮窗口显示通知，点击时发送通知的 PendingIntent 并取消该通知
     */
    private void shouFloatWindow(NotificationEntity notificationEntity, long when, final PendingIntent mPendingIntent, final int notifyId) {
        // Tapping the window fires the notification's PendingIntent and then cancels that
        // notification by id; if the PendingIntent was already canceled, the error is printed and
        // the notification stays.
        FloatWindowUtils.createFloatWindow(mContext, notificationEntity.getContentTitle(), notificationEntity.getContentText(),
                when, new FloatWindowUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            mPendingIntent.send();
                            mNotificationManager.cancel(notifyId);
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
