package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.ContractSignBiz;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.LoginBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.ExitApp;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.entity.AppconfigEntity;
import com.tellenia.bupm.entity.ContractSignEntity;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.ExitAPPEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.event.RecentUsedEvent;
import com.tellenia.bupm.event.RefreshMenuEvent;
import com.tellenia.bupm.event.SelectedTabItemEvent;
import com.tellenia.bupm.event.SetMsgCountEvent;
import com.tellenia.bupm.event.XWalkReadyEvent;
import com.tellenia.bupm.fragment.HomeFragment;
import com.tellenia.bupm.utils.AccidentRebootUtil;
import com.tellenia.bupm.utils.BarcodeResultHelper;
import com.tellenia.bupm.view.RadioItem;
import com.tellenia.eln.utils.ElnWifiDownloadSettingUti;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：每次启动最后进入的页面。底部标签由 AbstractGbssFragmentActivity 按菜单建立，这里处理
 * 标题栏按钮、返回键、推送打开的页面，以及发给首页的事件（退出/重启、切换标签、标签角标、
 * 菜单刷新、登录状态、合同签约）。
 */
public class GbssHomeActivity extends AbstractGbssFragmentActivity {

    /** 两次返回键之间不超过这么久才退出 */
    private static final long EXIT_INTERVAL = 2000;

    /** 消息菜单 */
    private static final String MENU_MESSAGE = "BUPM-Phone-Message";

    private long lastBackPressedTime;

    /** 页面接管返回键（BSLTools 的 setBackAction） */
    private CallbackContext goBackCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (holder == null) {
            // 意外重启：回到启动页重新走启动流程
            AccidentRebootUtil.reboot(this);
            return;
        }
        BupmApplication.application.isInLaunchProgress = false;
        BupmApplication.application.isExitFromAppBack = false;
        ElnWifiDownloadSettingUti.getInstance().setActivity(this);
        EventBus.getDefault().register(this);

        // 启动过程中从浏览器带进来的链接
        BarcodeResultHelper.handleUriOpenByBrowser(this);
        // 退出后点推送、经启动页进来的
        Intent exitedPushIntent = BupmApplication.application.exitedPushIntent;
        BupmApplication.application.exitedPushIntent = null;
        handlePushIntent(exitedPushIntent);
        handlePushIntent(getIntent());

