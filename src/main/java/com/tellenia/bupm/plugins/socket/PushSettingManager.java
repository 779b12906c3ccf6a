/*
 * Stores the local push switches (master notice, sound, vibration) as booleans in a private
 * SharedPreferences file and reads them back. One lazily created instance holds the preferences
 * handle for the whole process. Every getter defaults to true, so each switch is on until a setter
 * stores false.
 */
package com.tellenia.bupm.plugins.socket;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 【推送】本地开关设置控制
 */
public class PushSettingManager {

    /** 消息通知 - 总开关 */
    private static final String PUSH_SETTING_NOTICE = "pushSettingNotice";
    /** 声音 */
    private static final String PUSH_SETTING_VOICE = "pushSettingVoice";
    /** 震动 */
    private static final String PUSH_SETTING_VIBRATION = "pushSettingVibration";

    /** 推送设置信息 */
    private static final String PUSH_SETTING_INFO = "pushSettingInfo";

    /**
     * Opened once in the constructor; every getter and setter uses this same file.
     */
    private SharedPreferences spf;

    private static PushSettingManager instance;
    private Context context;

    private PushSettingManager(Context context) {
        this.context = context;
        // The first context passed to getInstance decides which preferences are opened; contexts
        // passed on later calls are ignored.
        spf = context.getSharedPreferences(PUSH_SETTING_INFO, Context.MODE_PRIVATE);
    }

    public static PushSettingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushSettingManager.class) {
                if (instance == null) {
                    // Double-checked creation: only the first caller that gets through the lock
                    // builds the instance.
                    instance = new PushSettingManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否推送消息
     */
    public void setPushNotice(Context context, boolean isPushNotice) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(PUSH_SETTING_NOTICE, isPushNotice);
        // commit writes synchronously and returns whether the write succeeded; that result is
        // discarded here and in the other setters.
        editor.commit();
    }

    public boolean isPushNotice() {
        // Before setPushNotice has ever been called, this returns true.
        return spf.getBoolean(PUSH_SETTING_NOTICE, true);
    }

    /**
     * 设置是否开启声音
     */
    public void setPushVoice(boolean isPushVoice) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(PUSH_SETTING_VOICE, isPushVoice);
        editor.commit();
    }

    public boolean isPushVoice() {
        return spf.getBoolean(PUSH_SETTING_VOICE, true);
    }

    /**
     * 设置是否开启震动
     */
    public void setPushVibration(boolean isPushVibration) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(PUSH_SETTING_VIBRATION, isPushVibration);
        editor.commit();
    }

    public boolean isPushVibration() {
        return spf.getBoolean(PUSH_SETTING_VIBRATION, true);
    }
}
