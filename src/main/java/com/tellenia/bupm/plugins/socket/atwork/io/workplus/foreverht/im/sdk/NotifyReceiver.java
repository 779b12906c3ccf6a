package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database.PushMessageDao;

/**
 * Receives the tap on a push notification (posted by PushNoticeManager): the user's unread notices
 * of its menu code are marked read, and BringToFrontReceiver then opens the app at the pushed page
 * with the same extras.
 */
public class NotifyReceiver extends BroadcastReceiver {

    public static final String EXTRA_MENU_CODE = "menuCode";
    public static final String EXTRA_USER_NAME = "userName";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String menuCode = intent.getStringExtra(EXTRA_MENU_CODE);
        if (menuCode != null) {
            PushMessageDao.getInstance().updateMsg(intent.getStringExtra(EXTRA_USER_NAME), menuCode);
        }
        Intent bringToFront = new Intent();
        bringToFront.setClassName(context, "com.tellenia.bupm.plugins.socket.BringToFrontReceiver");
        bringToFront.putExtras(intent);
        context.sendBroadcast(bringToFront);
    }

}
