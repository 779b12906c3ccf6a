/*
 * Keeps the app's settings and small cached values in Android SharedPreferences behind one lazily
 * created instance that callers reach through instance(). Nearly every method pair writes or reads
 * one fixed key in the default preferences of the Context passed in, and each getter returns its
 * own fallback (an empty string, 0, 1, -1, 15, 30, 60, true or false) when the key is absent. Some
 * keys are built at call time from a caller-supplied suffix or from the stored user account, so a
 * setter and its getter must be given the same suffix. Web and HTML cache entries go to a separate
 * private file, "WebNetCache", which is opened lazily and held in two instance fields. The only
 * method with logic beyond a single read or write keeps a comma-joined list of viewed guide ids.
 */
package com.tellenia.bupm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tellenia.bupm.constants.AppConstants;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 类说明: 配置信息管理类
 */
public class TelleniaPreferenceManager {
    /**
     * Holds the single object handed out by instance(); it is created on the first call and never
     * reset, so the cached SharedPreferences fields further down live as long as the process.
     */
    private static TelleniaPreferenceManager preferenceManager;

    /**
     * Private, so instance() is the only way to get an object, and every caller shares the same
     * lazily opened cache handles.
     */
    private TelleniaPreferenceManager() {

    }

    /**
     * 单实例
     */
    public static synchronized TelleniaPreferenceManager instance() {
        // instance() is synchronized, so two threads calling at the same moment cannot both see
        // null here and build two objects.
        if (null == preferenceManager) {
            preferenceManager = new TelleniaPreferenceManager();
        }
        return preferenceManager;
    }

    /**
     * 保存用户所使用的应用程序密钥
     */
    public void saveAppAuth(Context context, String auth) {
        // commit() writes to disk on the calling thread before returning; its boolean result is
        // dropped, so callers are not told whether the write succeeded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_auth", auth).commit();
    }

    /**
     * 获取用户所使用的应用程序密钥
     */
    public String getAppAuth(Context context) {
        // A missing key yields "" rather than null. Per the SharedPreferences editor contract,
        // saving null through saveAppAuth removes the key, so this returns "" again afterwards.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("app_auth", "");
    }

