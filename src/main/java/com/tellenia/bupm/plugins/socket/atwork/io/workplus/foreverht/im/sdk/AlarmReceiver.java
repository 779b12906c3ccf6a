/*
 * Handles each tick of the repeating IM alarm by starting ImSocketService. The service is
 * recreated if it is gone, or gets another start command if it is running.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AlarmReceiver","check im socket service alarm.....");

        Intent i = new Intent(context, ImSocketService.class);
       context.startService(i);

    }
}
