package com.tellenia.bupm.plugins.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tellenia.bupm.R;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.NotifyReceiver;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushNoticeMsg;

/**
 * 【推送】通知栏提醒：收到并存下的推送按推送设置（PushSettingManager）弹出通知，点击后交给
 * NotifyReceiver，带上推送的菜单代码、来源和跳转地址（pushUrl2、pushUrlType2）。
 */
public class PushNoticeManager {

    private static final String CHANNEL_ID = "push";

    private static PushNoticeManager instance;

    private Context context;

    private PushNoticeManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; pass an application context.
     */
    public static PushNoticeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushNoticeManager.class) {
                if (instance == null) {
                    instance = new PushNoticeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 弹出一条推送的通知；推送要求不提醒（showNotify 为 false）或消息通知总开关关闭时不弹。
     * 同一菜单代码的通知互相替换。
     */
    public void showNotification(PushNoticeMsg msg) {
        PushSettingManager setting = PushSettingManager.getInstance(context);
        if (!msg.showNotify || !setting.isPushNotice()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);

        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.putExtra(NotifyReceiver.EXTRA_MENU_CODE, msg.getMenuCode());
        intent.putExtra(NotifyReceiver.EXTRA_USER_NAME, msg.getUserName());
        intent.putExtra("source", msg.getSource());
        intent.putExtra("pushUrl2", msg.getPushUrl2());
        intent.putExtra("pushUrlType2", parseInt(msg.getPushUrlType2()));
        int notifyId = msg.getMenuCode() == null ? 0 : msg.getMenuCode().hashCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 渠道的声音和震动创建后不能再改，按推送设置分别使用不同的渠道
            String channelId = CHANNEL_ID + "_" + (setting.isPushVoice() ? 1 : 0) + (setting.isPushVibration() ? 1 : 0);
            NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
            if (!setting.isPushVoice()) {
                channel.setSound(null, null);
            }
            channel.enableVibration(setting.isPushVibration());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(msg.getTitle()) ? appName : msg.getTitle())
                .setContentText(msg.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        if (setting.isPushVoice()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (setting.isPushVibration()) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        manager.notify(notifyId, notification);
    }

    /**
     * 跳转类型是数字文本，没有或不是数字时为 -1（BringToFrontReceiver 的缺省值）
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }
}
