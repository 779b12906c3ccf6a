/*
 * Builds the app's main screen: a bottom tab bar made from the sorted menu list, with one fragment
 * per tab code that is created on first use and then shown or hidden. It also hosts helper web
 * fragments in emptyFl, forwards title-bar clicks and extra broadcasts to abstract subclass hooks,
 * and shows unread-count badges. onCreate must run in order: create holder, set the layout, look
 * up views, attach listeners, register the receiver, save version info, build tabs, then record
 * the layout size. All shared view and tab state lives in holder, which stays null when onCreate
 * returns early, so later methods check it for null.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ibeiliao.badgenumberlibrary.BadgeNumberManager;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.VersionUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.ButtomMenuEvent;
import com.tellenia.bupm.event.MyTabRefreshEvent;
import com.tellenia.bupm.event.NetworkConnectEvent;
import com.tellenia.bupm.event.ScanEvent;
import com.tellenia.bupm.fragment.HomeFragment;
import com.tellenia.bupm.fragment.HomePageFragment;
import com.tellenia.bupm.fragment.MyFragment;
import com.tellenia.bupm.fragment.MyFragmentOfNormal;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.bupm.utils.AccidentRebootUtil;
import com.tellenia.bupm.utils.SortUtils;
import com.tellenia.bupm.view.RadioItem;
import com.m.cenarius.utils.Utils;
import com.m.cenarius.widget.LoginWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主页
 *
 */
public abstract class AbstractGbssFragmentActivity extends BaseNativeActivity  implements View.OnClickListener {


    private static final String INIT_XWALK_FRAGMENT = "init_xwalk_fragment";
    /**
     * Prefix for the crash report sent when receiver registration fails.
     */
    private static final String TAG = AbstractGbssFragmentActivity.class.getSimpleName();


    /**
     * Set to 1 when the last connectivity broadcast found an available network, otherwise 0, and
     * starts at 0. The receiver posts it after every broadcast, so non-connectivity broadcasts
     * repost the last known value.
     */
    private int netwrokState;
    /**
     * tab索引基数
     */
    public static final int BASE_RG_TAB_ID = 10000;
    /**
     * 默认打开的第一个Tab
     */
    public static final int GBSS_TAB_FIRST_FRAGMENT = 0;

    /**
     * Shared state bag for views, tab lists and fragments. It stays null if onCreate stops early,
     * so onDestroy, dispatchTouchEvent and getCurrentTabMenuCode test it before use.
     */
    public GbssFragmentActivityHolder holder = null;

    /**
     * 本地字体的文件
     */
    private File localttfFile = null;


    /**
     * Placeholder fragment showing the bundled empty page in emptyFl. Non-null means it has been
     * added and not yet removed.
     */
    private HomeFragment firstTabFragment;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After an accidental reboot nothing below runs: holder stays null and no views, listeners
        // or receiver are set up.
        if (AccidentRebootUtil.isAccidentReboot(this, savedInstanceState)) {
            return;
        }

        holder = new GbssFragmentActivityHolder();

        // With the system WebView every touch is let through, no matter which tab is open (see
        // dispatchTouchEvent).
        if (Utils.isSystemWebView(getApplicationContext())){
            holder.isAllowTouch = true;
        }


        // The layout must be inflated before initView looks up its views, and initView must run
        // before initEvent and initFragmentTab use them.
        setContentView(R.layout.gbss_main_home);

        holder.mContext = this;
        // onTabButtonClicked and selectedTab read these two fields rather than calling this again.
        holder.fragmentManager = getSupportFragmentManager();
        //初始化
        initView();
        //初始化事件
        initEvent();
        //注册广播
        initBroadCast();
        //保存版本信息
        init();


        // 初始化底部tab
        initFragmentTab();



