package com.tellenia.bupm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    public static String NOTIFICATIONACTION = "NotificationAction";

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
