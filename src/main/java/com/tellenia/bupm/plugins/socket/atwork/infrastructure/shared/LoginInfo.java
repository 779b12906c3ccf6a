/*
 * Keeps the login credentials, the message-centre endpoint, the user name and the notification
 * switches in one lazily created instance. The values are mirrored in two SharedPreferences files:
 * `LOGIN_FILE` holds the tokens, expiry and session host, port and secret, while `LOGIN_NAME`
 * holds the user name, login time and settings. The private constructor loads both files, and each
 * `loginXxx` method sets a field, writes it through and returns this so calls can be chained.
 * `getAccessToken` raises a local `RESET_CREDENTIALS` broadcast when the token is empty or
 * expired. `clearShared` empties only `LOGIN_FILE`, so the user name and settings survive a
 * logout.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.shared;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.Contact;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private static final String SOCKET_PROTOCOL = "socket://";
    /**
     * 数据存储文件
     */
    private static final String LOGIN_FILE = "LOGIN_FILE";
    /**
     * Name of the second preferences file. `loginName`, the settings setters and `setKickState`
     * write here, not to `LOGIN_FILE`.
     */
    private static final String LOGIN_NAME = "LOGIN_NAME";

    public static final String LOGIN_USERNAME = "username";
    public static final String LOGIN_ACCESS_TOKEN = "accessToken";
    public static final String LOGIN_REFRESH_TOKEN = "refreshToken";

    public static final String LOGIN_SESSION_HOST = "sessionHost";
    public static final String LOGIN_SESSION_PORT = "sessionPort";
    public static final String LOGIN_SESSION_SECRET = "sessionSecret";
    public static final String LOGIN_EXPIRE_TIME = "expireTime";
    public static final String LOGIN_TIME = "time";

    private static final String SETTING_NOTICE = "setting_notice";
    private static final String SETTING_VOICE = "setting_voice";
    private static final String SETTING_VIBRATE = "setting_vibrate";
    /**
     * Key under which `setKickState` stores `kickState`. `readFromShared` does not load it, so a
     * new instance always starts with an empty kick state.
     */
    private static final String CLICK_STATE = "click_state";

    /**
     * 登录的用户名
     */
    private String username;
    /**
     * 与bupm平台对接的凭证
     */
    private String accessToken;
    /**
     * 用于获取新的accessToken
     */
    private String refreshToken;
    /**
     * accessToken过期的时间(以毫秒为单位)
     */
    private long expireTime;
    /**
     * 消息中心的ip地址
     */
    private String sessionHost;
    /**
     * 消息中心ip的端口
     */
    private int sessionPort;
    /**
     * Wall-clock millis stamped by `loginName`, or -1 when no login time was ever stored.
     */
    private long loginTime;
    /**
     * 登录消息中心的凭证
     */
    private String sessionSecret;
    /**
     * 是否设置消息提醒
     */
    public boolean settingNotice = true;
    public boolean settingVoice = true;
    public boolean settingVibrate = true;
    /**
     * 提示客户端的一些状态
     */
    private String kickState = "";

    /**
     * Intent action sent through `LocalBroadcastManager` when the access token is missing or past
     * `expireTime`.
     */
    public static final String RESET_CREDENTIALS = "RESET_CREDENTIALS";

    /**
     * The context from the first `getLoginInfo` call. It is kept for the life of the instance to
     * open preferences and the broadcast manager.
     */
    private Context context;

    /**
     * Held in memory only and never persisted, so after a restart it is null until
     * `setLoginContact` is called again.
     */
    private Contact loginContact; // 当前登录用户的信息类

    /**
     * Creates the instance on first use and then always returns it. The context passed on later
     * calls is ignored.
     */
    public static LoginInfo getLoginInfo(Context context) {
        if (loginInfo == null) {
            loginInfo = new LoginInfo(context);
        }
        return loginInfo;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public LoginInfo loginSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
        // `apply` updates the in-memory preferences at once and writes to disk in the background.
        // The same pattern is used by the other `loginXxx` setters.
        this.context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString(LOGIN_SESSION_SECRET, sessionSecret).apply();
        return this;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getUsername() {
        return username;
    }

    public String getAccessToken() {
        // `expireTime` is compared with the current clock, so it must be an absolute timestamp in
        // millis, not a duration. With the stored default of -1, every call broadcasts. The token
        // is returned either way, even if it is null or stale.
        if (StringUtils.isEmpty(this.accessToken) || TimeUtil.getCurrentTimeInMillis() > expireTime) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(RESET_CREDENTIALS));
        }
        return accessToken;


    }

    public LoginInfo loginAccessToken(String accessToken) {
        this.accessToken = accessToken;
        context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString(LOGIN_ACCESS_TOKEN, accessToken).apply();
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public LoginInfo loginRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString(LOGIN_REFRESH_TOKEN, refreshToken).apply();
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Must be on the same clock as `TimeUtil.getCurrentTimeInMillis`. For example, 1000 with a
     * current time of 2000 makes `getAccessToken` broadcast.
     */
    public LoginInfo loginExpireTime(long expireTime) {
        this.expireTime = expireTime;
        context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putLong(LOGIN_EXPIRE_TIME, expireTime).apply();
        return this;
    }

    public String getSessionHost() {
        return sessionHost;
    }

    public LoginInfo loginSessionHost(String sessionHost) {
        this.sessionHost = sessionHost;
        context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString(LOGIN_SESSION_HOST, sessionHost).apply();
        return this;
    }

    public int getSessionPort() {
        return sessionPort;
    }

    public LoginInfo loginSessionPort(int sessionPort) {
        this.sessionPort = sessionPort;
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_FILE,
                Context.MODE_PRIVATE).edit();
        editor.putInt(LOGIN_SESSION_PORT, sessionPort);
        editor.apply();
        return this;
    }

    /**
     * The clock is read twice, once for the field and once for the stored value, so the two can
     * differ by a few millis.
     */
    public LoginInfo loginName(String username) {
        this.username = username;
        loginTime = TimeUtil.getCurrentTimeInMillis();
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(LOGIN_USERNAME, this.username);
        editor.putLong(LOGIN_TIME, TimeUtil.getCurrentTimeInMillis());
        editor.apply();
        return this;
    }

    private LoginInfo(Context context) {
        this.context = context;
        readFromShared();
    }

    /**
     * Any missing key yields -1 for numbers and null for strings. `isLogin` then reports false,
     * because the access token is null.
     */
    private void readFromShared() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_FILE,
                Context.MODE_PRIVATE);
        this.accessToken = sharedPreferences.getString(LOGIN_ACCESS_TOKEN, null);
        this.refreshToken = sharedPreferences.getString(LOGIN_REFRESH_TOKEN, null);
        this.expireTime = sharedPreferences.getLong(LOGIN_EXPIRE_TIME, -1);
        this.sessionHost = sharedPreferences.getString(LOGIN_SESSION_HOST, null);
        this.sessionPort = sharedPreferences.getInt(LOGIN_SESSION_PORT, -1);
        this.sessionSecret = sharedPreferences.getString(LOGIN_SESSION_SECRET, null);

        SharedPreferences SP = context.getSharedPreferences(LOGIN_NAME, Context.MODE_PRIVATE);
        // LOGIN_TIME is written to the LOGIN_NAME file, so it is read from there.
        this.loginTime = SP.getLong(LOGIN_TIME, -1);
        this.username = SP.getString(LOGIN_USERNAME, null);
        // Each switch defaults to true when it was never saved.
        this.settingNotice = SP.getBoolean(SETTING_NOTICE, true);
        this.settingVibrate = SP.getBoolean(SETTING_VIBRATE, true);
        this.settingVoice = SP.getBoolean(SETTING_VOICE, true);
    }

    /**
     * Only the `LOGIN_FILE` entries and `accessToken` are reset in memory. `refreshToken`, the
     * session fields and `expireTime` keep their current values until the next load.
     */
    public void clearShared() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
        this.accessToken = null;
        //清除当前用户数据
        loginContact = null;
        //重置 状态
        kickState = "";
    }

    public boolean isLogin() {
        // Checks only that a token is present, not whether it has expired. An empty string
        // therefore counts as logged in.
        return this.accessToken != null;
    }

    /**
     * Public and mutable. `getLoginInfo` fills it on first call, and assigning null here makes the
     * next call build a fresh instance from preferences.
     */
    public static LoginInfo loginInfo = null;

    public void setSettingNotice(boolean notice) {
        settingNotice = notice;
        SharedPreferences.Editor editor =  context.getSharedPreferences(LOGIN_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(SETTING_NOTICE, notice);
        // `commit` writes synchronously on the calling thread, unlike the `apply` used by the
        // credential setters.
        editor.commit();
    }

    public void setSettingVoice(boolean voice) {
        settingVoice = voice;
        SharedPreferences.Editor editor =  context.getSharedPreferences(LOGIN_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(SETTING_VOICE, voice);
        editor.commit();
    }
    public void setSettingVibrate(boolean voice) {
        settingVibrate = voice;
        SharedPreferences.Editor editor =  context.getSharedPreferences(LOGIN_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(SETTING_VIBRATE, voice);
        editor.commit();
    }

    /**
     * 设置被t的类型
     */
    public void setKickState(String kickType) {
        kickState = kickType;
        // Stored in `LOGIN_NAME`, so `clearShared` does not remove the saved value even though it
        // resets the field.
        SharedPreferences.Editor editor = context.getSharedPreferences(LOGIN_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CLICK_STATE, kickState);
        editor.commit();
    }

    /**
     * 获取 t的类型
     */
    public String getKickState() {
        return kickState;
    }
    /**
     * 设置 当前已登陆用户的详情
     */
    public void setLoginContact(Contact contact) {
        this.loginContact = contact;
    }

    /**
     * 获取 当前已登陆用户的详情
     */
    public Contact getLoginContact() {
        return loginContact;
    }
}
