/*
 * Runs the launch screen's startup sequence as a process-wide singleton tied to one
 * LaunchActivity. init reads saved flags, then either sends the user to a privacy confirmation
 * screen or goes on through a network check, an optional mobile-data warning, a background copy of
 * bundled cordova assets, a phone-state permission request and a local H5 choice. Next it fetches
 * the app configuration and applies it. From there it branches into an optional APK update or a
 * prompt to open or download another app, then requests the route table and the user's login info,
 * and finally opens GbssHomeActivity. Each step starts only from the previous step's callback, and
 * the fields needUpdate, needDownload, updateResult, downloadResult, updateUtil, mHandler and
 * mDealCenarius carry state between steps. Failures show retry dialogs that re-enter the step that
 * failed.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.GuideActivity;
import com.tellenia.bupm.activity.LaunchActivity;
import com.tellenia.bupm.activity.PrivacyConfirmActivity;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.UpdateBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.CookiesUtil;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.http.RequestTimeOutConfig;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.dialog.PermissionDialog;
import com.tellenia.bupm.dialog.SpecialDialog;
import com.tellenia.bupm.entity.ActivityOption;
import com.tellenia.bupm.entity.ContractSignEntity;
import com.tellenia.bupm.entity.DownloadResult;
import com.tellenia.bupm.entity.UpdateResult;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.tellenia.bupm.utils.VersionUpdateHelper;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.utils.ElnUrl;
import com.m.cenarius.Cenarius;
import com.m.cenarius.resourceproxy.cache.InternalCache;
import com.m.cenarius.route.RouteManager;
import com.m.cenarius.utils.OkHttpClientHelper;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @Description Launch页面相关处理方法
 */

public class LaunchUtils {

    /**
     * Result code that copyAssetsCordova reports on success; startFrist moves on to the permission
     * step only when its callback receives exactly this value.
     */
    private static final int COPY_ASSETS_CORDOVA_SUCCESS = 100;
    /**
     * Created in handleApkUpdate only when an update or a download prompt is needed, and null
     * otherwise. It is passed to UpdateUtil's download calls, which report progress back through
     * its messages.
     */
    public WeakRefHandler mHandler;
    /**
     * default 3seconds.
     */
    public static final int DefaultProgressBarShowTime = 3;

    /**
     * Only ever set to true, by setupAppConfig, when the config carries a usable
     * checkVersionResult entry. handleApkUpdate checks it before needDownload, so an update takes
     * priority over the download prompt.
     */
    private boolean needUpdate = false;
    /**
     * Set to true when the config's "eapTips" object is present and non-empty; it is read only
     * when needUpdate is false.
     */
    private boolean needDownload = false;

    /**
     * Parsed from the first element of checkVersionResult data. The dialogs and the handler read
     * force from it: a value of 2 makes cancel close the activity and makes a failed download
     * offer only a retry.
     */
    private UpdateResult updateResult;
    /**
     * Parsed from eapTips. When button is "1", cancelling closes the activity and a failed
     * download offers only a retry; any other value lets startup continue.
     */
    private DownloadResult downloadResult ;

    private UpdateUtil updateUtil = null;

    /**
     * Host activity set by init. Every dialog, preference call and navigation step uses it, so
     * init must run before any other method.
     */
    private LaunchActivity mActivity;

    //首次使用标识
    private String firstUser;

    // 手机流量提醒标识(默认提醒)
    private int isNeverReminder = 1;
    /**
     * Located and repositioned only on the non-privacy branch, then handed to DealCenariusUtil
     * when that helper is created after the H5 choice.
     */
    private ProgressBar loadingProgressBar;

    // 初始化SugoSdk的线上环境按钮控制
    private int sugoSwitch = 1;


    /**
     * Kept in a field so the OK handler can read the dialog's checkbox state after the user taps
     * it.
     */
    private CommonDialog mTrafficReminder = null;
    /**
     * Shared instance; onDestory sets it back to null so the next getInstance call builds a fresh
     * object with reset flags.
     */
    private static LaunchUtils launchUtils;

    /**
     * Created only in the H5 selection callback, so it is null until then. setupCenariusUrl,
     * setupAppConfig and handleCenariusUpdate each skip their work while it is null.
     */
    private DealCenariusUtil mDealCenarius;



    /**
     * Creates the instance on first use. The check and the assignment have no locking, so callers
     * are expected to use it from a single thread such as the main thread.
     */
    public static LaunchUtils getInstance() {
        if (launchUtils == null) {
            launchUtils = new LaunchUtils();
        }
        return launchUtils;
    }

    /**
     * Entry point of the startup flow. The saved reminder flag is forced to 0 unless NetworkUtils
     * reports connection type 1, so the mobile-data warning can appear only for that connection
     * type.
     */
    public void init(LaunchActivity launchActivity) {
        this.mActivity = launchActivity;
        firstUser = TelleniaPreferenceManager.instance().getCurrentVersion(mActivity);
        isNeverReminder = TelleniaPreferenceManager.instance().getsaveReminderStates(mActivity);
        
        if (NetworkUtils.getConnectedType(mActivity) != 1) {
            isNeverReminder = 0;
        }
        checkPrivacy();
    }