    /**
     * Stores the login data as one opaque string; nothing here parses it, and getLoginInfo returns
     * it exactly as saved.
     */
    public void saveLoginInfo(Context context, String login) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("APP_LOGIN_INFO", login).commit();
    }

    public String getLoginInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_LOGIN_INFO", "");
    }

    /**
     * 保存ZIP包更新提醒状态
     */
    public void saveReminderStates(Context context, int save) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("reminderStatus", save).commit();
    }

    /**
     * 获取ZIP包更新提醒状态
     *
     * @return
     */
    public int getsaveReminderStates(Context context) {
        // Falls back to 1 until saveReminderStates has run, so a fresh install reads a status of
        // 1, not 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("reminderStatus", 1);
    }

    /**
     * 保存用户的账号信息，用于加载导航数据时使用
     */
    public void saveUserAccount(Context context, String userAccount) {
        // The account saved here also forms the prefix of the key used by
        // saveUpdateAllTrafficStatus, so changing it sends later traffic-status writes to a
        // different key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("account", userAccount).commit();
    }

    /**
     * 获取用户的账号信息，用于加载导航数据时使用
     */
    public String getUserAccount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("account", "");
    }

    /***
     * 用户显示名字
     * @param context
     * @return
     */
    public String getCustomerShowName(Context context) {
        // Reads the same "customer_show_name" key that saveCustomerShowName writes; "" means
        // nothing has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("customer_show_name", "");
    }

    /**
     * 保存用户 展示的名字
     *
     * @param context
     * @param customerShowName
     */
    public void saveCustomerShowName(Context context, String customerShowName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("customer_show_name", customerShowName).commit();
    }

    /**
     * 帐号类型
     */
    public String getAccountType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ACCOUNT_TYPE", "");
    }

    /**
     * 帐号类型
     */
    public void saveAccountType(Context context, String customerShowName) {
        // Writes the "ACCOUNT_TYPE" key that getAccountType reads, storing whatever string is
        // passed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ACCOUNT_TYPE", customerShowName).commit();
    }

    /***
     * app 下载完成存储值
     * @param context
     * @param customerFriendDealerNo
     */
    public void saveCustomerFriendDealerNo(Context context, String customerFriendDealerNo) {
        // Uses apply() rather than commit(): the new value is visible to getCustomerFriendDealerNo
        // at once, but the disk write happens in the background and its result is not reported.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("customer_friend_dealer_no", customerFriendDealerNo).apply();
    }


    /***
     * 获取 app 下载完成存储值
     * @param context
     * @return
     */
    public String getCustomerFriendDealerNo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("customer_friend_dealer_no", "");
    }

    /***
     * 用户显示名字
     * @param context
     * @return
     */
    public String getDisplayUserAccount(Context context) {
        // Kept under "display_user_account", separate from "account", so the shown account text
        // can differ from the account used for the traffic-status key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("display_user_account", "");
    }

    /**
     * 保存用户 展示的名字
     *
     * @param context
     * @param accountName
     */
    public void saveDisplayUserAccount(Context context, String accountName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("display_user_account", accountName).commit();
    }

    //// 皮肤状态
    public void saveSkinStatus(Context context, int skinStatus) {
        // Stored as an int under "skin"; saveSkinFlag stores a string under "skin_type", so the
        // two calls never overwrite each other.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("skin", skinStatus).commit();
    }

    /**
     * 设置自动清除缓存
     *
     * @param context
     */
    public void setClearCacheForOur(Context context, boolean iswhiteip) {
        // The key comes from AppConstants. Changing that constant's value would leave flags
        // already stored under the old key unread.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(AppConstants.CLEAR_CACHEFOR_OUR, iswhiteip).commit();
    }

    /**
     * 获取当前版本信息名称
     */
    public String getCurrentVersion(Context context) {
        // The name lives under AppConstants.VERSION_INFO_NAME and the numeric code under
        // VERSION_INFO_CODE, so keeping both current takes two separate save calls.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                AppConstants.VERSION_INFO_NAME, "");
    }

    /**
     * 保存当前版本信息名称
     */
    public void saveCurrentVersion(Context context, String appVersion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppConstants.VERSION_INFO_NAME, appVersion).commit();
    }

    //过生日的客户名字
    public void saveBirthdayTomorrow(Context context, String birthdaytomorrow) {
        // Holds a single string under "birthdaytomorrow"; each save replaces the previous value
        // instead of appending to it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("birthdaytomorrow", birthdaytomorrow).commit();
    }

    //过生日的客户名字
    public String getBirthdayTomorrow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "birthdaytomorrow", "");
    }

    /**
     * 保存过生日的月份
     *
     * @param context
     */
    public void saveBirthdayMonth(Context context, String birthdaytomorrow) {
        // Writes the "birthdayMonth" key read back by getBirthdayMonth below; the value is kept as
        // given, not checked as a month.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("birthdayMonth", birthdaytomorrow).commit();
    }

    /**
     * 保存第三方登录的配置
     *
     * @param context
     */
    public void saveThirdLoginConfig(Context context, String json) {
        // The JSON is stored as plain text and not checked here, so malformed input is saved and
        // returned unchanged by getThirdLoginConfig.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("thirdLoginConfig", json).commit();
    }

    /**
     * 获取第三方登录的配置
     *
     * @param context
     */
    public String getThirdLoginConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "thirdLoginConfig", "");
    }

    /**
     * 保存业务线配置
     *
     * @param context
     */
    public void saveBussinessConfig(Context context, String json) {
        // Uses the key "businessConfig", which is different from the "biz_config" key of
        // saveBizConfig, so the two business settings are stored separately.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("businessConfig", json).commit();
    }

    /**
     * 获取业务线的配置
     *
     * @param context
     */
    public String getBussinessConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "businessConfig", "");
    }

    // 获取生日月份
    public String getBirthdayMonth(Context context) {
        // Returns "" until saveBirthdayMonth has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "birthdayMonth", "");
    }

    /**
     * 保存当前版本信息数字code
     */
    public void saveCurrentVersionCode(Context context, int version) {
        // Written under AppConstants.VERSION_INFO_CODE as an int, separate from the string version
        // name.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(AppConstants.VERSION_INFO_CODE, version).commit();
    }

    /**
     * 获取数据库版本
     */
    public int getDatabaseVersion(Context context) {
        // A first run reads 0 until setDatabaseVersion has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "database_version", 0);
    }

    /**
     * 设置数据库版本
     */
    public void setDatabaseVersion(Context context, int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("database_version", version).commit();
    }

    /**
     * 设置首页引导次数
     *
     * @param context
     */
    public void saveHomeGuideState(Context context, int state) {
        // Key taken from AppConstants.HOME_GUIDE_STATUS; the int is stored as given, with no range
        // check.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(AppConstants.HOME_GUIDE_STATUS, state).commit();

    }

    /**
     * 存储皮肤的标识
     */

    public void saveSkinFlag(Context context, String flag) {
        // String flag under "skin_type", separate from the int stored by saveSkinStatus.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("skin_type", flag).commit();
    }

    // 以url 为 key 1:先存储接口的配置信息
    public void savePreferen(Context context, String key, String value) {
        // Generic writer for any caller-chosen key in the default preferences. The function-list,
        // font-size and theme wrappers below route through here, so a caller key equal to one of
        // their names, or to any fixed key in this class such as "account", overwrites that entry.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
    }

    public String getPreferen(Context context, String key) {
        // Returns "" for an unknown key. With a null key, the default preferences implementation
        // looks up an entry stored under a null key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, "");
    }

    //以url 为 key 2:存储链接缓存内容
    public void saveWebPreferen(Context context, String key, String value) {
        // share starts null, so initPreferen must run before it is used; it opens the
        // "WebNetCache" file on the first call and reuses the handle afterwards.
        initPreferen(context);
        share.edit().putString(key, value).commit();
    }

    public String getWebPreferen(Context context, String key) {
        initPreferen(context);
        // Reads from the "WebNetCache" file, not from the default preferences, so a key saved with
        // savePreferen is not found here.
        return share.getString(key, "");
    }

    /**
     * Both fields are opened on the same file name, "WebNetCache", in private mode. Entries
     * written through saveWebPreferen and saveHtmlNetData therefore share one key space, and a key
     * written one way can be read the other way.
     */
    SharedPreferences share;
    SharedPreferences webNetCacheShare;

    public void initPreferen(Context context) {
        // Only the first Context passed in is used to open the file; once the field is set, later
        // calls keep the existing handle.
        if (share == null) {
            share = context.getSharedPreferences("WebNetCache",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * 初始化HTML网络数据缓存
     */
    public void initHTMLNETPreferen(Context context) {
        // Same lazy pattern as initPreferen, but it fills webNetCacheShare; saveHtmlNetData and
        // getHtmlNetData call it before touching that field.
        if (webNetCacheShare == null) {
            webNetCacheShare = context.getSharedPreferences("WebNetCache",
                    Context.MODE_PRIVATE);
        }

    }

    // 获取游客状态首页下方的功能列表数据
    public String getVisitorFunctionList(Context context) {
        // Delegates to getPreferen with the fixed key "HomeFunctionList" in the default
        // preferences.
        return getPreferen(context, "HomeFunctionList");
    }

    //保存登录状态首页下方的功能列表数据
    public void saveUserFunctionList(Context context, String jsonData) {
        // Stored under "UserHomeFunctionList", separate from the visitor list key, so logged-in
        // and visitor data do not overwrite each other.
        savePreferen(context, "UserHomeFunctionList", jsonData);
    }

    // 获取登录状态首页下方的功能列表数据
    public String getUserFunctionList(Context context) {
        return getPreferen(context, "UserHomeFunctionList");
    }

    //存储链接缓存内容
    public void saveWebLocalCache(Context context, String key, String jsonData) {
        // Thin wrapper: the entry goes to the "WebNetCache" file under the caller's key through
        // saveWebPreferen.
        saveWebPreferen(context, key, jsonData);
    }

    // 获取链接缓存内容
    public String getWebLocalCache(Context context, String key) {
        return getWebPreferen(context, key);
    }

    //存储返回到首页后的字体大小
    public void saveWebFontSize(Context context, String fontsize) {
        // The font size is kept as a string under "systemFontSize"; no number parsing happens
        // here.
        savePreferen(context, "systemFontSize", fontsize);
    }

    //// 获取返回到首页后的字体大小
    public String getWebFontSize(Context context) {
        return getPreferen(context, "systemFontSize");
    }

    /**
     * 以key 取到 存储网络数据
     *
     * @param context
     * @param key
     * @param Json
     */
    public void saveHtmlNetData(Context context, String key, String Json) {
        initHTMLNETPreferen(context);
        // initHTMLNETPreferen has just set webNetCacheShare if it was null, so this line can use
        // the field directly.
        webNetCacheShare.edit().putString(key, Json).commit();
    }

    /**
     * 获取链接缓存内容中的数据
     *
     * @param context
     * @param key
     */
    public String getHtmlNetData(Context context, String key) {
        initHTMLNETPreferen(context);
        // Returns "" when the key is missing from the "WebNetCache" file.
        return webNetCacheShare.getString(key, "");
    }

    /**
     * 存储当前的主题
     */
    public void saveCurrentTheme(Context context, String theme) {
        // Stored through savePreferen under "CurrentTheme" in the default preferences, not in the
        // cache file.
        savePreferen(context, "CurrentTheme", theme);
    }

    /**
     * 获取当前的主题
     *
     * @param context
     */
    public String getCurrentTheme(Context context) {
        return getPreferen(context, "CurrentTheme");
    }

    public void saveLastActiveTime(Context context, long timeinterval) {
        // The long is saved as given under "LastActiveTime"; no unit is applied or checked here.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("LastActiveTime", timeinterval).commit();
    }

    public void savePasswordAuthTime(Context context, int times) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("passwordAuthentication", times).commit();
    }

    /**
     * 补丁包比对数据
     *
     * @param context
     * @param oldedition
     */

    public void saveCdnResourceSwitchCode(Context context, String oldedition) {
        // Kept as a string under "cdnresourceSwitchCode" and returned as given by
        // getCdnResourceSwitchCode, with "" when unset.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cdnresourceSwitchCode", oldedition).commit();
    }

    /**
     * 补丁包比对数据
     *
     * @param context
     */
    public String getCdnResourceSwitchCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cdnresourceSwitchCode", "");
    }

    public int getPasswordAuthTime(Context context) {
        // Falls back to 1 when savePasswordAuthTime has not stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                "passwordAuthentication", 1);
    }

    /**
     * 是否对全部的导航的流量进行控制
     *
     * @param context
     */
    public void saveUpdateAllTrafficStatus(Context context, int trafficStates) {
        // The key is built from the stored account, for example account "u1" gives "u1_" followed
        // by AppConstants.TRAFFICSTATUS. With no account saved, getUserAccount returns "", so the
        // key starts with "_" and all users without an account share it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(instance().getUserAccount(context) + "_" + AppConstants.TRAFFICSTATUS, trafficStates).commit();

    }

    /**
     * 获取模块更新的接口url
     *
     * @param context
     */

    public String getModuleUrl(Context context) {
        // Returns "" when no module URL is stored under "moduleUrl".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("moduleUrl", "");
    }

    /**
     * 是否更新APP模块化
     *
     * @param context
     */
    public void saveIsUpdateModule(Context context, boolean moduleizing) {
        // Boolean under "is_update_module"; the value is stored as passed.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_update_module", moduleizing).commit();
    }

    /**
     * 关闭webview 页面是否要执行的js
     *
     * @param context
     */

    public void setReturnJs(Context context, String setReturnJs) {
        // The script and its argument (setReturnJsParam) are kept under two keys, so callers that
        // need both must save both.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("return_back_js", setReturnJs).commit();
    }

    public String getReturnJs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("return_back_js", "");
    }

    public void saveVerifygbsspwdTime(Context context, long Time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("verifygbsspwd", Time).commit();
    }

    public long getVerifygbsspwdTime(Context context) {
        // Falls back to 0L when saveVerifygbsspwdTime has never run, which is indistinguishable
        // from a stored time of 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("verifygbsspwd", 0L);
    }

    /**
     * 关闭webview 页面是否要执行的js输入的参数
     *
     * @param context
     */

    public void setReturnJsParam(Context context, String returnJsParam) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("return_back_js_param", returnJsParam).commit();
    }

    public String getReturnJsParam(Context context) {
        // Returns "" when no argument has been saved under "return_back_js_param".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("return_back_js_param", "");
    }

    /**
     * 账号密码登录
     *
     * @param context
     */

    public void setIsTelleniaPwdLogin(Context context, boolean isPwdLogin) {
        // Boolean under "is_tellenia_pwd_login", written synchronously with commit().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_tellenia_pwd_login", isPwdLogin).commit();
    }

    /***
     * 保存推送注册时所需要的设备信息,用于注册信息的存储
     *
     * @param context
     */
    public void savePushRegisterInfo(Context context, String pushregisterinfo) {
        // The device info is stored as one opaque string and returned unchanged by
        // getPushRegisterInfo.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("push_register_info", pushregisterinfo).commit();
    }

    /***
     * 获取推送注册时所需要的设备信息,用于注册信息的存储
     *
     * @param context
     */
    public String getPushRegisterInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("push_register_info", "");
    }

    /***
     * 用于处理用户登录与切换的时候重新注册
     *
     * @param context
     */
    public void saveLoginStatus(Context context, boolean pushregisterinfo) {
        // Boolean under "push_isLogin"; the parameter carries the login state to store.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push_isLogin", pushregisterinfo).commit();
    }

    /***
     * 用于推送开关的处理
     *
     * @param context
     */
    public int getPushSwitchStatus(Context context) {
        // Falls back to 0 when savePushSwitchStatus has not stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("push_isPushDisabled", 0);
    }

    public void savePushSwitchStatus(Context context, int pushregisterinfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("push_isPushDisabled", pushregisterinfo).commit();
    }

    /***
     * 通过该保存的deviceId 可以根据自定义&&非服务端下发给推送的&&自行处理
     *
     * @param context
     */
    public void savePushDeviceId(Context context, String pushDeviceId) {
        // The id is kept under "push_deviceId" as passed; an empty value reads back the same as an
        // unset one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("push_deviceId", pushDeviceId).commit();
    }

    public String getPushDeviceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("push_deviceId", "");
    }

    public void saveDpid(Context context, String dpid) {
        // String under "cat_dpid", returned by getDpid with "" when unset.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cat_dpid", dpid).commit();
    }

    public String getDpid(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cat_dpid", "");
    }

    /***
     * 处理当前用户所看过的新手引导
     * @param isExist
     */

    public void saveGreenHandGuide(Context context, String isExist) {
        // Reads the current comma-joined id list so the new id can be appended without losing
        // earlier entries.
        String data = getGreenHandGuide(context);
        List<String> preList = null;
        if (!TextUtils.isEmpty(data)) {
            // Arrays.asList returns a fixed-size list, which is why it is copied into a LinkedList
            // below before anything is added.
            preList = Arrays.asList(data.split(","));
        }
        // Reached when nothing is stored yet; the id list then starts empty.
        if (preList == null)
            preList = new LinkedList<>();
        List<String> array = new LinkedList<>(preList);
        // Duplicates are skipped: with stored "a,b", saving "c" gives "a,b,c", while saving "a"
        // leaves "a,b" unchanged.
        if (!array.contains(isExist)) {
            array.add(isExist);
        }
        // Joins the entries with commas and no trailing comma; a one-entry list such as ["c"]
        // becomes "c".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.size(); i++) {
            buffer.append(array.get(i));
            if (i != array.size() - 1) {
                buffer.append(",");
            }
        }
        // The whole joined string replaces the stored value in one write.
        saveGreenHandGuideList(context, buffer.toString());
    }

    public void saveGreenHandGuideList(Context context, String isExist) {
        // Overwrites the entire list; saveGreenHandGuide relies on this after it has merged in the
        // new id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("GreenHandGuide", isExist).commit();
    }

    public String getGreenHandGuide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("GreenHandGuide", "");
    }

    /**
     * Splitting "" gives [""], so without the isEmpty check an empty id would match an empty
     * stored list; with it, an empty list always gives false. With stored "a,b,c", id "b" returns
     * true.
     */
    public boolean isExistGreenHandGuide(Context context, String id) {
        String data = getGreenHandGuide(context);
        List<String> preList = new LinkedList<>();
        if (!TextUtils.isEmpty(data)) {
            preList = Arrays.asList(data.split(","));
        }
        return preList.contains(id);
    }

    /***
     * 处理当前应用是否影响开机自起动的改变
     * @param context
     */

    public boolean getKeepBackstageStatus(Context context) {
        // Defaults to false until saveKeepBackstageStatus has stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "keepBackstageStatus", false);
    }

    public void saveKeepBackstageStatus(Context context, boolean isExist) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("keepBackstageStatus", isExist).commit();
    }

    // 保存应用后台保活的时间戳
    public void saveKeepBackTimeStamp(Context context, long timeInterval) {
        // Uses apply(), so the timestamp is visible at once in memory and written to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("keep_backstage_time_stamp", timeInterval).apply();
    }

    // 获取应用后台保活的时间戳
    public long getKeepBackTimeStamp(Context context) {
        // Returns -1 when no timestamp is stored, which separates "never saved" from a stored 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("keep_backstage_time_stamp", -1);
    }

    /***
     *  APP配置参数
     * @param context
     * @return
     */
    public String getAppConfig(Context context) {
        // Returns "" when no config has been stored under "app_config".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("app_config", "");
    }

    /**
     * 存储APP配置参数
     *
     * @param context
     * @param value
     */
    public void saveAppConfig(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("app_config", value).commit();
    }

    /**
     * 获取 移动端启动参数缓存时间
     *
     * @param context
     */
    public int getMobileStartupParamsCacheTime(Context context) {
        // Falls back to 30 until saveMobileStartupParamsCacheTime stores a value; the unit is not
        // fixed here.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("mobileStartupParamsCacheTime", 30);
    }

    /**
     * 存储 移动端启动参数缓存时间
     */
    public void saveMobileStartupParamsCacheTime(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("mobileStartupParamsCacheTime", value).commit();
    }

    /**
     * 获取菜单刷新状态
     *
     * @param context
     * @return
     */
    public boolean getAppMenuRefresh(Context context) {
        // Defaults to false when "menurefresh" is absent.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("menurefresh", false);
    }

    /**
     * 保存菜单刷新状态
     *
     * @param context
     */
    public void saveAppMenuRefresh(Context context, boolean menurefresh) {
        // Written with commit(), so getAppMenuRefresh sees the new value once this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("menurefresh", menurefresh).commit();
    }

    /**
     * 保存导购条显示隐藏状态
     *
     * @param context
     */
    public void saveShowStaffButton(Context context, int isHide) {
        // The int is stored as given; getShowStaffButton returns 0 when nothing is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("showStaffButton", isHide).commit();
    }

    /**
     * 导购条显示隐藏状态
     *
     * @param context
     */
    public int getShowStaffButton(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("showStaffButton", 0);
    }

    /**
     * 保存推送配置参数
     *
     * @param context
     * @param value
     */
    public void saveAppPushConfig(Context context, String value) {
        // Writes the full config string to the verbose log through the xUtils LogUtil before
        // storing it.
        LogUtil.v(value);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_push_config", value).commit();
    }

    /***
     * 获取推送配置
     * @param context
     * @return
     */
    public String getAppPushConfig(Context context) {
        // Returns "" when no push config is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("app_push_config", "");
    }

    /**
     * 保存用户信息的分组
     *
     * @param context
     * @param value
     */
    public void saveUserGroupIds(Context context, String value) {
        // Logs the value at verbose level before storing it, as saveAppPushConfig does.
        LogUtil.v(value);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_groupids", value).commit();
    }

    /***
     * 获取用户分组
     * @param context
     * @return
     */
    public String getUserGroupIds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_groupids", "");
    }

    /**
     * 保存用户分组的缓存时间
     *
     * @param context
     * @param time
     */
    public void saveGroupCacheTime(Context context, long time) {
        // Saved under "group_cache_time"; getGroupCacheTime returns 0L when it is absent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("group_cache_time", time).commit();
    }

    /**
     * 获取用户分组缓存时间
     *
     * @param context
     * @return
     */
    public long getGroupCacheTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("group_cache_time", 0L);
    }

    /**
     * 获取系统设置的定位服务状态
     *
     * @param context
     * @return
     */
    public int getLocalityH5Status(Context context) {
        // Defaults to 0 when saveLocalityH5Status has not run.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("localityH5", 0);
    }

    /**
     * 保存系统设置的定位服务状态
     *
     * @param context
     * @param status
     */
    public void saveLocalityH5Status(Context context, int status) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("localityH5", status).commit();
    }

    /***
     * 保存本地服务器时间
     * @param context
     * @param currentTime
     */
    public void saveCurrentTime(Context context, String currentTime) {
        // Server time is kept as a string, so no number or date parsing happens on save or read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("currentTime", currentTime).commit();
    }

    /***
     * 获取本地服务器时间
     * @param context
     * @return
     */
    public String getCurrentTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("currentTime", "");
    }

    // 获取 资源请求超时时间
    public int getResourceTimeout(Context context) {
        // Falls back to 60 when no value is stored; saveResourceTimeout documents the unit as
        // seconds.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("ResourceTimeout", 60);
    }

    /***
     * 获取 API请求超时时间
     * @param context
     * @return
     */
    public int getRequestTimeout(Context context) {
        // Falls back to 15 seconds when saveRequestTimeout has not stored a value.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("RequestTimeout", 15);
    }

    /***
     * 保存 资源请求超时时间--单位s
     * @param context
     */
    public void saveResourceTimeout(Context context, int timeout) {
        // Overwrites "ResourceTimeout" with no range check, so 0 or a negative number is stored as
        // given.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ResourceTimeout", timeout).commit();
    }

    /**
     * 保存 API请求超时时间--单位s
     *
     * @param context
     */
    public void saveRequestTimeout(Context context, int timeout) {
        // Writes the key read by getRequestTimeout; no range check is done.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("RequestTimeout", timeout).commit();
    }

    /**
     * 获取 最后一次保存的更新URL
     *
     * @param context
     * @return
     */
    public String getLastUpdateUrl(Context context) {
        // Returns "" when no update URL has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("last_update_url", "");
    }

    /**
     * 保存最后一次保存的更新URL
     *
     * @param context
     */
    public void saveLastUpdateUrl(Context context, String timeout) {
        // Stores the URL string passed in under "last_update_url".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_update_url", timeout).commit();
    }


    public void saveLoginInfoAuthAttrJson(Context context, String loginfo_authattr_json) {
        // The JSON is kept as one string under "loginfo_authattr_json" and not parsed here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("loginfo_authattr_json", loginfo_authattr_json).commit();
    }


    public String getLoginInfoAuthAttrJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("loginfo_authattr_json", "");
    }


    /***
     * 保存视频是否开启自动
     * @param auto_play_switch
     */

    public void saveAutoPlaySwitch(Context context, boolean auto_play_switch) {
        // Stored with apply(); getAutoPlaySwitch defaults to true, so autoplay reads as on until
        // false is saved.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("auto_play_switch", auto_play_switch).apply();
    }


    /***
     * 获取视频是否开启自动
     * @param context
     * @return
     */
    public boolean getAutoPlaySwitch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_play_switch", true);
    }


    /***
     * 监听悬浮窗权限
     * @param float_window_permission
     */

    public void saveFloatWindowPermission(Context context, boolean float_window_permission) {
        // Saved with apply(); getFloatWindowPermission defaults to false when nothing is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("float_window_permission", float_window_permission).apply();
    }

    /***
     * 监听悬浮窗权限
     * @param context
     * @return
     */
    public boolean getFloatWindowPermission(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("float_window_permission", false);
    }

    /***
     * 监听通知栏权限
     * @param notice_permission
     */

    public void saveNoticePermission(Context context, boolean notice_permission) {
        // Written with apply() under "notice_permission"; the getter defaults to false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notice_permission", notice_permission).apply();
    }

    /***
     * 监听通知栏权限
     * @param context
     * @return
     */
    public boolean getNoticePermission(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notice_permission", false);
    }


    /***
     * 保存阿里云Key
     * @param aliyun_app_key
     */

    public void saveAliyunAppKey(Context context, String aliyun_app_key) {
        // Saved with apply(); getAliyunAppKey returns "" when nothing is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("aliyun_app_key", aliyun_app_key).apply();
    }

    /***
     * 获取阿里云数据
     * @param context
     * @return
     */
    public String getAliyunAppKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("aliyun_app_key", "");
    }


    /***
     * 判断是否需要输入密码时，更改
     * @param loginKey
     */

    public void saveLoginRecords(Context context, String Key, String loginKey) {
        // The key is "login_records" plus the caller's Key, for example Key "u1" gives
        // "login_recordsu1"; a null Key is appended as the text "null".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("login_records" + Key, loginKey).apply();
    }


    /***
     * 判断是否需要输入密码时，获取
     * @param context
     * @param Key
     * @return
     */
    public String getLoginRecords(Context context, String Key) {
        // Must be called with the same Key used in saveLoginRecords; a different suffix reads a
        // different entry and returns "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString("login_records" + Key, "");
    }


    /***
     * 需要判断是否请求数据
     * @param Key
     * @param context
     * @param time
     */
    public void saveDiscountsCard(String Key, Context context, Long time) {
        // Prefixes the caller's key, so saveDiscountsCard("x", ...) writes "discounts_card_timex".
        Key = "discounts_card_time" + Key;
        // time is a boxed Long and is unboxed for putLong, so passing null throws a
        // NullPointerException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(Key, time).apply();
    }


    /***
     * 获取是否需要判断是否请求数据
     * @param Key
     * @param context
     * @return
     */
    public Long getDiscountsCard(String Key, Context context) {
        Key = "discounts_card_time" + Key;
        // getLong returns a primitive that is boxed here, so the result is never null; -1 means
        // nothing has been saved for that key.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(Key, -1);
    }


    /***
     * 保存标题
     * @param loginKey
     */

    public void saveCardTitle(Context context, String loginKey) {
        // Stored under "card_is_need"; getCardTitle returns "" when it is absent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("card_is_need", loginKey).apply();
    }


    /***
     * 获取标题
     * @param context
     * @return
     */
    public String getCardTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("card_is_need", "");
    }


    /***
     * 保存是否显示引导
     * @param context
     */
    public void saveGuidance(Context context, String Key, boolean Value) {
        // The key is "is_show_guidance" plus the caller's Key; getGuidance must be called with the
        // same suffix.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_show_guidance" + Key, Value).apply();
    }

    //保存app自定义更新图
    public void saveNewLogo(Context context, String Key, String logoUrl) {
        // The key is "is_show_new_logo" plus Key, so each suffix holds its own logo URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("is_show_new_logo" + Key, logoUrl).apply();
    }

    public String getNewLogo(Context context, String Key) {
        // Returns "" when no URL has been saved for this suffix.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("is_show_new_logo" + Key, "");
    }


    /***
     * 判断是否显示引导
     * @param context
     * @param Key
     * @return
     */
    public boolean getGuidance(Context context, String Key) {
        // Defaults to false for any suffix that has not been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_show_guidance" + Key, false);
    }

    /***
     * 保存隐私协议
     * @param loginKey
     */

    public void savePrivacy(Context context, boolean loginKey) {
        // Saved with apply(); getPrivacy reads false until true has been stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("agree_privacy", loginKey).apply();
    }


    /***
     * 获取隐私协议
     * @param context
     * @return
     */
    public boolean getPrivacy(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("agree_privacy", false);
    }

    /***
     * 保存首次权限
     * @param loginKey
     */

    public void saveLaunchPermission(Context context, boolean loginKey) {
        // Boolean under "launch_permission", saved with apply() and read back as false when
        // absent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("launch_permission", loginKey).apply();
    }


    /***
     * 获取首次权限
     * @param context
     * @return
     */
    public boolean getLaunchPermission(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("launch_permission", false);
    }

    /***
     * 保存首次定位权限
     * @param loginKey
     */

    public void saveLocationPermission(Context context, boolean loginKey) {
        // Stored under "home_location_permission"; getLocationPermission defaults to false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("home_location_permission", loginKey).apply();
    }


    /***
     * 获取首次定位权限
     * @param context
     * @return
     */
    public boolean getLocationPermission(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("home_location_permission", false);
    }

    /***
     * 保存悬浮窗权限时间
     * @param loginKey
     */

    public void saveFloatWindowPermissionTime(Context context, Long loginKey) {
        // A null Long throws a NullPointerException when it is unboxed for putLong.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("float_window_time", loginKey).apply();
    }


    /***
     * 获取悬浮窗权限时间
     * @param context
     * @return
     */
    public long getFloatWindowPermissionTime(Context context) {
        // Returns -1 when no time has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("float_window_time", -1);
    }


    /***
     * 保存业务线的数据
     * @param loginKey
     */
    public void saveBizConfig(Context context, String loginKey) {
        // Kept under "biz_config", a separate key from the "businessConfig" entry written by
        // saveBussinessConfig.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("biz_config", loginKey).apply();
    }


    /***
     * 获取业务线的数据
     * @param context
     * @return
     */
    public String getBizConfig(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("biz_config", "");
    }

    /**
     * 处理CMS的token
     *
     * @param context
     * @param value
     */
    public void saveCmsToken(Context context, String value) {
        // The token is saved with apply(), so getCmsToken sees it at once while the disk write
        // finishes later.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cms_token", value).apply();
    }

    /***
     * 获取CMS的token
     * @param context
     * @return
     */
    public String getCmsToken(Context context) {
        // Returns "" when no token is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cms_token", "");
    }
}
