/*
 * Static helpers that read and change the device brightness through Settings.System and the
 * calling Activity's window.
 */
package com.tellenia.eln.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

import com.tellenia.bupm.event.LightChangeFailedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 屏幕亮度的读取与设置工具类
 */
public class ElnLightnessController {
	/**
	 * 判断是否开启了自动亮度调节
	 */
	public static boolean isAutoBrightness(Activity aty) {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = aty.getContentResolver();
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false when the mode cannot be read, as well as when it is manual.
		return automicBrightness;
	}

	/**
	 * 设置亮度
	 */
	public static void setLightness(Activity aty, int brightness) {
		try {
			Settings.System.putInt(aty.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
			// 此处也需要注意,Settings.System.SCREEN_BRIGHTNESS的值为0~255之间
			WindowManager.LayoutParams winParams = aty.getWindow()
					.getAttributes();
			// Maps the 0–255 level to the window's 0–1 scale, with zero or below raised to 1: 128
			// gives about 0.502, and 0 gives 1/255.
			winParams.screenBrightness = (float) (brightness <= 0 ? 1
					: brightness) / 255; // 窗口亮度取值为0~1
			aty.getWindow().setAttributes(winParams); // 改变亮度
		} catch (Exception e) {
			// If the system write throws, for example without permission to change system
			// settings, the window is not touched and a LightChangeFailedEvent goes to the default
			// EventBus.
			e.printStackTrace();
			EventBus.getDefault().post(new LightChangeFailedEvent());
		}
	}

	/**
	 * 得到亮度,0~255之间
	 */
	public static int getLightness(Activity aty) {
		int value;
		// Gives -1 when the setting is absent.
		value = Settings.System.getInt(aty.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
		return value;
	}

	/**
	 * 停止自动亮度调节
	 */
	public static void stopAutoBrightness(Activity aty) {
		// Unlike setLightness, this does not catch failures, so they reach the caller.
		Settings.System.putInt(aty.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 开启亮度自动调节
	 */
	public static void startAutoBrightness(Activity aty) {
		Settings.System.putInt(aty.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
}
