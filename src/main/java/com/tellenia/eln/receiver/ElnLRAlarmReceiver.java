/*
 * Handles the reminder alarm broadcast. It checks the action, wakes the screen, reads the reminder
 * JSON from the LR_ENTITY extra, and starts ElnLRAlarmDialogActivity with that same unparsed JSON
 * under the same key.
 */
package com.tellenia.eln.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tellenia.eln.activity.ElnLRAlarmDialogActivity;

import org.xutils.common.util.LogUtil;

/**
 * @ClassName ElnLRAlarmReceiver.java
 * @Description 课程提醒广播处理类
 * 
 * 必要的一些中间数据的准备,将Json传递到弹窗界面解析
 */
public class ElnLRAlarmReceiver extends BroadcastReceiver {

	// ACTION
	public static final String ELN_LEARNING_REMIND = "GBSS_LEARNING_REMIND";
	// 广播传值的Key;
	public static final String LR_ENTITY = "LR_Entity";
	
	@SuppressLint("InvalidWakeLockTag") @Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or any other action is logged and dropped before a wake lock is taken.
		if(null == intent || !ELN_LEARNING_REMIND.equals(intent.getAction())){
			LogUtil.e("闹钟提醒数据异常");
			return;
		}
		
		LogUtil.d("进入课程提醒广播");

		// 唤醒锁,唤醒屏幕
		PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on so the reminder dialog is
		// visible; it is released before this method returns.
		PowerManager.WakeLock mWakeLock = pManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "Gank");
		mWakeLock.acquire();
		
		// 获得Json
		String remindJson = intent.getExtras().getString(LR_ENTITY);
		LogUtil.d("打印Json:--->"+remindJson);
		// A missing or empty JSON string ends the method here, and the lock is released on this
		// path too.
		if (TextUtils.isEmpty(remindJson)) {
			LogUtil.e("闹钟提醒数据为NULL");
			mWakeLock.release();
			return;
		}
		
		// 跳转弹窗页面
		Intent dialogIntent = new Intent(context,ElnLRAlarmDialogActivity.class);
		// NEW_TASK is required because the activity is started from a receiver context, not from
		// an activity.
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra(LR_ENTITY, remindJson);
		context.startActivity(dialogIntent);
		mWakeLock.release();

	}
}