        //记录主布局尺寸
        initRootView();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 初始化布局
     */
    private void initView() {

        // Each lookup is cast to the type the rest of the class expects. mGbssRbHome is used only
        // as the source of layout params for the generated tab items.
        holder.mGbssMainLaoyt = (RelativeLayout) findViewById(R.id.gbss_main_home);
        holder.mGbssTitleLoginLl = (LinearLayout) findViewById(R.id.gbss_title_login_ll);
        holder.mGbssTitleLoginTv = (TextView) findViewById(R.id.gbss_title_login_tv);
        holder.mGbssTitleScanLl = (LinearLayout) findViewById(R.id.gbss_title_scan_ll);
        holder.mGbssTitleNewsLl = (RelativeLayout) findViewById(R.id.gbss_title_news_ll);
        holder.mTitleService = findViewById(R.id.rl_title_service);
        holder.mGbssTitleSearchLl = (LinearLayout) findViewById(R.id.gbss_title_search_ll);
        holder.mGbssTitleTv = (TextView) findViewById(R.id.titleTv);
        holder.mGbssSearchWrapperLl = (LinearLayout) findViewById(R.id.searchWrapperLl);
        holder.mGbssMainRgTab = (LinearLayout) findViewById(R.id.gbss_main_rg_tab);
        holder.mTitleLayoutLine = findViewById(R.id.gbss_main_title_view);
        holder.mGbssRbHome = (RadioItem) findViewById(R.id.gbss_main_rb_home);
        holder.mGbssRbLogin = (TextView) findViewById(R.id.gbss_main_rb_login);

        holder.mTitleLayout = findViewById(R.id.gbss_main_title);
        holder.fProgress = (ProgressBar) findViewById(R.id.f_progress);
        holder.gbssMainRel= (RelativeLayout) findViewById(R.id.gbss_main_rel);
    }