        getRecentUsedMenuAndStudyTip();
        requestBizConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (goBackCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            result.setKeepCallback(true);
            goBackCallback.sendPluginResult(result);
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressedTime > EXIT_INTERVAL) {
            lastBackPressedTime = now;
            ToastUtils.showToast(this, getString(R.string.home_exit_tip));
            return;
        }
        BupmApplication.application.isExitFromAppBack = true;
        super.onBackPressed();
    }

    /**
     * 页面接管返回键：之后按返回键时通知这次调用
     */
    public void setGoBackCallback(CallbackContext callbackContext) {
        this.goBackCallback = callbackContext;
    }

    /**
     * 推送打开首页（BringToFrontReceiver）："pushUrl2" 是要打开的页面，"source" 为 "eln" 时是学习平台的推送
     */
    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String pushUrl = intent.getStringExtra("pushUrl2");
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }
        intent.removeExtra("pushUrl2");
        if ("eln".equals(intent.getStringExtra("source"))) {
            openElnReceive(pushUrl);
        } else {
            openPage(pushUrl);
        }
    }

    /**
     * 打开地址、本地页面或菜单代码（OpenWebPageBiz 按菜单打开）
     */
    private void openPage(String url) {
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(url).build();
        new OpenWebPageBiz(this, option, false).openPage(this, false, 0, null);
    }

    /**
     * 学习平台推送的页面（学习平台的地址由 OpenWebPageBiz 交给学习平台的页面打开）
     */
    @Override
    public void openElnReceive(String jsonBody) {
        openPage(jsonBody);
    }

    /**
     * 最近使用的菜单（以及常用菜单），交给首页标签显示（RecentUsedEvent）。未登录时不取。
     */
    public void getRecentUsedMenuAndStudyTip() {
        if (TextUtils.isEmpty(LoginWidget.getAccessToken())) {
            return;
        }
        DealerInfoBiz.getInstance(this).getRecentUsedStudyTip(new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                if (!DealerInfoBiz.isRequestSuccess(result)) {
                    return;
                }
                try {
                    JSONObject returnObject = new JSONObject(result).optJSONObject("returnObject");
                    if (returnObject == null) {
                        return;
                    }
                    RecentUsedEvent event = new RecentUsedEvent();
                    event.setMenuUsedEntities(menusOf(returnObject.optJSONArray("recentUsed")));
                    event.setMenuFrequentlyUseEntities(menusOf(returnObject.optJSONArray("frequentlyUsed")));
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * 业务配置，存起来给页面读（WebConstantsInjectObj.constGetBizConfig）
     */
    private void requestBizConfig() {
        CommonRequest.requestBizConfig(this, new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                TelleniaPreferenceManager.instance().saveBizConfig(GbssHomeActivity.this, result.getReturnObject());
            }

            @Override
            public void onFailed(Result result) {
            }
        });
    }

    /**
     * 菜单代码换成用户菜单里的菜单，找不到的略过
     */
    private ArrayList<PhoneMenuEntity> menusOf(JSONArray codes) {
        ArrayList<PhoneMenuEntity> menus = new ArrayList<>();
        if (codes == null) {
            return menus;
        }
        for (int i = 0; i < codes.length(); i++) {
            String code = codes.optString(i);
            PhoneMenuEntity menu = TextUtils.isEmpty(code) ? null : DealerInfoBiz.getPhoneMeunByCode(this, code);
            if (menu != null) {
                menus.add(menu);
            }
        }
        return menus;
    }

    // ---------------------------------------------------------------- 标题栏

    @Override
    void loginBtn() {
        LoginBiz.gotoLoginActivity(this, false, null);
    }

    @Override
    void scanBtn() {
        // 扫到的结果由 CaptureActivity 交给 BarcodeResultHelper，再由 ScanEvent 打开扫码结果页
        startActivity(new Intent(this, CaptureActivity.class));
    }

    @Override
    void newsBtn() {
        openPage(MENU_MESSAGE);
    }

    @Override
    void serviceBtn() {
        // 客户去智能客服，其他去客服页面
        if (BupmApplication.USER_TYPE_CUSTOMER.equals(BupmApplication.application.accountType)) {
            openPage("BUPM-PHONE-ME-CUSTOMER-ROBOT");
        } else {
            openPage("BUPM-PHONE-ME-CUSTOMSERVICE");
        }
    }

    @Override
    void searchBtn() {
        AppconfigEntity config = BupmApplication.getAppConfigData();
        String search = config == null || config.getHostConfig() == null ? null : config.getHostConfig().getSearch();
        if (!TextUtils.isEmpty(search)) {
            openPage(search);
        }
    }

    // ---------------------------------------------------------------- 网络

    @Override
    void onReceiveInActivity(Context context, Intent intent) {
        // 只注册了网络变化（addActionInActivity 未加别的）
    }

    @Override
    void connectNetworkYes(NetworkInfo netInfo) {
        ElnWifiDownloadSettingUti.getInstance().connectNetworkYes(netInfo);
    }

    @Override
    void connectNetworkNo() {
        ElnWifiDownloadSettingUti.getInstance().connectNetworkNo();
    }

    // ---------------------------------------------------------------- 事件

    /**
     * 退出应用；isRestart 时（在后台太久）关闭所有页面，从启动页重新开始
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitApp(ExitAPPEvent event) {
        if (event.isRestart()) {
            BupmApplication.application.closeAllActivity();
            startActivity(new Intent(this, LaunchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            BupmApplication.application.exitAllActivity();
        }
    }

    /**
     * 页面要求切到某个标签（BSLTransfer 的 selectedTabItem），切换后执行该标签页面的 sFunction(sParam)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedTabItem(SelectedTabItemEvent event) {
        if (holder.radioItemList == null || event.getSelectedIndex() < 0
                || event.getSelectedIndex() >= holder.radioItemList.size()) {
            return;
        }
        onTabButtonClicked(holder.radioItemList.get(event.getSelectedIndex()), false);
        if (!TextUtils.isEmpty(event.getsFunction())) {
            Fragment fragment = holder.homeFragmentMap.get(holder.clickedFragmentKey);
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).loadJS(event.getsFunction(), event.getsParam());
            }
        }
    }

    /**
     * 标签和消息按钮上的数字
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetMsgCount(SetMsgCountEvent event) {
        if (!TextUtils.isEmpty(event.getMenuCode())) {
            setMsgCount(event.getMenuCode(), event.getNum());
        }
    }

    /**
     * 用户的菜单变了：重建底部标签
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMenu(RefreshMenuEvent event) {
        initFragmentTab();
    }

    /**
     * 登录状态变化，以及回到首页标签（goHome）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfo(GbssUserInfoEvent event) {
        switch (event.getLogin()) {
            case GbssUserInfoEvent.LOGIN_YES:
                holder.mGbssRbLogin.setVisibility(View.GONE);
                holder.mGbssTitleLoginLl.setVisibility(View.GONE);
                getRecentUsedMenuAndStudyTip();
                requestBizConfig();
                break;
            case GbssUserInfoEvent.ON_KICK_OUT_CLICKED:
                BupmApplication.application.islogined = false;
                // 踢号后与未登录相同：显示登录按钮
            case GbssUserInfoEvent.LOGIN_NOING:
                if (event.isQuiet()) {
                    new ExitApp(this, true).logout(null);
                    break;
                }
                holder.mGbssRbLogin.setVisibility(TextUtils.isEmpty(LoginWidget.getAccessToken()) ? View.VISIBLE : View.GONE);
                holder.mGbssTitleLoginLl.setVisibility(holder.mGbssRbLogin.getVisibility());
                break;
            case GbssUserInfoEvent.GO_HOME_TAB:
                selectTab(null);
                break;
            case GbssUserInfoEvent.GO_HOME_TAB_MENUCODE:
                selectTab(event.getMenuCode());
                break;
            default:
                break;
        }
    }

    /**
     * 切到菜单代码为 menuCode 的标签，没有时切到第一个
     */
    private void selectTab(String menuCode) {
        if (holder.radioItemList == null || holder.radioItemList.isEmpty()) {
            return;
        }
        RadioItem target = holder.radioItemList.get(GBSS_TAB_FIRST_FRAGMENT);
        for (RadioItem item : holder.radioItemList) {
            if (!TextUtils.isEmpty(menuCode) && menuCode.equals(item.getCode())) {
                target = item;
                break;
            }
        }
        onTabButtonClicked(target, false);
    }

    /**
     * 启动或登录时查到要签约（粘性事件）：弹出签约提示或直接去签约
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onContractSign(ContractSignEntity entity) {
        EventBus.getDefault().removeStickyEvent(entity);
        Dialog dialog = new ContractSignBiz().sign(this, entity);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Crosswalk 内核准备好了：网页标签可以接收触摸
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXWalkReady(XWalkReadyEvent event) {
        holder.isAllowTouch = true;
    }
}
