/*
 * Keeps process-wide state for the app in public and static fields, sets up networking, caches,
 * notifications, crash reporting and other libraries when the process starts, and tracks whether
 * the app is in the foreground. A screen-off receiver and the activity lifecycle callbacks save a
 * background flag and a timestamp in preferences. When the app comes back after longer than the
 * configured cache time, they post a restart event. Home-screen module lists are built from menu
 * JSON and merged with serialized caches, and foreground/background changes are reported to a
 * registered Cordova callback on the UI thread.
 */
package com.tellenia.bupm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.appsafekb.safekeyboard.NKeyBoardTextField;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.activity.CaptureActivity;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.SchemeOpenActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.ActivityManager;
import com.tellenia.bupm.common.utils.AppUtils;
import com.tellenia.bupm.common.utils.ConfirmGBSSPwdUtil;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.NotificationUtils;
import com.tellenia.bupm.common.utils.SerializeUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.AdsAndPushEntity;
import com.tellenia.bupm.entity.AppconfigEntity;
import com.tellenia.bupm.entity.ColumnDataEntity;
import com.tellenia.bupm.entity.HomeFuncEntity;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.event.ButtomMenuEvent;
import com.tellenia.bupm.event.ExitAPPEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.event.ToastEvent;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.modules.CubeApplication;
import com.tellenia.bupm.modules.entity.CubeModule;
import com.tellenia.bupm.plugins.localnotification.alarm.CalendarNoticeManager;
import com.tellenia.bupm.utils.ScreenShotHelper;
import com.tellenia.eln.bean.ElnUserBean;
import com.m.cenarius.Cenarius;
import com.tencent.bugly.crashreport.CrashReport;

import io.sugo.android.mpmetrics.InitSugoCallback;
import io.sugo.android.mpmetrics.SGConfig;
import io.sugo.android.mpmetrics.SugoAPI;
import io.sugo.heatmap.SugoHeatMapManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.request.UriRequestFactory;
import org.xutils.http.request.UrlUnEncodeHttpRequest;
import org.xutils.x;

/**
 * Multidex base class; onCreate stores this instance in the static application field, and static
 * helpers such as getAppConfigData rely on it.
 */
public class BupmApplication extends MultiDexApplication {
    /**
     * Shared user object that lives for the whole process; it starts as an empty bean, not null.
     */
    public static ElnUserBean userBean = new ElnUserBean();
    /**
     * Null until onCreate runs; initSugo and getAppConfigData read it.
     */
    public static BupmApplication application;
    public static Context mContext;
    public static final String USER_TYPE_DEALER = "DEALER";
    public static final String USER_TYPE_CUSTOMER = "CUSTOMER";
    public boolean isInLaunchProgress = true;
    public boolean isOpenLog = false;
    public boolean isRequestedPermission;
    public boolean isTakePhotoORMakePhoneCall;
    public int gbssPwdErrorTimes;
    public List<InvokeResult> logInvokeResults = new ArrayList<>();
    public String launchLoginInfoResult;
    public String pUserName;
    public String notificationParam = null;
    public String openUrlFromBroswer = "";
    public long lastTime;
    public boolean islogined;
    public boolean isExitFromAppBack = false;
    public ConfirmGBSSPwdUtil confirmGBSSPwdUtil;
    public boolean hasPassGBSSpwd;//是否已经输入统一密码验证
    /*保持后台色最大时间，默认30分钟*/
    private int keepBackstageMaxTime = 30;
    //保存所有Activity的集合
    public Stack<Map<String,Activity>> activitiesMap = new Stack<>();
    public String authType = null;
    public Intent pushIntent;
    public AdsAndPushEntity adPushEntity;
    /*广播监听*/
    private BroadcastReceiver mScreenReceiver;
    /**
     * Created lazily the first time a GbssHomeActivity is created, and released in onTerminate.
     */
    ScreenShotHelper screenShotHelper;

    public boolean initMenuMust;

    /**
     * Returns null until setMenuCode has been called once, because the field starts unset; after
     * that it is never null.
     */
    public String getMenuCode() {
        return menuCode;
    }