    /**
     * 隐私政策检测
     */
    private void checkPrivacy() {
        // True when no app config has been saved yet. Together with the privacy flag, this decides
        // whether the privacy screen is needed.
        boolean appconfig = TextUtils.isEmpty(TelleniaPreferenceManager.instance().getAppConfig(mActivity));
        boolean privacy = TelleniaPreferenceManager.instance().getPrivacy(mActivity);
        // The privacy screen is shown only when there is no saved config and privacy has not yet
        // been accepted. In that case nothing touches the network, and after 3000 ms the activity
        // hands over to PrivacyConfirmActivity and finishes. On every other path the privacy flag
        // is saved as true before startup continues.
        if (appconfig && !privacy) {
            // need confrim 不做访问网络请求
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.startActivity(new Intent(mActivity, PrivacyConfirmActivity.class));
                    mActivity.finish();
                }
            }, 3000);
        } else {
            TelleniaPreferenceManager.instance().savePrivacy(mActivity, true);
            initProgressBar();
            checkNetWork();
        }
    }

    /**
     * Sets the bar's bottom margin to scale from 185 px on a 1280 px tall screen. For example, a
     * 1920 px tall display gives 1920/1280*185 = 277.5, which is cast to 277 px.
     */
    private void initProgressBar() {
        loadingProgressBar = (ProgressBar) mActivity.findViewById(R.id.loadingProgressBar);
        double heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels;
        // The cast requires the bar's parent to be a RelativeLayout; any other parent would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingProgressBar.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int)(heightPixels/1280d*185d));
    }

    /**
     * Also called from onResume when the user returns from network settings, so it re-runs the
     * connectivity check each time.
     */
    public void checkNetWork() {
        if (NetworkUtils.isNetworkConnected(mActivity)) {
            checkIsMobileConnect();
        } else {
            notNetWorkSetting();
        }
    }

    /**
     * A value of 1 shows the traffic dialog and 0 goes straight to startFrist. Any other value
     * does nothing, and startup does not continue.
     */
    public void checkIsMobileConnect() {
        if (isNeverReminder == 1) {
            dialogReminderMobile();
        } else if (isNeverReminder == 0) {
            startFrist();
        }
    }

    /**
     * 提示用户没有网络
     */
    private void notNetWorkSetting() {
        // The OK button only logs, because the return from network settings is handled in onResume
        // through isNetSettingBack. The cancel button retries by calling checkIsMobileConnect
        // directly, without re-testing connectivity first.
        mActivity.netSettingReminder(new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                LogUtil.v("跳转到网络设置页面设置网络！！！");
            }
            @Override
            public void otherButtonClick(Dialog dialog) {
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                LogUtil.v("重试网络成功！！！");
                checkIsMobileConnect();
            }
        }, R.string.netWork_trygain);
    }

    /**
     * 提示用户正在使用手机流量，并保存用户是否需要再次提醒的选项
     */
    private void dialogReminderMobile() {
        mTrafficReminder = new CommonDialog(mActivity, R.style.dialog, new DialogListener() {

            /**
             * 保存 用户是否需要提醒，提醒按钮选项
             */
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (mTrafficReminder != null) {
                    // A checked box saves 0, so later launches skip this warning; an unchecked box
                    // saves 1. Either way, this launch continues into startFrist.
                    if (mTrafficReminder.getCheckBoxState()) {
                        TelleniaPreferenceManager.instance().saveReminderStates(mActivity, 0);
                    } else {
                        TelleniaPreferenceManager.instance().saveReminderStates(mActivity, 1);
                    }
                }
                startFrist();
            }
            @Override
            public void otherButtonClick(Dialog dialog) {
                // Only dismisses the dialog; no further startup step is triggered from this
                // button.
                dialog.dismiss();
            }
            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Declining mobile data closes every activity the application tracks, which ends
                // the launch.
                BupmApplication.application.exitAllActivity();
            }
        });
        mTrafficReminder.setAlertMsg(getString(R.string.dialog_traffic_reminder));
        mTrafficReminder.setCancelable(true);
        mTrafficReminder.setAlertBtnCount(true);
        mTrafficReminder.setHaveCheckBox(true);
        mTrafficReminder.setCancelBtnText(getString(R.string.dialog_cancel));
        mTrafficReminder.setOkBtnText(getString(R.string.dialog_ok));
        mTrafficReminder.show();
    }

    /**
     * 启动后的第一步，先拷贝cordova文件
     */
    public void startFrist() {
        // The asset copy runs in the background and reports back on the UI thread. A failure never
        // reaches this callback; copyAssetsCordova shows the storage dialog instead.
        copyAssetsCordova(new RequestCallback() {
            @Override
            public void done(int resultState, Object result) {
                if (COPY_ASSETS_CORDOVA_SUCCESS == resultState) {
                    //只有当cordova文件拷贝成功之后。才进行后续步骤。
                    // 未配置 appconfig 之前 提示用户添加权限弹窗
                    showPermissionDialog();
                }
            }
        });
    }
    /**
     * Granted and denied both lead to goNext, so refusing READ_PHONE_STATE does not block startup.
     * The call is posted to the UI thread so that goNext always runs on the main thread, whatever
     * thread delivers the result.
     */
    private PermissionsResultAction mPermissionsResultAction = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            });
        }

        @Override
        public void onDenied(String permission) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            });
        }
    };

    /**
     * With no saved config (first run), an explanation dialog appears first: OK requests the
     * permission, and the skip button saves the launch-permission flag and continues without
     * asking. With a saved config, requestPermission runs directly, and it skips the system prompt
     * when the flag is already set.
     */
    private void showPermissionDialog() {
        //未配置 appconfig 之前 提示用户添加权限弹窗
        if (TextUtils.isEmpty(TelleniaPreferenceManager.instance().getAppConfig(mActivity))) {
            PermissionDialog permissionDialog = new PermissionDialog(mActivity, R.style.dialog);
            permissionDialog.setOKListener(v -> {
                requestPermission();
            });

            permissionDialog.setPassListener(v -> {
                //跳转下一页，并不再每次提示
                TelleniaPreferenceManager.instance().saveLaunchPermission(mActivity, true);
                goNext();

            });
            // Not cancellable, so the user has to pick one of the two buttons for startup to
            // continue.
            permissionDialog.setCancelable(false);
            permissionDialog.show();
        } else {
            requestPermission();
        }
    }

    /**
     * The flag is saved before the system prompt is shown, so READ_PHONE_STATE is asked for at
     * most once across launches, whatever the answer.
     */
    private void requestPermission() {
        if (TelleniaPreferenceManager.instance().getLaunchPermission(mActivity)) {
            //已经请求过权限，则直接进入下一步
            goNext();
        } else {
            TelleniaPreferenceManager.instance().saveLaunchPermission(mActivity, true);
            // Marks on the application object that a runtime permission request is in progress.
            BupmApplication.application.isRequestedPermission = true;
            String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, permissions, mPermissionsResultAction);
        }
    }

    /**
     * Runs the data migration step first, then moves on to the H5 location choice.
     */
    private void goNext() {
        // 升级旧10程序信息到新20应用程序
        VersionUpdateHelper.on20UpdateOn10(mActivity);
        showSelectLocalityH5Dialog();
    }

    private void showSelectLocalityH5Dialog() {
        // The callback ignores selectedLocation and always goes on. DealCenariusUtil must exist
        // before requestAppconfig, because setupAppConfig passes URLs and the progress time into
        // it. initElnDate runs as soon as the request is sent, not after its reply.
        new SelectLocalityH5Utils(mActivity).selectLocalityH5(new OnSelectLocalityH5Listener() {
            @Override
            public void onLocalityH5(boolean selectedLocation) {
                mDealCenarius = new DealCenariusUtil(mActivity, loadingProgressBar);
                requestAppconfig();
                initElnDate();
            }
        });
    }

    /**
     * Builds static ElnUrl paths from the file cache path. For example, a cache path of /data/x
     * gives CACHE_FILE_PATH /data/x/, SDCARD_APP_PATH /data/x/www/learn/, and ELN_H5PATH_URL
     * /data/x/www/learn/pages/module_elnBf/index.html#/module_elnBf/.
     */
    private void initElnDate() {
        ElnUrl.CACHE_FILE_PATH = FileUtils.getFileCachePath() + File.separator ;
        ElnUrl.SDCARD_APP_PATH = ElnUrl.CACHE_FILE_PATH + "www/learn/" ;
        ElnUrl.H5Path = "learn/pages/module_elnBf/index.html#/module_elnBf/"; //h5地址
        ElnUrl.ELN_H5PATH_URL = ElnUrl.CACHE_FILE_PATH + "www/" + ElnUrl.H5Path; //本地h5地址
        ElnPlugin.setUserTag(null);
    }

    // 是否正在请求下载更新包所需的存储权限
    public boolean isRequestDownloadSdPermission = false;

    // sdkCard 读取回复onPermissionsResult
    private void onPermissionsResult() {
        // Retry dialog with one non-cancellable button that calls requestPermission again. Because
        // the launch-permission flag is saved before the first prompt, that retry goes straight on
        // to goNext. Exceptions while building the dialog are only logged.
        try {
            CommonDialog CommonDialog = new CommonDialog(mActivity, R.style.dialog,new DialogListener() {
                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.cancel();
                    requestPermission();
                }

                @Override
                public void otherButtonClick(Dialog dialog) {

                }

                @Override
                public void cancelButtonClick(Dialog dialog) {

                }
            });
            CommonDialog.setAlertMsg("SD卡读取权限或读取本机识别码权限读取失败，是否重试？");
            CommonDialog.setCancelable(false);
            CommonDialog.setCanceledOnTouchOutside(false);
            CommonDialog.setAlertBtnCount(false);
            CommonDialog.setSingleBtnText("重试");
            CommonDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button retry dialog for a failed route update. Retrying re-runs handleCenariusUpdate,
     * which also initialises the SDKs again before requesting the route.
     */
    private void onRouteFailed() {
        CommonDialog CommonDialog = new CommonDialog(mActivity, R.style.dialog,new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
                handleCenariusUpdate();
            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }

            @Override
            public void cancelButtonClick(Dialog dialog) {

            }
        });
        CommonDialog.setAlertMsg("更新路由表失败，是否重试？");
        CommonDialog.setCancelable(false);
        CommonDialog.setCanceledOnTouchOutside(false);
        CommonDialog.setAlertBtnCount(false);
        CommonDialog.setSingleBtnText("重试");
        CommonDialog.show();

    }

    /**
     * 通过网络获取appconfig信息，如果成功，则保存到sharePreference中，失败时提示用户重试
     */
    private void requestAppconfig() {
        // Fetches the app config. When gotoUpdateRepairPage returns true, the activity finishes
        // and startup stops here. Otherwise the config is applied before handleApkUpdate, because
        // setupAppConfig is what sets needUpdate and needDownload.
        CommonRequest.requestAppConfig(mActivity, new AbstractFormedCallback() {

            @Override
            public void onSucced(Result result) {
                if (!new UpdateBiz(mActivity).gotoUpdateRepairPage(result)) {
                    LogUtil.v("Appconfig接口请求成功！！！");
                    // A result whose content equals "appconfigfromCache" is treated as the saved
                    // copy. Its return object is then parsed as-is, without being passed through
                    // ECBUtil and without being saved again.
                    setupAppConfig(result, (result != null && "appconfigfromCache".equals(result.getContent())));
                    try {
                        // Crash and behaviour logging start only once the config is applied. Their
                        // exceptions are caught so that they cannot stop the update step.
                        CatTool.initCrashLog(BupmApplication.application);
                        CatTool.initUserBehavior(BupmApplication.application);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handleApkUpdate();
                } else {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }

            }

            @Override
            public void onFailed(Result result) {
                // 提示用户网络请求超时，并提供：重试按钮
                onAppConfigFailed("Request TimeOut".equals(result.getErrorMessage()) ? "网络请求超时，请重新尝试。" : "系统加载失败，请重新尝试。（03）");
            }

        });
    }

    /**
     * 4.更新当前apk，分2种情况:
     * 1、appconfig中的版本信息
     * 2、appconfig中的eapTips下载提示
     */
    private void handleApkUpdate() {

        // If both flags are set, only the update dialog runs and the eapTips prompt is skipped.
        // Each branch creates its own UpdateUtil and handler, and when neither flag is set,
        // startup goes straight to the route step.
        if (needUpdate) { // appconfig
            updateUtil = new UpdateUtil(mActivity);
            updateUtil.setLaunchUtils(this);
            mHandler = new WeakRefHandler(mActivity);
            startToUpdate();
        } else { // eapTips
            if(needDownload){
                updateUtil = new UpdateUtil(mActivity);
                updateUtil.setLaunchUtils(this);
                mHandler = new WeakRefHandler(mActivity);
                startToDownload();
            }else{
                handleCenariusUpdate();
            }
        }
    }

    /**
     * Non-static inner handler that reads the outer instance's updateUtil, updateResult and
     * downloadResult; it holds only the Context weakly. Codes 1 and 114 need updateResult, and
     * codes 5 and 4 need downloadResult, so each code is valid only on the branch that set the
     * matching field.
     */
    public class WeakRefHandler extends Handler {
        WeakReference<Context> mWeakContext;

        public WeakRefHandler(Context context) {
            mWeakContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakContext == null) {
                return;
            }
            // Messages that arrive after the activity has started finishing are dropped, so no
            // dialog or navigation runs on a closing screen.
            if ((mWeakContext.get() instanceof Activity) && ((Activity) mWeakContext.get()).isFinishing()) {
                return;
            }
            switch (msg.what) {
                // When updateApk returns false, handling stops. Otherwise the update dialog is
                // shown again through startToUpdate.
                case 0:
                    if (!updateUtil.updateApk()){
                        return;
                    }
                    startToUpdate();
                    break;
                // Calls updateApk without showing the update dialog again afterwards.
                case 3:
                    updateUtil.updateApk();
                    break;
                // Failed update download: with force 2 the user can only retry; with any other
                // value, startup continues.
                case 1: // 下载app失败
                    if (updateResult.force == 2) {
                        showDownloadFailed();
                    } else {
                        onAfterUpdate(); // 下载app失败后，正常启动app
                    }
                    break;
                // Cancelled update: the download is stopped first. Then force 2 closes the
                // activity, and any other value continues startup.
                case 114: //取消更新
                    updateUtil.cancelDownload();
                    if (updateResult.force == 2) {
                        mActivity.finish();
                    } else {
                        onAfterUpdate(); //取消app下载弹窗 启动app；
                    }
                    break;
                // Continues startup through the route step.
                case 108:
                    onAfterUpdate();
                    break;
                // Cancelled download of the other app: button "1" closes the activity, and any
                // other value continues startup.
                case 5: //取消下载无限极app
                    updateUtil.cancelDownload();
                    if ("1".equals(downloadResult.button)) {
                        mActivity.finish();
                    } else {
                        onAfterUpdate();
                    }
                    break;
                // Failed download of the other app: button "1" shows a retry dialog; any other
                // value continues startup.
                case 4: //下载无限极app失败
                    if ("1".equals(downloadResult.button)) {
                        showDownloadBupmFailed();
                    } else {
                        onAfterUpdate();
                    }
                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the switch has run, including for
            // codes that matched no case.
            super.handleMessage(msg);
        }
    }

    /**
     * Non-cancellable dialog with one retry button that calls requestAppconfig again. This is the
     * only way forward after a config failure.
     */
    private void onAppConfigFailed(String errorMsg) {
        SpecialDialog requestTimeOutDialog = new SpecialDialog(mActivity, R.style.dialog);
        requestTimeOutDialog.setContentView();
        requestTimeOutDialog.showTitle(false);
        requestTimeOutDialog.setSpecialContet(errorMsg);
        requestTimeOutDialog.setCancelable(false);
        requestTimeOutDialog.setCanceledOnTouchOutside(false);
        requestTimeOutDialog.setBtns(new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
                requestAppconfig();
            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }

            @Override
            public void cancelButtonClick(Dialog dialog) {

            }
        }, new String[]{"重试"});
        requestTimeOutDialog.show();
    }

    /**
     * 5.校验路由表更新
     */
    private void handleCenariusUpdate() {
        // 初始化第三方sdk
        try {
            // Runs every time the route step is entered, including retries and returns through
            // onAfterUpdate. Its exceptions are swallowed so that the route request still goes
            // out.
            initOpenSdks();
        } catch (Exception e) {
            e.printStackTrace();
        }


        /** 校验路由表更新 **/
        if (mDealCenarius != null && mActivity != null && !mActivity.isFinishing()) {
            // A successful route update leads on to requestDealerInfo, which ends the launch.
            // Separately, once the www copy finishes, the menu file is cached.
            mDealCenarius.setOnDealCenariusListener(new DealCenariusUtil.DealCenariusLisListener() {
                @Override
                public void success() {
                    requestDealerInfo();
                }

                @Override
                public void onCopyWWWFinished() {
                    DealerInfoBiz.cacheMenuFileWhenWwwCopyFinished();
                }
            });

                mDealCenarius.setupRequestMonitor(new RouteManager.RequestMonitor() {
                    @Override
                    public void requestMonitor(String url, int code, int httpCode,long time,long size) {
                        // time and size are cast from long to int, so values beyond the int range
                        // wrap around.
                        CatTool.pv3(url+getUrlHost(url),code,httpCode,(int)time,(int) size);
                    }

                    private String getUrlHost(String url) {
                        String hostUrl = "";
                        try {
                            hostUrl = Uri.parse(url).getHost();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hostUrl = "";
                        }
                        StringBuilder sb = new StringBuilder();
                        if (url.contains("?")) {
                            sb.append("&");
                        } else {
                            sb.append("?");
                        }
                        sb.append("hostUrl=").append(hostUrl);
                        return sb.toString();
                    }
                });

            // Reached only when the helper exists and the activity is not finishing; otherwise no
            // route request is made and no further step runs from here.
            mDealCenarius.requestRoute();
        }
    }

    /**
     * Copies assets under www/cordova into the cordova folder of the internal cache on an xUtils
     * background task. Success is reported on the UI thread, and any exception leads to the
     * low-storage dialog instead of the callback.
     */
    private void copyAssetsCordova(final RequestCallback callback) {
        x.task().run(new Runnable() {

            @Override
            public void run() {
                try {
                    // 拷贝assets中的cordova文件到内部缓存目录
                    new FileCopeTools(mActivity).copyAssets("www/cordova", InternalCache.getInstance().fileDir() + File.separator + "cordova");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(COPY_ASSETS_CORDOVA_SUCCESS, null);
                        }
                    });

                } catch (Exception e) {
                    onCopyAssetsFailed();
                }
            }
        });
    }

    /**
     * 拷贝asset 出错
     */
    private void onCopyAssetsFailed() {

        // The failure dialog is shown only while the activity is alive, because building a dialog
        // on a finishing activity would fail.
        if (mActivity != null && !mActivity.isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoneOfSpaceDialog("手机空间可能不足，请清理后再重新尝试。");
                }
            });
        }

    }

    /**
     * Non-cancellable dialog whose retry button restarts startFrist, which repeats the whole asset
     * copy.
     */
    private void showNoneOfSpaceDialog(String errorMessage) {
        SpecialDialog requestTimeOutDialog = new SpecialDialog(mActivity, R.style.dialog);
        requestTimeOutDialog.setContentView();
        requestTimeOutDialog.showTitle(false);
        requestTimeOutDialog.setSpecialContet(errorMessage);
        requestTimeOutDialog.setCancelable(false);
        requestTimeOutDialog.setCanceledOnTouchOutside(false);
        requestTimeOutDialog.setBtns(new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
                startFrist();
            }
            @Override
            public void otherButtonClick(Dialog dialog) {
            }
            @Override
            public void cancelButtonClick(Dialog dialog) {
            }
        }, new String[]{"重试"});
        requestTimeOutDialog.show();
    }

    /**
     * 6.启动成功
     */
    private void onLaunchSuccess() {
        // Opens the home screen, then records the current version name and code, then finishes.
        // That way the saved version changes only after a launch that got this far.
        startGbssHomeActivity();
        TelleniaPreferenceManager.instance().saveCurrentVersion(mActivity, VersionUtils.getVersionName(mActivity));
        TelleniaPreferenceManager.instance().saveCurrentVersionCode(mActivity, VersionUtils.getVersionCode(mActivity));
        mActivity.finish();
    }

    /**
     * config对象信息
     *
     * @param fromCache true:表示从sharePreference中拿取数据
     */
    private void setupAppConfig(String appConfig, boolean fromCache) {
        try {
            String appName = VersionUtils.getVersionName(mActivity);
            if (!fromCache) {
                // Only fresh network content goes through ECBUtil before parsing. The saved copy
                // is stored after this step, so it is parsed directly.
                appConfig = ECBUtil.deCodeECBByKey(appConfig);
            }
            JSONObject config = new JSONObject(appConfig);
            // Only fresh configs are stamped with the running version name and saved. The stamp is
            // compared later to decide whether a saved config's update info still applies.
            if (!fromCache) {
                config.put("appVersionName", appName);
                TelleniaPreferenceManager.instance().saveAppConfig(mActivity, config.toString());
            }
            // 当前时间
            TelleniaPreferenceManager.instance().saveCurrentTime(mActivity, config.optString("currentTime"));
            if (config.has("businessConfig")) {
                TelleniaPreferenceManager.instance().saveBussinessConfig(mActivity, config.optString("businessConfig"));
            }

            // eap配置地址
            JSONObject hostConfig = config.optJSONObject("hostConfig");
            // Runs even when hostConfig is null. Cenarius URLs are set only when it is present.
            AppConstants.setupHostConstant(hostConfig);
            if (hostConfig != null) {
                // cenArius配置地址
                setupCenariusUrl(hostConfig);
            }

            /** 系统配置 **/
            JSONObject systemConfig = config.optJSONObject("systemConfig");
            // 初始化 sugosdk的参数
            sugoSwitch = systemConfig.optInt("sugoSwitch", 1);
            // 超时时间网络加载 资源加载
            int requestTimeout = systemConfig.optInt("requestTimeout", 0);
            // Missing timeouts default to 0 and the progress time defaults to 3. The timeouts are
            // stored in RequestTimeOutConfig and read back from it before being applied, so
            // whatever handling it does to the stored values also applies to the HTTP clients.
            int resourceTimeout = systemConfig.optInt("resourceTimeout", 0);
            // 首屏配置 进度条消失时间
            int downloadProgressTime = systemConfig.optInt("showDownloadProgress", DefaultProgressBarShowTime);
            if (mDealCenarius != null) {
                mDealCenarius.setShowDownloadProgress(downloadProgressTime);
            }


            RequestTimeOutConfig.getInstance(mActivity).setRequestTimeOut(mActivity, requestTimeout);
            RequestTimeOutConfig.getInstance(mActivity).setResourceTimeOut(mActivity, resourceTimeout);

            // http请求 资源 设置超时时间
            OkHttpClientHelper.setTimeOut(RequestTimeOutConfig.getInstance(mActivity).getResourceTimeOut(), RequestTimeOutConfig.getInstance(mActivity).getRequestTimeOut());

            // Both clients receive the resource timeout first and the request timeout second.
            LoginWidget.setTimeOut(RequestTimeOutConfig.getInstance(mActivity).getResourceTimeOut(), RequestTimeOutConfig.getInstance(mActivity).getRequestTimeOut());

            // 是否显示 员工按钮
            int showStaffButton = systemConfig.optInt("showStaffButton", 0);
            TelleniaPreferenceManager.instance().saveShowStaffButton(mActivity, showStaffButton);

            // mobile-startupParams接口刷新时间
            int cacheTime = 30;
            // Falls back to 30 when the entry is missing.
            cacheTime = systemConfig.optInt("mobileStartupParamsCacheTime", 30);
            TelleniaPreferenceManager.instance().saveMobileStartupParamsCacheTime(mActivity, cacheTime);
            /** 推送配置 **/
            JSONObject appPushConfig = config.optJSONObject("appPushConfig");
            // Saves an empty string when there is no push config, so readers never see a null
            // value.
            TelleniaPreferenceManager.instance().saveAppPushConfig(mActivity, appPushConfig != null ? appPushConfig.toString() : "");

            // 密码验证时间
            int passwordAuthentication = 30;
            // Falls back to 30 when the entry is missing.
            passwordAuthentication = systemConfig.optInt("passwordAuthentication", 30);
            TelleniaPreferenceManager.instance().savePasswordAuthTime(mActivity, passwordAuthentication);

            // Missing entries give 0, which the log line below reports as push enabled.
            int isPushDisabled = systemConfig.optInt("isPushDisabled");
            systemConfig.optString("debuggingAosEnabled", "0");
            TelleniaPreferenceManager.instance().savePushSwitchStatus(mActivity, isPushDisabled);

            LogUtil.i("是否开启推送标识：-->" + (isPushDisabled == 0 ? "开启" : "不开启"));

            // CDN 资源定位更新标识码
            String cdnSwitchCode = systemConfig.optString("cdnresourceSwitchCode");
            TelleniaPreferenceManager.instance().saveCdnResourceSwitchCode(mActivity.getApplicationContext(),cdnSwitchCode);

            /** 一键登录相关配置**/


            JSONObject extConfig = config.optJSONObject("extConfig");
            // Becomes true only when appAuth has both a non-empty key and a non-empty secret. In
            // that case login is configured and appAuth is saved; otherwise checkAppKey falls back
            // to the previously saved appAuth.
            boolean isSuccess = false;
            if (extConfig != null) {
                JSONObject appAuth = extConfig.optJSONObject("appAuth");
                JSONObject aliyunMobileVerify = extConfig.optJSONObject("aliyunMobileVerify");
                if (appAuth != null) {
                    String appKey = appAuth.optString("appKey");
                    String appSecret = appAuth.optString("appSecret");
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                        Cenarius.setLogin(AppConstants.URL_cenarius_login, appKey, appSecret);
                        TelleniaPreferenceManager.instance().saveAppAuth(mActivity, appAuth.toString());
                        isSuccess = true;
                    }
                }

                String aliyunAppKey = "";
                if (aliyunMobileVerify != null) {
                    aliyunAppKey = aliyunMobileVerify.optString("aosapp");
                    TelleniaPreferenceManager.instance().saveAliyunAppKey(mActivity, aliyunAppKey);
                }

                // A toast appears when the verification object is missing or its key fails
                // TextUtil.isValidate, but only if extConfig is present at all.
                if (aliyunMobileVerify == null || !TextUtil.isValidate(aliyunAppKey)) {
                    ToastUtils.showToast(mActivity, "未配置 阿里云一键登录sdk Key");
                }

                //获取第三方登录需要的参数
                if(extConfig.has("thirdLoginConfig")){
                    TelleniaPreferenceManager.instance().saveThirdLoginConfig(mActivity,extConfig.optString("thirdLoginConfig"));
                }
            }

            //读取本地缓存的appAuth配置
            checkAppKey(isSuccess);

            //初始化PushService
            PushMessageManager.getInstance(mActivity.getApplicationContext()).startOrStopPushService();


            //判断 是否使用 appconfig 中的升级信息
            //如果 使用缓存的 appconfig ，且与 当前版本不一致，则不从缓存拿数据
            boolean isAppconfigFlagValid = false;

            // A fresh config's upgrade info is always used. A saved config's upgrade info is used
            // only if its stamped version name equals the running one, so a config saved under an
            // older version name never triggers an update.
            if (config.has("appVersionConfig")) {
                isAppconfigFlagValid = true;
                if (fromCache) {
                    if (!appName.equals(config.optString("appVersionName"))) {
                        isAppconfigFlagValid = false;
                    }
                }
            }

            /** 需要更新：读取检查更新的结果 **/
            if (isAppconfigFlagValid) {
                JSONObject appVersionObj = config.optJSONObject("appVersionConfig");
                JSONObject checkVersion = appVersionObj.optJSONObject("checkVersionResult");
                JSONArray data;
                // The msg field must equal the exact string in the code. Only the first element of
                // data is parsed into UpdateResult; an empty or missing array leaves needUpdate
                // unchanged.
                if (checkVersion != null && "成功".equals(checkVersion.optString("msg"))) {
                    data = checkVersion.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        updateResult = JSON.parseObject(data.getString(0), UpdateResult.class);
                        needUpdate = true;
                    }
                }
            }

            JSONObject eapTips = config.optJSONObject("eapTips");
            // An eapTips object that is present but empty does not count, so the download prompt
            // needs at least one key.
            if(eapTips != null && eapTips.length() != 0){
                needDownload = true;
                downloadResult = JSON.parseObject(config.getString("eapTips"),DownloadResult.class);
            }
        } catch (JSONException e) {
            // On a parse error, sugoSwitch becomes 0, so initSugo passes false. Any fields already
            // set before the failure keep their values.
            e.printStackTrace();
            sugoSwitch = 0;
        }
    }

    /**
     * Public overload that applies the Result's return object string.
     */
    public void setupAppConfig(Result configResult, boolean fromCache) {
        setupAppConfig(configResult.getReturnObject(), fromCache);
    }

    /**
     * 配置中没有有效的appAuth时，使用本地缓存的appAuth设置登录
     *
     * @param isSuccess 是否已从配置中设置了appAuth
     */
    private void checkAppKey(boolean isSuccess) {
        // Runs only when the config supplied no usable appAuth. It then rebuilds login settings
        // from the saved appAuth JSON. An empty saved value, or a key or secret that is missing,
        // leaves login untouched, and malformed JSON is only logged.
        if (!isSuccess) {
            String appAuth = TelleniaPreferenceManager.instance().getAppAuth(mActivity);
            if (!TextUtils.isEmpty(appAuth)) {
                try {
                    JSONObject appAuthJsonObject = new JSONObject(appAuth);
                    final String appKey = appAuthJsonObject.optString("appKey");
                    String appSecret = appAuthJsonObject.optString("appSecret");
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                        Cenarius.setLogin(AppConstants.URL_cenarius_login, appKey, appSecret);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化 sugo cat
     */
    private void initOpenSdks() {
        // Initialises the analytics SDK before the application's other SDKs, using the switch that
        // setupAppConfig set.
        initSugo(sugoSwitch);
        BupmApplication.application.initOpenSdks();
    }

    /**
     * 设置sugo 初始化 配置线上线下环境
     */
    private void initSugo(int sugoSwitch) {
        //1:为线上 线上sugo区分App环境
        BupmApplication.application.initSugo(sugoSwitch == 1);
        // sugo初始化 成功后 初始化个人信息
        CatTool.initDefaultParams(mActivity);
        // 禁用 sugo 自动 页面的埋点 手动页面任然可以埋点
        SugoAPI.getInstance(BupmApplication.application).disableTraceActivity(mActivity);
    }

    /**
     * 获取CenArius配置地址
     */
    private void setupCenariusUrl(JSONObject hostConfig) {
        // Missing keys come back as empty strings from optString. The URLs are passed on only when
        // the helper exists, which holds because requestAppconfig starts after DealCenariusUtil is
        // created.
        String cenariusConfigUrl = hostConfig.optString("cenariusConfigUrl");
        String cenariusRoutesUrl = hostConfig.optString("cenariusRoutesUrl");
        String cenariusDownloadRoutesUrl = hostConfig.optString("cenariusDownloadRoutesUrl");
        if (mDealCenarius != null) {
            mDealCenarius.setCenariusUrls(cenariusConfigUrl, cenariusRoutesUrl, cenariusDownloadRoutesUrl);
        }
    }

    /**
     * 请求登录用户信息，失败时以匿名用户启动
     */
    private void requestDealerInfo() {
        // Every outcome ends in onLaunchSuccess: a successful reply stores the login data, and an
        // empty reply, a failed reply or any exception goes through onError as an anonymous user.
        CommonRequest.requestDealerInfo(mActivity, new HttpCallback2() {
            @Override
            public void onSuccess(String pData) {
                try {
                    if (TextUtils.isEmpty(pData)) {
                        Result errorResult = new Result();
                        errorResult.setSuccess(false);
                        errorResult.setErrorMessage("服务器没有返回");
                        // An empty reply takes the same anonymous path as a network error.
                        onError(null, true);
                    } else if (DealerInfoBiz.isRequestSuccess(pData)) {
                        try {
                            JSONObject json = new JSONObject(pData);
                            JSONObject returnObj = json.optJSONObject("returnObject");
                            // When contractSign is present, its signing flags are posted as a
                            // sticky event, so a subscriber that registers later still receives
                            // the latest one.
                            JSONObject contractSignObj = returnObj.optJSONObject("contractSign");
                            if (null != contractSignObj) {
                                boolean isNeedSign = contractSignObj.optBoolean("isNeedSign", false);// 是否需要签署
                                boolean isAfterTransition = contractSignObj.optBoolean("isAfterTransition", false);
                                String appSignAddress = TelleniaPreferenceManager.instance().getBussinessConfig(mActivity); // 合同签署地址
                                // If the saved business config is empty or not JSON, the inner
                                // catch skips the rest of this block, including saveLoginInfo. The
                                // dealer info, account type and launch below still run.
                                String appSignEntranceUrl = new JSONObject(appSignAddress).optString("appSignEntranceUrl");
                                ContractSignEntity entity;
                                // The constructor depends on whether isNeedSpExam is present, so
                                // an absent field is told apart from an explicit false.
                                if (returnObj.has("isNeedSpExam")) {
                                    boolean isNeedSpExam = returnObj.optBoolean("isNeedSpExam", false);
                                    entity = new ContractSignEntity(isNeedSign, isNeedSpExam, appSignEntranceUrl);
                                } else {
                                    entity = new ContractSignEntity(isNeedSign, appSignEntranceUrl);
                                }
                                String appCardFree = returnObj.optString("appCardFree", "");
                                if (TextUtils.isEmpty(appCardFree)) {
                                    TelleniaPreferenceManager.instance().saveCardTitle(mActivity, "");
                                } else {
                                    TelleniaPreferenceManager.instance().saveCardTitle(mActivity, appCardFree);
                                }
                                entity.setAfterTransition(isAfterTransition);
                                EventBus.getDefault().postSticky(entity);
                            }

                            if (returnObj != null) {
                                TelleniaPreferenceManager.instance().saveLoginInfo(mActivity, returnObj.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Order matters: dealer info is stored first, then the account type, then
                        // the raw reply is kept on the application object, and only then does the
                        // launch finish.
                        DealerInfoBiz.getDealerInfo(mActivity, pData);
               /* 检查账户是否是客户角色，保存为客户类型或代理类型 */
                        checkOutAccountType(pData);
                        BupmApplication.application.launchLoginInfoResult = pData;
                        onLaunchSuccess();
                    } else {
                        Result errorResult = new Result();
                        errorResult.setSuccess(false);
                        errorResult.setErrorMessage("服务器没有返回");
                        onError(null, true);
                    }
                } catch (Exception e) {
                    // Any unexpected exception is turned into the anonymous launch path instead of
                    // stopping startup.
                    LogUtil.e(e.toString());
                    onError(e, true);
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Logs out, clears both cookie stores, stores a fixed anonymous-user reply through
                // getDealerInfo and resets the analytics user id. Startup then completes anyway,
                // so a login failure never blocks the launch.
                LoginWidget.logout(BupmApplication.application);
                CookiesUtil.clearAllCookies(mActivity);//清除CookieUtil工具类的cookie
                CookiesUtils.getInstance().clearCookies();//清除CookieManager管理的cookie
                DealerInfoBiz.getDealerInfo(mActivity, "{\"success\": true,\"returnObject\": {\"authAttr\": {\"isAnonymous\": \"true\"},\"userInfo\":{}}}");
                CatTool.reInitDefaulUserId(mActivity);
                onLaunchSuccess();
            }
        });
    }

    /**
     * 检查登陆信息中 是否 含有customerInfo字段，如果有，则保存客户显示名和好友经销商编号
     */
    private void checkOutAccountType(String pData) {
        try {
            JSONObject launchLoginInfoJsonObject = new JSONObject(pData).getJSONObject("returnObject");
            JSONObject dealerInfoJsonObject = launchLoginInfoJsonObject.optJSONObject("dealerInfo");
            // CUSTOMER is chosen only when dealerInfo is present as an empty object and
            // customerInfo exists. For example, a missing dealerInfo gives DEALER, a dealerInfo of
            // {"a":1} gives DEALER, and a dealerInfo of {} together with customerInfo gives
            // CUSTOMER.
            if (dealerInfoJsonObject == null || dealerInfoJsonObject.length() > 0 || !launchLoginInfoJsonObject.has("customerInfo")) {
                BupmApplication.application.accountType = "DEALER";
                TelleniaPreferenceManager.instance().saveAccountType(mActivity, "DEALER");
                return;
            }
            JSONObject customerInfoObject = launchLoginInfoJsonObject.optJSONObject("customerInfo");
            customerInfoObject.optString("customerType");
            String customerName = customerInfoObject.optString("showName");//showName
            customerInfoObject.optString("customerName");//登录名称
            customerInfoObject.optString("customerNo");//用户ID
            String friendDealerNo = customerInfoObject.optString("friendDealerNo");
            // For customers, the friend dealer number and show name are saved along with the
            // account type. A missing returnObject throws JSONException and nothing is saved.
            TelleniaPreferenceManager.instance().saveCustomerFriendDealerNo(mActivity, friendDealerNo);
            BupmApplication.application.accountType = "CUSTOMER";
            TelleniaPreferenceManager.instance().saveAccountType(mActivity, "CUSTOMER");
            TelleniaPreferenceManager.instance().saveCustomerShowName(mActivity, customerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********************************************************************************
     ****** 判断是否需要版本的更新              needUpdate = true
     *******************************************************************************/
    private void startToUpdate() {
        // Passes two listeners: the first one's cancel continues startup, and the second one's
        // cancel closes the activity. UpdateUtil.checkUpdate decides which one the dialog uses.
        UpdateUtil.checkUpdate(mActivity, updateResult, false, new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                // When useBrowser is 1, the update URL opens in a browser and isUploadBack is set,
                // so onResume continues startup when the user comes back. Any other value requests
                // storage permission and then downloads inside the app.
                if (updateResult.useBrowser == 1) {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(updateResult.url));
                    mActivity.isUploadBack = true;
                    mActivity.startActivity(intent);
                } else {
                    requestUpdateSDPermission(dialog);
                }
            }
            @Override
            public void otherButtonClick(Dialog dialog) {
            }
            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.cancel();
                onAfterUpdate();
            }
        }, new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                // The browser path here does not set isUploadBack, so returning from the browser
                // does not resume startup through onResume.
                if (updateResult.useBrowser == 1) {
                    Intent intentFir = new Intent();
                    intentFir.setAction(Intent.ACTION_VIEW);
                    intentFir.setData(Uri.parse(updateResult.url));
                    mActivity.startActivity(intentFir);
                    dialog.cancel();
                } else {
                    requestUpdateSDPermission(dialog);
                }
            }

            @Override
            public void otherButtonClick(Dialog dialog) {
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.cancel();
                mActivity.finish();
            }
        });
    }

    /********************************************************************************
     ****** ：无限极弹窗 - 提示下载 needDownload = true
     *******************************************************************************/
    private void startToDownload() {

        // The dialog flag is true unless button is "0". OK opens the installed app when there is
        // one, or otherwise opens androidUrl in a browser; it leaves the dialog open.
        UpdateUtil.checkDownload(mActivity, downloadResult.message, !"0".equals(downloadResult.button), new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                if (AppUtils.isBupmInstalled(mActivity)){
                    openApp(mActivity);
                }else {
                    OpenFilesUtil.openUriByBrower(mActivity, downloadResult.androidUrl, null);
                }
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.cancel();
                onAfterUpdate();
            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }
        });

    }


    /********************************************************************************
     ****** ：下载更新包需要权限
     *******************************************************************************/
    private void requestUpdateSDPermission(final Dialog dialog) {
        // 请求 SD读取 权限
        BupmApplication.application.isRequestedPermission = true;
        // Asks for WRITE_EXTERNAL_STORAGE before the in-app download.
        // isRequestDownloadSdPermission marks that a denial should show the settings dialog.
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        isRequestDownloadSdPermission = true;
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, permissions, new PermissionsResultAction() {
            boolean isFirst = true;

            @Override
            public void onGranted() {
                // isFirst ensures that a grant starts at most one download per request, even if
                // onGranted fires more than once.
                if (isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取权限更换到sdcard
                            FileUtils.updateCacheDir(mActivity);
                            dialog.cancel();
                            updateUtil.downloadApk(mActivity, updateResult, mHandler);
                        }
                    });
                    isFirst = false;
                }

            }

            @Override
            public void onDenied(final String permission) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The settings dialog appears only when storage is the permission refused
                        // and the download request flag is still set.
                        if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && isRequestDownloadSdPermission) {
                            showSDDeniedDialog();
                        }
                    }
                });

            }
        });
    }

    public void showSDDeniedDialog() {
        // The dialog's button opens the app's system settings page so the user can grant storage
        // there.
        DialogUtils.showDialogPermission(mActivity, "存储", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到 系统设置对应应用的权限 页面  查看权限 或者 重新请求
                mActivity.startActivity(PermissionPlugin.getAppDetailSettingIntent(mActivity));
            }
        }).show();
    }

    /**
     * 更新处理完成或者用户点击了取消
     * 正常启动App
     */
    public void onAfterUpdate() {
        // Every path that skips, cancels or finishes an update continues from the route step.
        handleCenariusUpdate();
    }

    public void startGbssHomeActivity() {
        new ActivityOption.Builder().build().startActivity(mActivity, GbssHomeActivity.class);
    }

    public void startGuideActivity() {
        // Opens the guide screen with isFromWelcome set to true.
        new ActivityOption.Builder().setBooleanExtra("isFromWelcome", true).build().startActivity(mActivity, GuideActivity.class);
    }

    public void runOnUiThread(Runnable runnable) {
        // Delegates to the activity, so init must have run first.
        mActivity.runOnUiThread(runnable);
    }

    public String getString(int resourceId) {
        return mActivity.getString(resourceId);
    }

    public void showToast(String message) {
        mActivity.showToast(message);
    }

    /**
     * Called from the activity's resume. After a return from network settings, the flag is cleared
     * before connectivity is checked again, so the check runs once. isUploadBack is not cleared
     * here, so each resume while it stays true enters the route step again.
     */
    public void onResume() {

        // 设置网络，会回到本页面
        if (mActivity != null && mActivity.isNetSettingBack) {
            LogUtil.v("重设置网络的页面回来的！！！");
            mActivity.isNetSettingBack = false;
            checkNetWork();
        }
        // 更新apk后回到本页
        if (mActivity != null && mActivity.isUploadBack) {
            onAfterUpdate();
        }
    }

    /**
     * onDestroy
     */
    public void onDestory() {
        // Releases the route helper and clears the singleton. The next launch then starts from a
        // new instance with needUpdate, needDownload and the other fields reset.
        if(mDealCenarius != null){
            mDealCenarius.onDestory();
            mDealCenarius = null;
        }
        launchUtils = null;
    }

    /**
     * 显示下载失败框
     */
    private void showDownloadFailed() {
        // The retry button reuses the existing updateUtil and mHandler to download again. The
        // cancel branch matters only in the two-button form shown when force is not 2.
        CommonDialog CommonDialog = new CommonDialog(mActivity, R.style.dialog, new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
                updateUtil.downloadApk(mActivity, updateResult, mHandler);
            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.cancel();
                if (updateResult.force == 2) {
                    mActivity.finish();
                } else {
                    onAfterUpdate(); //取消app下载弹窗 启动app；
                }
            }
        });
        CommonDialog.setAlertMsg("新版本下载失败");
        CommonDialog.setCancelable(false);
        CommonDialog.setCanceledOnTouchOutside(false);
        if (updateResult.force == 2) {
            CommonDialog.setAlertBtnCount(false);
            CommonDialog.setSingleBtnText("重新下载");
        } else {
            CommonDialog.setAlertBtnCount(true);
            CommonDialog.setOkBtnText("重新下载");
            CommonDialog.setCancelBtnText("忽略");
        }
        CommonDialog.show();
    }

    /**
     * 显示下载失败框
     */
    private void showDownloadBupmFailed() {
        // Same retry pattern for the other app's package: button "1" shows only the retry button,
        // and any other value also offers a button that continues startup.
        CommonDialog CommonDialog = new CommonDialog(mActivity, R.style.dialog, new DialogListener() {

            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
                updateUtil.downloadBupmApk(mActivity, downloadResult, mHandler);
            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                dialog.cancel();
                onAfterUpdate();
            }
        });
        CommonDialog.setAlertMsg("无限极下载失败");
        CommonDialog.setCancelable(false);
        CommonDialog.setCanceledOnTouchOutside(false);
        if ("1".equals(downloadResult.button)) {
            CommonDialog.setAlertBtnCount(false);
            CommonDialog.setSingleBtnText("重新下载");
        } else {
            CommonDialog.setAlertBtnCount(true);
            CommonDialog.setOkBtnText("重新下载");
            CommonDialog.setCancelBtnText("以后再说");
        }
        CommonDialog.show();
    }

    private void showInstallNewApkDialog() {
    }

    /**
     * 调起无限极app
     */
    private void openApp(Activity activity) {
        // Lists every launcher activity and starts each one whose package matches the hard-coded
        // package name; if none matches, nothing happens. FLAG_ACTIVITY_NEW_TASK is required
        // because the start goes through the application context rather than an activity.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(resolveIntent, 0)) {
            // 得到包名
            String packageName = resolveInfo.activityInfo.packageName;
            // 得到启动Activity的类名
            String className = resolveInfo.activityInfo.name;

            // 为应用程序的启动Activity 准备Intent
            if ("com.tellenia.bupm".equals(packageName)) {
                ComponentName componentTag = new ComponentName(packageName,
                        className);
                // 启动主Activity
                Intent in = new Intent();
                in.setComponent(componentTag);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BupmApplication.mContext.startActivity(in);
            }
        }
    }
}
