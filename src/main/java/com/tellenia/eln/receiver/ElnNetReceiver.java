package com.tellenia.eln.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellenia.eln.utils.ElnCheckNetworkUtil;

/**
 * Registered by a player for "android.net.conn.CONNECTIVITY_CHANGE"; tells it when the device has
 * lost its network.
 */
public abstract class ElnNetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ElnCheckNetworkUtil.checkNetWork(context)) {
            onNetworkFalied();
        }
    }

    /** No network is connected any more. */
    public abstract void onNetworkFalied();
}