    /**
     * Null and empty inputs are both stored as "", so callers can compare the result without a
     * null check.
     */
    public void setMenuCode(String menuCode) {
        LogUtil.v("此时打开页面的MenuCode"+menuCode);
        this.menuCode = TextUtils.isEmpty(menuCode) ? "" : menuCode;
    }

    private String menuCode;
    public Intent exitedPushIntent;
    public Map<String, String> paramList = new HashMap<>();
    public String accountType = USER_TYPE_DEALER;
    public int userType;
    public CaptureActivity captureActivity;
    private CubeApplication cubeApplication;
    public RequestCallback loginCommonCallback;
        /*缓存图片url*/
    public HashMap<String, String> previewImageUrlMap = new HashMap<>();


    public String cookie;
    /**
     * Starts true. It becomes false on screen-off, or when an activity stops while
     * isRunningForeground2 reports background. onActivityStarted reads it to detect a return from
     * background.
     */
    private boolean isCurrentRunningForeground = true;
    /**
     * Searched by getHomeFuncEntity, either by plain uri or by uri plus uriPart.
     */
    public List<HomeFuncEntity> allmMenuItems = new ArrayList<>();
    public RequestCallback commonCallbackH5;
    public List<CubeModule> allcubelist = new ArrayList<>();
    public List<CubeModule> allcubelistwithupdate = new ArrayList<>();
    //e金融模块集合
    public List<CubeModule> eFancubelistwithupdate = new ArrayList<>();
    public HashMap<String, Integer> identityBuild = new HashMap<>();
    public HashMap<String, Integer> restartAppTipMap = new HashMap<>();

    Typeface typeface;
    /**
     * The most recently resumed activity; runOnUiThread posts through it, and it keeps that value
     * until another activity resumes.
     */
    public Activity topActivity;
    public static HashMap<String, CallbackContext> notificationObservers = new HashMap<>();
    public static ButtomMenuEvent buttomMenuEvent;
    public static int mGbssMainLaoytWidth, mGbssMainLaoytHeight;
    /**
     * When set, foreground/background changes are sent to it as 0 (to background) or 1 (to
     * foreground) through setEnterBackgroundCallback.
     */
    public CallbackContext enterBackgroundCallback;
    public static String ANDROID_IMIE;

    /**
     * The static application and mContext references are assigned before any initializer runs, so
     * code those initializers reach can already use them.
     */
    public void onCreate() {
        super.onCreate();
        application = this;
        mContext = getApplicationContext();
        x.Ext.init(this);
        //添加自定义拦截器
        UriRequestFactory.registerRequestClass("http", UrlUnEncodeHttpRequest.class);
        UriRequestFactory.registerRequestClass("https", UrlUnEncodeHttpRequest.class);
        AppConstants.initEnvironment();
        FileUtils.initFileCachePath(BupmApplication.this);
        NotificationUtils.getInstance().initNoticeManager(application);
        // Loads sharePref and registers the lifecycle callbacks early, so every activity created
        // afterwards is tracked for foreground/background state.
        initConfig();

        initCenarius();

        // Saves a default theme only when none is stored, so a theme the user has chosen is never
        // overwritten.
        if (TextUtils.isEmpty(TelleniaPreferenceManager.instance().getCurrentTheme(BupmApplication.this))) {
            TelleniaPreferenceManager.instance().saveCurrentTheme(BupmApplication.this, "skinSpring");
        }

        initBugly();

        CalendarNoticeManager.init(application);
        initBroadCast();
        // Needed for onToastEvent to receive ToastEvent posts; onTerminate unregisters it.
        EventBus.getDefault().register(this);

        // 初始化数字键盘的key
        NKeyBoardTextField.setNlicenseKey(AppConstants.N_KEYBOARD_KEY);
    }