    public Typeface getTypeFace() {
        if (localttfFile == null) {
            String path = AppConstants.getWebResourceFontPath();
            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
            }
            localttfFile = new File(path);
        }
        // Only the File is cached; a new Typeface is created on every call.
        Typeface typeFace = null;
        try {
            if (localttfFile != null && localttfFile.exists()) {
                typeFace = Typeface.createFromFile(localttfFile);
            }
        } catch (Exception e) {
            typeFace = null;
        }
        return typeFace;
    }

    /**
     * 初始化空页面
     */
    public void initEmptyHtml() {
        // Does nothing with the system WebView, or when the placeholder is already present, so
        // repeated calls add at most one.
        if (Utils.isSystemWebView(getApplicationContext())){
            return;
        }
        if (firstTabFragment != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        firstTabFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("htmlFileURL", "file:///android_asset/empty.html");
        firstTabFragment.setArguments(bundle);
        transaction.add(R.id.emptyFl, firstTabFragment);
        // commitNow makes the placeholder attached as soon as this method returns.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 移除页面
     */
    public void removeEmptyHtml() {

        // Called by selectedTab when a web tab fragment is first created. Clearing the field lets
        // initEmptyHtml add a new placeholder later. The commit is asynchronous.
        if (firstTabFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(firstTabFragment);
            firstTabFragment = null;
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * EventBus delivers ScanEvent on the main thread, where fragment transactions are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScanEvent event) {
        handleScanPage();
    }

    /**
     * 处理扫一扫页面
     */
    private void handleScanPage() {
        // Once the scan page exists it is reused: the JS function officialScanShow is called
        // instead of reloading the page.
        if (scanFragment != null) {
            scanFragment.loadJS("officialScanShow", "");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        scanFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        // The page URL is built by the Cenarius helper from a path relative to the web resources.
        String htmlUrl = Utils.cnrsHtmlURL(this, "/information/pages/module_official_scan/index.html", null);
        bundle.putString("htmlFileURL", htmlUrl);
        scanFragment.setArguments(bundle);
        // replace removes whatever currently sits in emptyFl, such as the placeholder from
        // initEmptyHtml, before adding the scan page.
        transaction.replace(R.id.emptyFl, scanFragment);
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Created on the first ScanEvent and kept for later ones.
     */
    private HomeFragment scanFragment;

    /**
     * 标题栏点击相关事件
     */
    private void initEvent() {
        // 扫一扫按钮点击事件
        holder.mGbssTitleScanLl.setOnClickListener(this);

        // 登录按钮的点击事件--
        holder.mGbssTitleLoginLl.setOnClickListener(this);

        // 消息
        holder.mGbssTitleNewsLl.setOnClickListener(this);

        // 搜索
        holder.mGbssTitleSearchLl.setOnClickListener(this);

        // Every title view shares this activity as its listener; onClick picks the abstract hook
        // by view id.
        holder.mTitleService.setOnClickListener(this);

    }


    private void initBroadCast() {
        //添加广播
        try {
            // The filter starts empty, and addActionInActivity fills it, so subclass actions are
            // merged with the connectivity action.
            holder.filter = new IntentFilter();
            this.addActionInActivity(holder.filter);
            holder.receiver = new GbssMainHomeBroadcastReceiver();
            this.registerReceiver(holder.receiver, holder.filter);
        } catch (Exception e) {
            // On failure the error is only logged and reported; holder.receiver may stay null,
            // which onDestroy checks for.
            LogUtil.e(e.toString());
            CatTool.onNativeCatCrashed(TAG + "：初始化广播异常", e.getMessage());
        }
    }


    /**
     * 子Activity注册广播，子类中重写增加Action
     *
     * @param filter
     */
    protected void addActionInActivity(IntentFilter filter) {
        // 监听网络的变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Stores the current version name and code in preferences on every creation of this activity.
     */
    private void init() {
        // 保存客户端版本
        TelleniaPreferenceManager.instance().saveCurrentVersion(this, VersionUtils.getVersionName(this));
        TelleniaPreferenceManager.instance().saveCurrentVersionCode(this, VersionUtils.getVersionCode(this));
    }

    /**
     * 初始化底部导航栏Fragment
     */
    void initFragmentTab() {
        //隐藏进度条
        if (holder.fProgress != null) {
            // The progress bar is optional in the layout, hence the null check.
            holder.fProgress.setVisibility(View.GONE);
        }


        // 获取底部导航栏菜单
        holder.phoneMenuEntityList = SortUtils.sortPhoneMenuEntityList(DealerInfoBiz.getBottomMenu());
        // A null or empty menu leaves the tab bar untouched and just dismisses the loading
        // indicator.
        if (holder.phoneMenuEntityList != null && holder.phoneMenuEntityList.size() != 0) {
            // Layout params are copied once from the home item in the layout, and the same
            // instance is given to every generated tab item.
            if (holder.radioIgtemLayoutParams == null && holder.mGbssRbHome != null) {
                holder.radioIgtemLayoutParams = (LinearLayout.LayoutParams) holder.mGbssRbHome.getLayoutParams();
            }
            // The map is created only once and kept across rebuilds, so fragments already made for
            // a menu code are reused.
            if (holder.homeFragmentMap == null) {
                holder.homeFragmentMap = new HashMap<>();
            }

            // Tab items are rebuilt on every call. The item at list index i has view id
            // BASE_RG_TAB_ID + i; for example id 10002 maps to index 2. onTabButtonClicked depends
            // on that mapping.
            holder.radioItemList = new ArrayList<>();

            // Clears items from any earlier build before new ones are added.
            holder.mGbssMainRgTab.removeAllViews();
            for (int tempIndex = 0; tempIndex < holder.phoneMenuEntityList.size(); tempIndex++) {


                RadioItem radioItem = new RadioItem(this);
                radioItem.setId(BASE_RG_TAB_ID + tempIndex);
                radioItem.setLayoutParams(holder.radioIgtemLayoutParams);
                PhoneMenuEntity phoneMenuEntity = holder.phoneMenuEntityList.get(tempIndex);
                // false requests the unselected icon; onTabButtonClicked passes true for the
                // selected one.
                Bitmap tabBitmap = DealerInfoBiz.getResource(this, phoneMenuEntity.getAttributes().getIconUri(), false);
                radioItem.setTabTobBitmap(tabBitmap);
                radioItem.setTabTitle(phoneMenuEntity.getName());

                // The code links the item to setMsgCount badges.
                radioItem.setCode(phoneMenuEntity.getCode());
                radioItem.setTextColor(this.getResources().getColor(R.color.gbss_tab_text));
                radioItem.setVisibility(View.VISIBLE);
                radioItem.setOnClickListener(onRadioItemClickListener);
                holder.mGbssMainRgTab.addView(radioItem);
                holder.radioItemList.add(radioItem);
            }

            // 重置底部导航栏选择
            resetSelection();
            // 默认加载第一个Tab
            onTabButtonClicked((holder.radioItemList.get(GBSS_TAB_FIRST_FRAGMENT)), false);


            // The login tab is hidden whenever an access token exists, and the title login button
            // takes the same visibility.
            if (!StringUtils.isEmpty(LoginWidget.getAccessToken())) {
                holder.mGbssRbLogin.setVisibility(View.GONE);
            } else {
                holder.mGbssRbLogin.setVisibility(View.VISIBLE);
            }
            holder.mGbssTitleLoginLl.setVisibility(holder.mGbssRbLogin.getVisibility());

            // The login view shares the tab listener, which checks its id and calls loginBtn
            // instead of switching tabs.
            holder.mGbssRbLogin.setOnClickListener(onRadioItemClickListener);


            // Badge counts are requested only for a logged-in session.
            if (BupmApplication.application.islogined) {
                requestStoreMsgCount();
                requestUnreadMsgCount();
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * 获取购物车商品数量并显示在商城Tab
     */
    private void requestStoreMsgCount() {
        // Without an access token no request is sent and the shop badge keeps its current value.
        if (TextUtils.isEmpty(LoginWidget.getAccessToken())) {
            return;
        }
        CommonRequest.requestStoreMsgCount(this, BupmApplication.application.accountType, new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                // An unsuccessful result is ignored and the badge is left unchanged.
                if (!result.isSuccess()) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result.getReturnObject());
                    // optInt returns 0 when shoppingCartQty is missing, which clears the shop
                    // badge.
                    int msgCount = jsonObj.optInt("shoppingCartQty");
                    setMsgCount("BUPM-PHONE-SHOP", msgCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Result result) {
            }
        });
    }

    /**
     * 获取未读消息数并显示在消息按钮上
     */
    private void requestUnreadMsgCount() {
        // The return object is parsed as a plain integer. A non-numeric value is only logged, so
        // the badges keep their old counts.
        CommonRequest.requestUnreadMsgNum(this, null, new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                try {
                    // The message code also drives the title badge and the app icon badge through
                    // setMsgCount.
                    setMsgCount("BUPM-Phone-Message", Integer.parseInt(result.getReturnObject()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Result result) {
            }
        });
    }

    /**
     * <br>功能简述:显示消息个数
     *
     * @param msgCode
     * @param msgCount
     */
    public void setMsgCount(String msgCode, int msgCount) {
        // Updates every tab whose code matches. The comparison is case-sensitive, so
        // BUPM-Phone-Message and BUPM-PHONE-SHOP are matched exactly as written.
        if (null != holder && null != holder.radioItemList && 0 < holder.radioItemList.size()) {

            int radioSize = holder.radioItemList.size();
            for (int i = 0; i < radioSize; i++) {
                if (msgCode.equals(holder.radioItemList.get(i).getCode())) {
                    holder.radioItemList.get(i).setCount(msgCount);
                }
            }
        }
        // The message count goes to the title badge even when no tab carries that code.
        if ("BUPM-Phone-Message".equals(msgCode)) {
            showMsgFlag(msgCount);
        }
    }


    /**
     * 显示消息数量
     *
     * @param msgCount
     */
    public void showMsgFlag(final int msgCount) {
        // The badge is bound to the news view on first use. Any count of zero or less is shown as
        // 0; for example -3 clears the badge instead of showing a number.
        if (holder.mGbssTitleNewsLl != null) {
            if (badgeView == null) {
                badgeView = new QBadgeView(getApplicationContext()).bindTarget(holder.mGbssTitleNewsLl);
                badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
                badgeView.setGravityOffset(0, 0, true);
                badgeView.setBadgePadding(1.5f, true);
                badgeView.setBadgeTextSize(10, true);
            }
            if (msgCount > 0) {
                badgeView.setBadgeNumber(msgCount);
            } else {
                badgeView.setBadgeNumber(0);
            }

            if (msgCount > 0) {

                // Mirrors the same clamped count on the launcher icon through the badge library.
                BadgeNumberManager.from(getApplicationContext())
                        .setBadgeNumber(msgCount);
            } else {
                BadgeNumberManager.from(getApplicationContext())
                        .setBadgeNumber(0);
            }
        }
    }

    /**
     * Created lazily by showMsgFlag and reused afterwards.
     */
    private Badge badgeView;

    /**
     * 重置底部导航栏
     */
    private void resetSelection() {
        // Iterates by menu list size and indexes radioItemList in step; both lists are filled in
        // the same loop of initFragmentTab, so their sizes match.
        for (int i = 0; i < holder.phoneMenuEntityList.size(); i++) {
            // 重置选项的状态
            PhoneMenuEntity phoneMenuEntity = holder.phoneMenuEntityList.get(i);
            RadioItem radioItem = holder.radioItemList.get(i);
            radioItem.setTextColor(this.getResources().getColor(R.color.gbss_tab_text));
            Bitmap tabBitmap = DealerInfoBiz.getResource(this, phoneMenuEntity.getAttributes().getIconUri(), false);
            radioItem.setTabTobBitmap(tabBitmap);
        }
    }

    /**
     * <br>功能简述:is show title
     *
     * @param flag
     */
    public void showTitle(boolean flag, String titleName) {

        // flag true shows the text title and hides the search box; false does the opposite. A null
        // or empty title sets an empty text.
        if (null != holder.mGbssTitleTv) {
            holder.mGbssTitleTv.setVisibility(flag ? View.VISIBLE : View.GONE);
            holder.mGbssTitleTv.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
        }

        if (null != holder.mGbssSearchWrapperLl) {
            holder.mGbssSearchWrapperLl.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 底部导航栏点击事件
     */
    protected void onTabButtonClicked(View v, boolean isClicked) {

        // The tab index comes from the view id; for example id 10001 selects the menu entry and
        // tab item at index 1.
        int currentId = v.getId();
        // 重置底部导航栏选择
        resetSelection();

        int tag = currentId - BASE_RG_TAB_ID;
        List<PhoneMenuEntity> phoneMenuEntityList = holder.phoneMenuEntityList;

        PhoneMenuEntity phoneMenuEntity = phoneMenuEntityList.get(tag);

        // Analytics are recorded only for real taps; the default selection during setup passes
        // false.
        if (isClicked) {
            CatTool.onSugoEvent("首页", "点击", phoneMenuEntity.getName(), "", "");
        }

        RadioItem radioItem = holder.radioItemList.get(tag);
        radioItem.setTextColor(this.getResources().getColor(R.color.gbss_tab_text_select));
        // true requests the selected-state icon.
        Bitmap tabBitmap = DealerInfoBiz.getResource(holder.mContext, phoneMenuEntity.getAttributes().getIconUri(), true);
        radioItem.setTabTobBitmap(tabBitmap);

        // Re-tapping the open tab only repaints its highlight (and logs the tap); the fragment is
        // not switched and no event is posted.
        if (!StringUtils.isEmpty(holder.clickedFragmentKey) && phoneMenuEntity.getCode().equals(holder.clickedFragmentKey)) {
            return;
        }

        PhoneMenuEntity phoneMenuEntityTemp = null;
        try {
            // Later changes go to the copy, so setUri below is not applied to the list entry. If
            // cloning fails the copy is null and nothing is switched.
            phoneMenuEntityTemp = (PhoneMenuEntity) phoneMenuEntity.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // 给fragment每次赋值
        if (null != phoneMenuEntityTemp) {
            // 是否有子集。
            boolean isHasSon = false;
            List<PhoneMenuEntity> menuList = null;
            // A group whose uri is "#" has no page of its own. Its children are loaded and sorted,
            // and the first child with a non-empty uri supplies the page.
            if (phoneMenuEntityTemp.isGroup() && "#".equals(phoneMenuEntityTemp.getUri())) {
                menuList = DealerInfoBiz.getMyDealerInfo(phoneMenuEntityTemp.getCode());
                menuList = SortUtils.sortPhoneMenuEntityList(menuList);
                isHasSon = true;
            }

            if (isHasSon) {
                String tempUri = "";
                for (PhoneMenuEntity phoneMenuEntityTempson : menuList) {
                    // 获取第一个子栏目的Uri
                    String uriTemp = phoneMenuEntityTempson.getUri();

                    if (TextUtils.isEmpty(uriTemp)) {
                        continue;
                    } else {
                        tempUri = uriTemp;
                        break;
                    }
                }

                // When no child has a uri, a no-permission dialog is shown and the fragment stays
                // as it was, although the tapped tab is already highlighted.
                if (TextUtils.isEmpty(tempUri)) {
                    showDialog();
                    return;
                } else {
                    phoneMenuEntityTemp.setUri(tempUri);
                }
            }

            selectedTab(phoneMenuEntityTemp, currentId);
        }
    }

    /**
     * 展示提示框
     */
    private void showDialog() {
        // Only the OK button does anything: it cancels the dialog. The dialog cannot be dismissed
        // by back or by an outside touch.
        CommonDialog dialog = new CommonDialog(this, R.style.dialog, new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {

            }

            @Override
            public void otherButtonClick(Dialog dialog) {

            }
        });
        dialog.setAlertMsg("抱歉，您没有权限访问该功能！");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setAlertBtnCount(false);
        dialog.setSingleBtnText("确定");
        dialog.show();
    }

    /**
     * 切换Fragment
     */
    private void selectedTab(PhoneMenuEntity phoneMenuEntity, int currentTagId) {
        // 开启事务
        FragmentManager fm = holder.fragmentManager;
        // All existing fragments are hidden first, then the chosen one is added or shown, so
        // exactly one tab fragment stays visible after the commit.
        FragmentTransaction transaction = fm.beginTransaction();
        // 隐藏所有fragment
        hideFragments(transaction);
        String menuCode = phoneMenuEntity.getCode();
        // A fragment is built the first time a code is selected, or when its map entry is null.
        if (!holder.homeFragmentMap.containsKey(phoneMenuEntity.getCode()) || holder.homeFragmentMap.get(phoneMenuEntity.getCode()) == null) {
            Fragment homeFragment = null;

            // The personal tab uses a different fragment for CUSTOMER accounts than for any other
            // account type.
            if ("BUPM-PHONE-ME".equals(menuCode)) {
                String accountType = BupmApplication.application.accountType;
                if ("CUSTOMER".equals(accountType)) {
                    homeFragment = new MyFragmentOfNormal();
                } else {
                    homeFragment = new MyFragment();
                }
            } else if ("BUPM-PHONE-HOME".equals(menuCode)) {
                // Only the home tab hides the progress bar here.
                holder.fProgress.setVisibility(View.GONE);
                homeFragment = new HomePageFragment();
            } else {
                //除了个人中心和首页以外，其他的界面都是从html界面加载

                homeFragment = new HomeFragment();

                // The first web tab removes the empty placeholder page.
                removeEmptyHtml();

            }
            Bundle bundle = new Bundle();
            bundle.putString("menuCode", menuCode);
            String uri = phoneMenuEntity.getUri();
            if (!uri.startsWith("file://") && !uri.startsWith("http")) {
                uri = uri.replaceAll("//", "/").replaceAll("#/", "#");
            }
            bundle.putString("uri", uri);
            homeFragment.setArguments(bundle);
            holder.homeFragmentMap.put(phoneMenuEntity.getCode(), homeFragment);

            transaction.add(R.id.gbss_main_fl,
                    holder.homeFragmentMap.get(phoneMenuEntity.getCode()));
        } else {
            transaction.show(holder.homeFragmentMap.get(phoneMenuEntity.getCode()));
        }

        // 打开的Tab位置
        int selectIndex = currentTagId - BASE_RG_TAB_ID;
        // openedFragment and clickedFragmentKey record the current tab; clickedFragmentKey drives
        // the early return in onTabButtonClicked and the touch filter.
        holder.openedFragment = selectIndex;
        holder.clickedFragmentKey = phoneMenuEntity.getCode();
        // 控制标题栏
        if ("BUPM-PHONE-CUSTOMER".equals(phoneMenuEntity.getCode())) {
            // Only the customer tab shows a text title, using the menu description.
            showTitle(true, phoneMenuEntity.getDescription());
        } else {
            showTitle(false, "");
        }

        // 发送事件
        BupmApplication.buttomMenuEvent = new ButtomMenuEvent(String.valueOf(selectIndex), menuCode, phoneMenuEntity.getUri(), String.valueOf(holder.lastClickFragmenIndex));
        EventBus.getDefault().post(BupmApplication.buttomMenuEvent);
        // The personal tab gets a refresh event every time it is selected, whether or not its
        // fragment is new.
        if ("BUPM-PHONE-ME".equals(menuCode)) {
            EventBus.getDefault().post(new MyTabRefreshEvent());
        }
        // The commit is asynchronous and tolerates state loss. lastClickFragmenIndex is updated
        // only after the event is posted, so the event still carries the previous index.
        transaction.commitAllowingStateLoss();
        holder.lastClickFragmenIndex = selectIndex;
    }

//////////////////////////////////////////////事件监听///////////////////////////////////////////////////////////////////////


    @Override
    public void onClick(View v) {
        // Each title view id maps to one abstract hook; other ids are ignored.
        int clickId = v.getId();
        switch (clickId) {
            case R.id.gbss_title_login_ll:
                loginBtn();
                break;
            case R.id.gbss_title_scan_ll:
                scanBtn();
                break;
            case R.id.gbss_title_news_ll:
                newsBtn();
                break;
            case R.id.gbss_title_search_ll:
                searchBtn();
                break;
            case R.id.rl_title_service:
                serviceBtn();
                break;
            default:
                break;
        }

    }


    public View getView(int layoutRes) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied.
        return LayoutInflater.from(this).inflate(layoutRes, null);
    }

    /**
     * Shared by every tab item and the login tab; the id decides between login and a tab switch.
     */
    View.OnClickListener onRadioItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.gbss_main_rb_login){
                loginBtn();
            }else {
                onTabButtonClicked(v, true);
            }


        }
    };

    @Override
    protected void onDestroy() {

        // Unregisters only if registration happened, which skips activities that stopped early in
        // onCreate or failed in initBroadCast.
        if (holder != null && holder.receiver != null) {
            unregisterReceiver(holder.receiver);
            holder.receiver = null;
        }
        super.onDestroy();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {

        // The map is null before any tab has been built; null entries are skipped.
        if (holder.homeFragmentMap == null) {
            return;
        }
        Collection<Fragment> fragments = holder.homeFragmentMap.values();
        for (Fragment homeFragment : fragments) {
            if (null != homeFragment) {
                transaction.hide(homeFragment);
            }
        }
    }

    // BroadcastReceiver
    class GbssMainHomeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored entirely.
            if (isFinishing()){
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (holder == null) {
                    return;
                }
                holder.mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null or unavailable active network counts as offline.
                holder.netInfo = holder.mConnectivityManager.getActiveNetworkInfo();
                if (holder.netInfo != null && holder.netInfo.isAvailable()) {
                    LogUtil.v("有网络");
                    connectNetworkYes(holder.netInfo);
                    netwrokState = 1;
                } else {
                    LogUtil.v("无网络");
                    connectNetworkNo();
                    netwrokState = 0;
                }

            } else {
                // Any other action from the filter goes to the subclass handler.
                onReceiveInActivity(context, intent);
            }

            // Posted for every handled broadcast, not only connectivity changes.
            EventBus.getDefault().post(new NetworkConnectEvent(netwrokState));
        }

    }

    /**
     * Handles the extra actions a subclass added in addActionInActivity.
     */
    abstract void onReceiveInActivity(Context context, Intent intent);

    /**
     * 当前网络连接OK的实现
     *
     * @param netInfo
     */
    abstract void connectNetworkYes(NetworkInfo netInfo);

    /**
     * 当前网络异常的实现
     */
    abstract void connectNetworkNo();

    /**
     * 登录事件
     */
    abstract void loginBtn();


    /**
     * 扫码事件
     */
    abstract void scanBtn();

    /**
     * 消息事件
     */
    abstract void newsBtn();

    /**
     * 客服事件
     */
    abstract void serviceBtn();


    /**
     * @param jsonBody
     */
    public abstract void openElnReceive(String jsonBody);


    /**
     * 设置加载图标的显示
     *
     * @param isShow
     */
    public void setLodingTabShow(boolean isShow) {

    }

    /**
     * 搜索操作
     */
    abstract void searchBtn();

    public ProgressBar getProgressBar() {
        return holder.fProgress;
    }

    public View getMainLayout() {
        return holder.mGbssMainLaoyt;
    }

    /**
     * Returns an empty string when onCreate stopped before creating holder.
     */
    public String getCurrentTabMenuCode(){
        return holder != null ? holder.clickedFragmentKey : "";
    }


    /**
     * Touches reach the views only when isAllowTouch is set or the current tab is HOME or ME.
     * Otherwise, and whenever holder is null, the event is consumed by returning true and never
     * dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (holder != null) {
            System.out.println(holder.isAllowTouch);
        }

        if (holder != null && (
                holder.isAllowTouch || (!StringUtils.isEmpty(holder.clickedFragmentKey)
                                            && ("BUPM-PHONE-HOME".equals(holder.clickedFragmentKey)
                                            || "BUPM-PHONE-ME".equals(holder.clickedFragmentKey))))) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * <br>功能简述:布局完成后记录主布局的宽高
     */
    public void initRootView() {
        // The listener stores the main layout's width and height in static fields on the first
        // global layout, then removes itself so the values are recorded only once.
        holder.mGbssMainLaoyt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int rootViewHeight = holder.mGbssMainLaoyt.getRootView().getHeight();

                int mainlaoyHeight = holder.mGbssMainLaoyt.getHeight();

                BupmApplication.mGbssMainLaoytHeight = holder.mGbssMainLaoyt.getHeight();
                BupmApplication.mGbssMainLaoytWidth = holder.mGbssMainLaoyt.getWidth();

                // 只记录一次
                holder.mGbssMainLaoyt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
