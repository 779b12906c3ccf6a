/*
 * On every broadcast it gets, with no action check, calls requestRemind on the ElnLRAlarmManager
 * singleton with the receiving context.
 */
package com.tellenia.eln.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager;

/**
 * @description 接受开机广播，开机启动定时提醒
 * */
public class ElnBootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		ElnLRAlarmManager.getInstance().requestRemind(context);
	}
}