    /**
     * 初始化地图与语音等第三方库
     */
    public void initOpenSdks(){
        // An exception from either the map or the speech SDK is caught and printed, so a failure
        // here does not propagate to the caller.
        try {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.initialize(BupmApplication.this);
            // Later map calls work in the BD09LL coordinate system.
            SDKInitializer.setCoordType(CoordType.BD09LL);
            SpeechUtility.createUtility(BupmApplication.application, "appid=YOUR_IFLYTEK_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMacula(){
    }

    /**
     * Listens only for screen-off, so that turning the screen off while the app is visible counts
     * as entering the background.
     */
    private void initBroadCast() {
        mScreenReceiver = new BroadcastReceiver() {
            private String action = null;

            @Override
            public void onReceive(Context context, Intent intent) {
                action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 灭屏
                    // The Cube activity stack is checked first, and the general ActivityManager
                    // stack is used only when that stack has no live activity.
                    Activity lastActivity = CubeAndroidManager.getInstance().currentActivityFromStack();
                    if (lastActivity == null || lastActivity.isFinishing()) {
                        lastActivity = ActivityManager.getInstance().currentActivity();
                    }
                    if (lastActivity == null) {
                        return;
                    }
                    // When the background flag is already set, for example by onActivityStopped,
                    // nothing is recorded again. This keeps the earlier timestamp, so elapsed time
                    // is measured from the first moment the app left the foreground.
                    if (!TelleniaPreferenceManager.instance().getKeepBackstageStatus(lastActivity)) { // 尚未记录后台状态
                        // 当前处于前台
                        if (AppUtils.isRunningForeground(lastActivity)) {
                            enterBackgroud(lastActivity, true);
                            isCurrentRunningForeground = false;
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Android delivers screen-off broadcasts only to receivers registered at runtime, which is
        // why this receiver is registered in code.
        registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Creates the helper at most once, however many GbssHomeActivity instances are created.
     */
    private void initScreenShotHelper() {
        if (screenShotHelper == null) {
            screenShotHelper = new ScreenShotHelper(this);
        }
    }

    /**
     * Tears down what onCreate and initScreenShotHelper set up: the EventBus subscription, the
     * calendar notice receiver, the screen receiver and the screenshot helper.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
        CalendarNoticeManager.getInstance().unregisterSendNotificationReceiver();

        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
        if (screenShotHelper != null) {
            screenShotHelper.onDestroy();
            screenShotHelper = null;
        }
    }

    /**
     * EventBus already delivers this on the main thread. It still goes through runOnUiThread,
     * which drops the toast when no activity has resumed yet. A nonzero strRes shows that string
     * resource; otherwise toastMsg is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastEvent(final ToastEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.strRes != 0) {
                    Toast.makeText(BupmApplication.this, getString(event.strRes), event.toastDuration).show();
                } else {
                    Toast.makeText(BupmApplication.this, event.toastMsg, event.toastDuration).show();
                }
            }
        });
    }

    /**
     * Login setup depends on the saved appAuth JSON. When it is absent, empty credentials are
     * used. When it is present with both appKey and appSecret, those are used. When it is
     * malformed or either key is empty, setLogin is not called at all.
     */
    private void initCenarius() {
        Cenarius.initialize(this);
        String appAuth = TelleniaPreferenceManager.instance().getAppAuth(getApplicationContext());
        if (!TextUtils.isEmpty(appAuth)) {
            try {
                JSONObject jsonObject = new JSONObject(appAuth);
                String appKey = jsonObject.optString("appKey");
                String appSecret = jsonObject.optString("appSecret");
                if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                    Cenarius.setLogin(AppConstants.URL_cenarius_login, appKey, appSecret);
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        } else {
            Cenarius.setLogin(AppConstants.URL_cenarius_login, "", "");
        }
        // Only the "cordova" route is whitelisted, and the phone menu JSON is the single resource
        // requested on first download.
        ArrayList<String> list = new ArrayList<>();
        list.add("cordova");
        Cenarius.setRoutesWhiteList(list);
        //首次下载请求的资源
        ArrayList<String> downloadList = new ArrayList<>();
        downloadList.add("information/phoneMenu.json");
        Cenarius.setDownloadFirstList(downloadList);
    }

    /**
     * Crash reporting runs with debug output off and the channel set to "release"; any exception
     * during setup is caught, so startup continues without it.
     */
    private void initBugly() {
        try {
            if (!TextUtils.isEmpty("YOUR_BUGLY_APP_ID")) {
                CrashReport.initCrashReport(BupmApplication.this, "YOUR_BUGLY_APP_ID", false);
                // 设置渠道
                CrashReport.setAppChannel(this, "release");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The heat-map binding runs only in the finish callback, after the analytics SDK has started
     * with the given enable flag.
     */
    public void initSugo(boolean enabled) {
        SGConfig config = SGConfig.getInstance(this)
                .setSugoEnable(enabled);
        SugoAPI.startSugo(this, config.logConfig(), new InitSugoCallback() {
            @Override
            public void finish() {
                SugoHeatMapManager heatMapManager = SugoHeatMapManager.getInstance(application);
                heatMapManager.bindingHeatMapFunction();
            }
        });
    }

    /**
     * Must run before any activity is created, because activities created before registration
     * never reach the lifecycle callbacks.
     */
    private void initConfig() {
        sharePref = PreferenceManager.getDefaultSharedPreferences(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksInfo());
    }

    /**
     * Default SharedPreferences of the app; null until initConfig runs from onCreate.
     */
    public static SharedPreferences sharePref = null;


    /**
     * The saved flag and timestamp tell both the screen-off receiver and onActivityStarted that a
     * background period has begun. The Cordova callback, when one is registered, receives 0.
     */
    private void enterBackgroud(Activity activity, boolean isScreenOff) {
        TelleniaPreferenceManager.instance().saveKeepBackstageStatus(activity, true);
        TelleniaPreferenceManager.instance().saveKeepBackTimeStamp(activity, System.currentTimeMillis());
        /*切到后台*/
        LogUtil.d(">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        setEnterBackgroundCallback(activity, 0);
    }

    /**
     * Lifecycle hooks that keep the activity stacks, topActivity and the foreground flag current,
     * and that decide when a long background stay forces a restart.
     */
    class ActivityLifecycleCallbacksInfo implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtil.d("onActivityCreated--> activity: " + activity);

            // Cordova and scheme-open activities are kept off the ActivityManager stack; all other
            // activities are pushed.
            if (activity != null && !(activity instanceof BaseCordovaActivity) && !(activity instanceof SchemeOpenActivity)) {
                ActivityManager.getInstance().pushActivity(activity);
            }

            // onActivityCreated runs before onActivityStarted, so returning through a newly
            // created activity marks the app foreground first and skips the return-from-background
            // branch.
            isCurrentRunningForeground = true;

            if (activity instanceof GbssHomeActivity) {
                initScreenShotHelper();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtil.d("onActivityStarted--> activity: " + activity);
            // Every start clears the saved background flag, so the screen-off receiver can record
            // a new background period later.
            TelleniaPreferenceManager.instance().saveKeepBackstageStatus(activity, false);
            // Reset on each start; while true, onActivityStopped skips background detection.
            isTakePhotoORMakePhoneCall = false;
            /*从后台到前台*/
            if (!isCurrentRunningForeground) {
                LogUtil.d(">>>>>>>>>>>>>>>>>>>切到前台 activity process");
                //程序从后台到前台的回调
                setEnterBackgroundCallback(activity, 1);
                isCurrentRunningForeground = true;
                long stamp = TelleniaPreferenceManager.instance().getKeepBackTimeStamp(activity);
                keepBackstageMaxTime = TelleniaPreferenceManager.instance().getMobileStartupParamsCacheTime(activity);
                // Uses the startup cache time in minutes. For example, 30 gives 30*60*1000 =
                // 1,800,000 ms, so a stamp saved at time t triggers a menu refresh and restart
                // event on a start at t+1,800,000 ms or later. A stamp of -1 means no background
                // period was recorded.
                if (stamp != -1 && (System.currentTimeMillis() - stamp) >= (keepBackstageMaxTime * 60 * 1000)) {
                    //刷新首页数据
                    TelleniaPreferenceManager.instance().saveAppMenuRefresh(activity, true);
                    ExitAPPEvent exitAPPEvent = new ExitAPPEvent();
                    exitAPPEvent.setRestart(true);
                    EventBus.getDefault().post(exitAPPEvent);
                }
            }
            // The stamp is cleared after every start, so the next elapsed-time check needs a fresh
            // stamp from enterBackgroud.
            TelleniaPreferenceManager.instance().saveKeepBackTimeStamp(activity, -1);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogUtil.d("onActivityResumed--> activity: " + activity);
            // Kept for runOnUiThread, which posts work through the activity that resumed most
            // recently.
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogUtil.d("onActivityPaused--> activity: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtil.d("onActivityStopped--> activity: " + activity);
            // While isTakePhotoORMakePhoneCall is set, stopping an activity is not treated as
            // leaving the app.
            if (!isTakePhotoORMakePhoneCall) {
                // If no activity of the app is in the foreground after this stop, the background
                // flag and timestamp are saved.
                isCurrentRunningForeground = AppUtils.isRunningForeground2(activity);
                if (!isCurrentRunningForeground) {
                    enterBackgroud(activity, false);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtil.d("onActivitySaveInstanceState--> activity: " + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.d("onActivityDestroyed--> activity: " + activity);
            // Removal is skipped only for Cordova activities, matching the push rule in
            // onActivityCreated apart from scheme-open activities.
            if (activity != null && !(activity instanceof BaseCordovaActivity)) {
                ActivityManager.getInstance().removeActivityFromStack(activity);
            }
        }
    }


    public CubeApplication getCubeApplication() {
        return cubeApplication;
    }

    public void setCubeApplication(CubeApplication cubeApplication) {
        this.cubeApplication = cubeApplication;
    }

    /**
     * Compares strFile for exact equality with names at the top level of the "ConfigModule" assets
     * folder. It returns false for an empty or missing folder and after an IOException.
     */
    public boolean fileIsExist(String strFile) {
        boolean res = false;
        try {
            AssetManager am = getAssets();
            String[] files = am.list("ConfigModule");
            if (files == null || files.length == 0)
                return res;
            for (String name : files) {
                if (name.equals(strFile)) {
                    res = true;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Always returns the system default typeface; the typeface field is not read.
     */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /**
     * Null input throws a NullPointerException at trim. Http URIs must equal uri plus uriPart of a
     * menu item. Other URIs lose every "#" and keep the text before the first "/", so
     * "#home/detail" becomes "home" and is matched against uri alone. It returns null when nothing
     * matches.
     */
    public HomeFuncEntity getHomeFuncEntity(String uri) {
        uri = uri.trim();
        if (uri.startsWith("http")) {
            for (HomeFuncEntity temp : allmMenuItems) {
                String uriGot = temp.uri + temp.uriPart;
                if (uri.equals(uriGot)) {
                    return temp;
                }
            }
        } else {
            uri = uri.contains("#") ? uri.replace("#", "") : uri;
            uri = uri.split("/")[0];
            for (HomeFuncEntity homeFuncEntity : allmMenuItems) {
                if (uri.equals(homeFuncEntity.uri)) {
                    return homeFuncEntity;
                }
            }
        }

        return null;
    }

    /**
     * Orders ColumnDataEntity objects by ascending sortId; any other element type causes a
     * ClassCastException. Ties return 0, and Collections.sort is stable, so equal items keep their
     * list order.
     */
    class SortByOrderId implements Comparator {
        public int compare(Object o1, Object o2) {
            ColumnDataEntity e1 = (ColumnDataEntity) o1;
            ColumnDataEntity e2 = (ColumnDataEntity) o2;
            int result;
            if (e1.sortId > e2.sortId)
                result = 1;
            else if (e1.sortId < e2.sortId)
                result = -1;
            else
                result = 0;
            return result;
        }
    }

    /**
     * Parses the menu elements into modules and merges them with the cached order for the chosen
     * source.
     */
    public ArrayList<ColumnDataEntity> getNowShowMoudles(JSONArray elements, boolean isFromWeb) {

        ArrayList<ColumnDataEntity> list = getNewMoudles(elements);
        return comparisonModuleData(list, isFromWeb);
    }

    /**
     * Returns first-level modules under BUPM-PHONE-HOME in array order, followed by children of
     * BUPM-PHONE-HOME-EDIT. A parent is known only after its element has been read, so children
     * must come after their parent in the array. Until then the empty placeholder's optInt("id")
     * is 0.
     */
    public ArrayList<ColumnDataEntity> getNewMoudles(JSONArray elements) {
        ArrayList<ColumnDataEntity> list = new ArrayList<>();
        //构造编辑首页非必须的模块，从这取顺序
        ArrayList<ColumnDataEntity> notMustlist = new ArrayList<>();
        JSONObject homeObject = new JSONObject();
        JSONObject HomeEditObject = new JSONObject();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.optJSONObject(i);
            // Elements without a "code" key are ignored entirely.
            if (element.has("code")) {
                if ("BUPM-PHONE-HOME".equals(element.optString("code"))) {
                    homeObject = element;
                }
                if ("BUPM-PHONE-HOME-EDIT".equals(element.optString("code"))) {
                    HomeEditObject = element;
                }

                ColumnDataEntity columnDataEntity = new ColumnDataEntity();
                try {
                    columnDataEntity.name = element.optString("name");
                    columnDataEntity.id = element.optInt("id");
                    columnDataEntity.uri = element.optString("uri");
                    columnDataEntity.code = element.optString("code");
                    // When "attributes" is missing this throws, and the catch leaves sortId at its
                    // default. The name, id, uri and code set just before it are kept.
                    columnDataEntity.sortId = element.optJSONObject("attributes").optInt("ordered");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject obj = element.optJSONObject("attributes");
                JSONObject myhelpInfo = new JSONObject();
                try {
                    // helpUri is itself a JSON string. If it is empty or invalid, the
                    // JSONException is caught and myhelpInfo stays an empty object, so every flag
                    // below reads as 0 or false.
                    String helpUri = obj == null ? "" : obj.optString("helpUri");
                    myhelpInfo = new JSONObject(helpUri);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    columnDataEntity.gbsspwdverify = myhelpInfo.optInt("gbssPwdVerify");
                    columnDataEntity.login = myhelpInfo.optInt("login");
                    columnDataEntity.mobileBrowser = myhelpInfo.optInt("mobileBrowser");
                    columnDataEntity.unneedwebcache = myhelpInfo.optInt("unneedwebcache");

                    // gotoneturl counts as set when it is either the number 1 or the boolean true.
                    if (myhelpInfo.optInt("gotoneturl") == 1) {
                        columnDataEntity.isskip = true;
                    } else {
                        columnDataEntity.isskip = myhelpInfo.optBoolean("gotoneturl");
                    }
                    columnDataEntity.navigationBar = myhelpInfo.optInt("navigationBar");
                    columnDataEntity.returnView = myhelpInfo.optInt("returnView");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String backuri = columnDataEntity.uri;
                    // For skip modules the address moves from uri to uriPart and uri becomes
                    // empty, which matches the uri plus uriPart lookup in getHomeFuncEntity.
                    if (columnDataEntity.isskip) {
                        columnDataEntity.uri = "";
                        columnDataEntity.uriPart = backuri;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //第一层非首页模块
                    if (!"BUPM-PHONE-HOME-EDIT".equals(element.optString("code")) && element.optInt("parentId") == homeObject.optInt("id") && !"BUPM-PHONE-HOME".equals(element.optString("code"))) {
                        columnDataEntity.inTitleTab = true;
                        columnDataEntity.isMainSubmodule = true;
                        columnDataEntity.index = "" + i;
                        list.add(columnDataEntity);
                    }
                    //编辑模块的子模块
                    if (element.optInt("parentId") == HomeEditObject.optInt("id") && !"BUPM-PHONE-HOME-EDIT".equals(element.optString("code"))) {
                        columnDataEntity.index = "" + i;
                        notMustlist.add(columnDataEntity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        list.addAll(notMustlist);
        return list;
    }

    /**
     * 将channel跟web比对,取差集
     *
     * @param webItems
     * @return
     */
    public ArrayList<ColumnDataEntity> comparisonModuleData(ArrayList<ColumnDataEntity> webItems, boolean isFromWeb) {
        int j = 0;
        // With no saved current version, the list is sorted, both caches are replaced with it, and
        // it is returned without reindexing, so index keeps its value from getNewMoudles.
        if (TextUtils.isEmpty(TelleniaPreferenceManager.instance().getCurrentVersion(BupmApplication.this))) {
            Collections.sort(webItems, new SortByOrderId());
            SerializeUtil.getInstance(this).saveSerializeObject(isFromWeb ? "SerialListFromWeb" : "SerialList", webItems);
            SerializeUtil.getInstance(this).saveSerializeObject(isFromWeb ? "saveSubscriptionData" + "FromWeb" : "saveSubscriptionData", webItems);

            return webItems;
        }
        // The cached order saved by an earlier call, or null when nothing has been saved under
        // that key.
        ArrayList<ColumnDataEntity> channelItems = (ArrayList<ColumnDataEntity>) SerializeUtil.getInstance(this).getSerializeObject(isFromWeb ? "SerialListFromWeb" : "SerialList");
        // 这是从web请求过来的， 用此删除缓存里已经被删除的数据
        if (channelItems != null && channelItems.size() >= 1) {
            // 本地列表之前有数据, 则删除
            if (channelItems != null && channelItems.size() > 0) {
                // Cached modules whose id is no longer in the new list are removed; the survivors
                // keep the user's order.
                Iterator<ColumnDataEntity> it = channelItems.iterator();
                while (it.hasNext()) {
                    ColumnDataEntity b = it.next();
                    boolean flag = false;
                    for (ColumnDataEntity info : webItems) {
                        if (b.id == info.id) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        it.remove();
                    }
                }
            }
            // 将缓存中的订阅列表里不提供订阅的模块添加进去
            ArrayList<ColumnDataEntity> subscriptionItems = (ArrayList<ColumnDataEntity>) SerializeUtil.getInstance(this).getSerializeObject(isFromWeb ? "saveSubscriptionData" + "FromWeb" : "saveSubscriptionData");
            // New main modules are appended at the end of the cached order. A module counts as new
            // when it has a nonzero id and is absent from the previous snapshot. When that
            // snapshot is null or empty, nothing is appended.
            if (subscriptionItems != null && subscriptionItems.size() > 0) {
                for (ColumnDataEntity tt : webItems) {
                    boolean has = false;
                    Iterator<ColumnDataEntity> it = subscriptionItems.iterator();
                    while (it.hasNext()) {
                        ColumnDataEntity info = it.next();
                        if (tt.id == info.id) {
                            has = true;
                            break;
                        }
                    }
                    if (!has && tt.id != 0 && tt.isMainSubmodule) {
                        channelItems.add(tt);
                    }
                }
            }
            // The snapshot becomes the current list, so the next call treats only modules added
            // after now as new.
            SerializeUtil.getInstance(this).saveSerializeObject(isFromWeb ? "saveSubscriptionData" + "FromWeb" : "saveSubscriptionData", webItems);
            SerializeUtil.getInstance(this).saveSerializeObject(isFromWeb ? "SerialListFromWeb" : "SerialList", channelItems);

        } else {
            // With no cached order, the new list sorted by sortId becomes the cached order.
            channelItems = webItems;
            // 本地列表之前无数据, 则保持不变
            Collections.sort(channelItems, new SortByOrderId());
            SerializeUtil.getInstance(this).saveSerializeObject(isFromWeb ? "SerialListFromWeb" : "SerialList", channelItems);
        }
        // Indexes are renumbered from 0, so three items get "0", "1" and "2". If every cached
        // module was removed, the new list is renumbered and returned instead.
        if (channelItems != null && channelItems.size() != 0) {
            for (j = 0; j < channelItems.size(); j++) {
                channelItems.get(j).index = "" + j;
            }
            return channelItems;
        } else {
            for (j = 0; j < webItems.size(); j++) {
                webItems.get(j).index = "" + j;
            }
            return webItems;
        }
    }

    /**
     * Returns the parsed modules whose id is not in mCacheList. When mCacheList is null or empty,
     * every parsed module is returned.
     */
    public ArrayList<ColumnDataEntity> getNowNotHaveModules(JSONArray elements, ArrayList<ColumnDataEntity> mCacheList) {
        ArrayList<ColumnDataEntity> list = getNewMoudles(elements);
        if (mCacheList != null && mCacheList.size() > 0 && list != null && list.size() > 0) {
            Iterator<ColumnDataEntity> it = list.iterator();
            while (it.hasNext()) {
                ColumnDataEntity b = it.next();
                for (ColumnDataEntity info : mCacheList) {
                    if (b.id == info.id) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        return list;
    }

    //关闭所有Activity
    public void exitAllActivity() {
        //关闭所有Activity
        closeAllActivity();
        // 退出
        System.exit(0);
    }


    //关闭所有Activity
    public void closeAllActivity() {
        // Both activity stacks are cleared, the Cube stack first.
        CubeAndroidManager.getInstance().popAllActivityForStack();
        ActivityManager.getInstance().popAllActivity();
    }


    /**
     * Leaves only GbssHomeActivity open, then posts an event so the home screen switches to its
     * home tab.
     */
    public void goHome() {
        CubeAndroidManager.getInstance().popAllActivityForStack();
        ActivityManager.getInstance().popAllActivityExceptOne(GbssHomeActivity.class);
        EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.GO_HOME_TAB));
    }

    /**
     * Same as goHome(), but the event carries info so the home screen can open a specific menu
     * code.
     */
    public void goHome(String info) {
        CubeAndroidManager.getInstance().popAllActivityForStack();
        ActivityManager.getInstance().popAllActivityExceptOne(GbssHomeActivity.class);
        EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.GO_HOME_TAB_MENUCODE, info));
    }

    /**
     * Gson returns null when the stored config string is null or empty, and a malformed string
     * throws. Calling this before onCreate passes a null context.
     */
    public static AppconfigEntity getAppConfigData() {


        String json = TelleniaPreferenceManager.instance().getAppConfig(application);


        Gson gson = new Gson();

        AppconfigEntity config = gson.fromJson(json, AppconfigEntity.class);

        return config;

    }

    /*设置 activity 进入后台还是前台的回调*/
    public void setEnterBackgroundCallback(Activity activity, final int enterBackground) {
        // Nothing is sent until a Cordova page has registered enterBackgroundCallback. 0 means the
        // app went to background and 1 means it returned.
        if (enterBackgroundCallback != null && activity != null) {
            startCallbackToCordova(activity, enterBackgroundCallback, enterBackground);
            System.out.println((enterBackground == 0) ? "--------程序从前台都后台" : "--------程序从后台到前台");
        }
    }

    //cordova回到web界面
    public void startCallbackToCordova(Activity activity, final CallbackContext callbackContext, final PluginResult pluginResult) {
        // The result is sent on the activity's UI thread. A null result becomes a plain OK, and
        // keepCallback is set so the same JavaScript callback can receive later events.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginResult pluginResult1 = pluginResult;
                if (pluginResult1 == null) {
                    pluginResult1 = new PluginResult(PluginResult.Status.OK);
                }
                pluginResult1.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult1);
            }
        });
    }

    /**
     * Sends a plain OK result without a payload.
     */
    public void startCallbackToCordova(Activity activity, final CallbackContext callbackContext) {
        startCallbackToCordova(activity, callbackContext, new PluginResult(PluginResult.Status.OK));
    }

    /**
     * Sends an OK result that carries the integer, which setEnterBackgroundCallback uses for 0 and
     * 1.
     */
    public void startCallbackToCordova(Activity activity, final CallbackContext callbackContext, final int message) {
        startCallbackToCordova(activity, callbackContext, new PluginResult(PluginResult.Status.OK, message));
    }

    /**
     * Sends an OK result that carries the string message.
     */
    public void startCallbackToCordova(Activity activity, final CallbackContext callbackContext, final String message) {
        startCallbackToCordova(activity, callbackContext, new PluginResult(PluginResult.Status.OK, message));
    }


    /**
     * When no activity has resumed yet, the runnable is dropped and never runs.
     */
    public void runOnUiThread(Runnable runnable) {
        if (topActivity != null)
            topActivity.runOnUiThread(runnable);
    }
}
