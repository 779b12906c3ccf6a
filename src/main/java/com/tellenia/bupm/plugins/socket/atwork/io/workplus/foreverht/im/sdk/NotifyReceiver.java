package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellenia.bupm.plugins.socket.BringToFrontReceiver;
import com.tellenia.bupm.plugins.socket.PushMessageManager;

/**
 * Receives the tap on a push notification (posted by PushNoticeManager): the notices of its menu
 * code count as seen, and BringToFrontReceiver then opens the app at the pushed page.
 */
public class NotifyReceiver extends BroadcastReceiver {

    public static final String EXTRA_MENU_CODE = "menuCode";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String menuCode = intent.getStringExtra(EXTRA_MENU_CODE);
        if (menuCode != null) {
            PushMessageManager.getInstance(context.getApplicationContext()).updatePushNoticeMsg(menuCode);
        }
        Intent bringToFront = new Intent(context, BringToFrontReceiver.class);
        bringToFront.putExtras(intent);
        context.sendBroadcast(bringToFront);
    }

}
