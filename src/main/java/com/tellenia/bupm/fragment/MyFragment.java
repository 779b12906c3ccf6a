/*
 * Builds the personal account tab: one cached layout is filled from three server requests (user
 * profile, card background and logo, and per-order-state counts) and from two menu grids built
 * from locally stored menu entities. Request callbacks write shared fields (personalInfo,
 * personInfoUrlParams, myOrderMenuBadgeInfo, hasAlreadyLoadedBgAndBadge), and updateInfo, the grid
 * adapters and the click handlers read them. EventBus events for login changes, tab refresh and
 * the payment-info hint trigger the same requests again, as do resume and pull-to-refresh.
 * onCreateView must run before onActivityCreated and before any event touches views, because the
 * ViewInject fields and wholeBadgeRl are bound there.
 */
package com.tellenia.bupm.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.AbstractGbssFragmentActivity;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.PersonalInfo;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.event.MyTabRefreshEvent;
import com.tellenia.bupm.event.PayInfoHintEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.ImageUtil;
import com.tellenia.bupm.utils.DisplayUtils;
import com.tellenia.bupm.utils.StringUtils;
import com.tellenia.bupm.view.GuidanceView;
import com.tellenia.bupm.view.LetterSpacingTextView;
import com.m.cenarius.resourceproxy.cache.CacheHelper;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Serves as the click listener for the settings and user-info buttons and as the refresh listener
 * of mPtrFrame. Fields marked ViewInject are bound by x.view().inject in onCreateView, so they are
 * null until it runs.
 */
public class MyFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    @ViewInject(R.id.list_fuc)
    GridView listFuc;

    @ViewInject(R.id.iv_club_icon)
    ImageView iv_club_icon;

    @ViewInject(R.id.list_small_func)
    GridView listSmallFunc;

    @ViewInject(R.id.btn_user_info)
    View btnUserInfo;

    @ViewInject(R.id.btn_setting)
    View btnSetting;

    @ViewInject(R.id.view_busy_info)
    View viewBusyInfo;

    @ViewInject(R.id.tx_name)
    LetterSpacingTextView txName;

    @ViewInject(R.id.tx_dealerNo)
    LetterSpacingTextView txDealerNo;

    @ViewInject(R.id.tx_month_level)
    LetterSpacingTextView txMonthLevel;

    @ViewInject(R.id.tx_deadline)
    LetterSpacingTextView txDeadline;

    @ViewInject(R.id.tx_inactive)
    LetterSpacingTextView txInactive;

    @ViewInject(R.id.iv_info_badge)
    ImageView ivInfoBadge;

    @ViewInject(R.id.iv_info_bg)
    ImageView ivInfoBg;

    @ViewInject(R.id.ll_my_order)
    LinearLayout myOrder;

    /**
     * Pull-to-refresh wrapper around the page; the user-info callbacks call onRefreshComplete to
     * stop its spinner.
     */
    @ViewInject(R.id.swipe_refresh_layout)
    PullToRefreshScrollView mPtrFrame;

    /**
     * showGuidanceView clears all of this layout's children and puts the guidance overlay in their
     * place.
     */
    @ViewInject(R.id.root_view)
    RelativeLayout rootView;
    @ViewInject(R.id.ll_top_bg)
    LinearLayout topBg;
    @ViewInject(R.id.iv_top_icon)
    ImageView topIcon;
    @ViewInject(R.id.tv_top_tips)
    TextView topTips;
    /**
     * Set to true by isNewLogo while the grid binds an active "new" EASYEARN menu, read by
     * controlGuidanceView, and reset by showGuidanceView.
     */
    private boolean isNewSign = false;
    /**
     * Posted five seconds after showViewBusy, and removed again when the badge request succeeds,
     * so the busy notice hides itself.
     */
    Runnable hideBusyInfoTask = new Runnable() {
        @Override
        public void run() {
            if (viewBusyInfo != null && viewBusyInfo.getVisibility() == View.VISIBLE) {
                viewBusyInfo.setVisibility(View.GONE);
            }
        }
    };
    private PersonalInfo personalInfo = null;
    /**
     * True while requestMenuCount is in flight; onResume and the tab refresh event do not start a
     * second count request while it is set.
     */
    boolean isRequestMenuBadge = false;
    /**
     * The resultMap from the last successful count response. It stays null until then, so every
     * order badge reads 0.
     */
    JSONObject myOrderMenuBadgeInfo = null;
    /**
     * True while the user-info request is in flight; only the tab refresh event checks it.
     */
    boolean isrequestUserInfo = false;

    private TextView wholeIconTv;
    private RelativeLayout wholeBadgeRl;
    private ImageView wholeBadgeIv;
    private LinearLayout wholeOrderLl;
    /**
     * Reset to an empty string at the start of each badge callback, then rebuilt from the badge
     * response by initPersonInfoParams.
     */
    private String personInfoUrlParams = "";//个人信息页面的Url参数

    /**
     * The all-orders menu that initMenuList takes out of the small grid. It stays null when that
     * menu is absent.
     */
    private PhoneMenuEntity wholeOrderEntity;

    /**
     * Inflated once and reused on later onCreateView calls, so view state and injected fields
     * survive when the view is recreated.
     */
    private View contentView = null;

    /**
     * Font file resolved once by getTypeFace; its existence is checked again on every call.
     */
    private File localttfFile= null;
    private String mUserId;
    /**
     * Comma-separated menu codes whose "new" marker the user has already dismissed, stored per
     * user account: loaded in onCreateView and saved in jumptoFunctionPage.
     */
    private String newLogoCodes;
    /**
     * Matches a literal backslash, the letter u and four hex digits, and captures the hex digits
     * in group 1.
     */
    private static Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * Runs on the main thread for each PayInfoHintEvent, including the one
     * requestUserInfoFromServer posts. payInfo is bound in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(PayInfoHintEvent event) {
        payInfo.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties events to the fragment's
        // lifetime, not its view's. Subscribers can therefore fire while the view is detached, and
        // the cached contentView keeps the bound views usable.
        EventBus.getDefault().register(MyFragment.this);
    }

    @Override
    public void onResume() {

        super.onResume();
        // User info is fetched again on every resume while the tab is visible and the user is
        // logged in. The menu count is fetched only when no count request is pending.
        if (isVisible() && BupmApplication.application.islogined) {
            requestUserInfoFromServer();
        }
        if (isRequestMenuBadge == false && isVisible() && BupmApplication.application.islogined) {
            requestMenuCount();
        }
        //上报
        if (isContentInfront()) {
            SugoAPI.getInstance(getActivity()).traceFragmentResumed(this, "我的首页");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            SugoAPI.getInstance(getActivity()).traceFragmentPaused(this, "我的首页");
        } else {
            SugoAPI.getInstance(getActivity()).traceFragmentResumed(this, "我的首页");
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Returns true only when the host is an AbstractGbssFragmentActivity whose current tab code is
     * "BUPM-PHONE-ME". Any other host, or no host, gives false.
     */
    public boolean isContentInfront() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AbstractGbssFragmentActivity) {
            AbstractGbssFragmentActivity act = (AbstractGbssFragmentActivity) activity;
            String tabCode = act.getCurrentTabMenuCode();
            return "BUPM-PHONE-ME".equals(tabCode);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isContentInfront()) {
            SugoAPI.getInstance(getActivity()).traceFragmentPaused(this, "我的首页");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // wholeBadgeRl was bound in onCreateView, which runs before this method.
        final ViewTreeObserver observer = wholeBadgeRl.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // ViewTreeObserver methods throw IllegalStateException on an observer that is no
                // longer alive, so the work and the removal run only while it is alive.
                if (observer.isAlive()) {
                    int wholeBadgeRlWidth = wholeBadgeRl.getMeasuredWidth();
                    int wholeBadgeRlHeight = wholeBadgeRl.getMeasuredHeight();
                    ViewGroup.LayoutParams para = wholeBadgeIv.getLayoutParams();
                    // The card image takes the container's measured size, and the card drawable is
                    // scaled to the same width and height so it fills the box exactly.
                    para.width = wholeBadgeRlWidth;
                    para.height = wholeBadgeRlHeight;
                    wholeBadgeIv.setLayoutParams(para);
                    //设置背景

                    Drawable badgeDrawable = getResources().getDrawable(R.drawable.bg_my_vip_card);
                    Drawable resultDrawable = ImageUtil.zoomDrawable(badgeDrawable, wholeBadgeRlWidth, wholeBadgeRlHeight);
                    wholeBadgeIv.setImageDrawable(resultDrawable);
                    // The image is made visible in a later message, after the new layout params
                    // and drawable have been applied.
                    wholeBadgeIv.post(new Runnable() {
                        @Override
                        public void run() {
                            wholeBadgeIv.setVisibility(View.VISIBLE);
                        }
                    });
                    // Removing the listener makes the sizing run only once, on the first layout
                    // pass.
                    observer.removeGlobalOnLayoutListener(this);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MyFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation only: reads the account and its dismissed-marker list, inflates the
        // layout, binds fields and wires the listeners.
        if (contentView == null) {
            mUserId = TelleniaPreferenceManager.instance().getUserAccount(getContext());
            newLogoCodes = TelleniaPreferenceManager.instance().getNewLogo(getContext(),mUserId);
            contentView = inflater.inflate(R.layout.frag_my, null);
            x.view().inject(MyFragment.this, contentView);
            ImageView arrawImg = contentView.findViewById(R.id.iv_user_info_arrow);
            arrawImg.setColorFilter(Color.parseColor("#773F10"));
            mPtrFrame.setOnRefreshListener(this);
            btnSetting.setOnClickListener(this);
            btnUserInfo.setOnClickListener(this);
            // The scroll container takes focus before any of its children.
            mPtrFrame.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            mPtrFrame.setFocusable(true);
            mPtrFrame.setFocusableInTouchMode(true);
            wholeBadgeRl = (RelativeLayout) contentView.findViewById(R.id.wholeBadgeRl);
            wholeBadgeIv = (ImageView) contentView.findViewById(R.id.wholeBadgeIv);
            // personalInfo is still null at this point, so the default chooses the non-vip_1 card.
            setUpDefaultBgAndBadge();
        }
        // The lines from here down run on every call, including when the cached view is reused.
        wholeIconTv = (TextView) contentView.findViewById(R.id.wholeIconTv);
        wholeOrderLl = (LinearLayout) contentView.findViewById(R.id.wholeOrderLl);
        // Clicking opens a clone of the all-orders menu. If wholeOrderEntity is null, the
        // exception lands in the catch and is only logged.
        wholeOrderLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PhoneMenuEntity phoneMenuEntity = (PhoneMenuEntity) wholeOrderEntity.clone();
                    jumptoFunctionPage(phoneMenuEntity);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });

        if (getTypeFace() != null) {
            wholeIconTv.setTypeface(getTypeFace());
        }
        // decodeUnicode turns the escape text into one character, drawn in the icon font when that
        // font file exists.
        wholeIconTv.setText(DisplayUtils.decodeUnicode("\\uF02C"));
        // The cached view may still be attached to its previous parent. Adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        // Menu entities are read again, and the special-menu controller is rebuilt, on every view
        // creation.
        final List<PhoneMenuEntity> objectList = DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-ME");
        myPageSpecMenuController = new MyPageSpecMenuController(contentView, new MyPageSpecMenuController.OpenPageEventListner() {
            @Override
            public void onOpenPage(PhoneMenuEntity entity) {
                OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(getActivity(), null, false);
                openWebPageBiz.openPage(getActivity(), false, 0, entity);
                CatTool.onSugoEvent("我的首页", "点击", entity.getName(), "", "");
            }
        });

        // The payment-info hint starts hidden; a PayInfoHintEvent decides whether it shows.
        payInfo.setVisibility(View.GONE);
        payInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSupplyPage();
            }
        });
        // The three requests are only started here. Their callbacks arrive later, after the menu
        // grids have been bound below.
        requestUserInfo();
        initMenuList(objectList);
        return contentView;
    }

    /**
     * 打开补充账户信息页面
     */
    private void startSupplyPage() {
        // Reads the stored business configuration as JSON. Invalid JSON only prints a stack trace
        // and opens nothing. A missing key makes optString return an empty string, which is then
        // checked by TextUtil.isValidate.
        String businessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(getActivity());
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(businessConfig);
            String url = jsonObject.optString("supplyAccountInfoUrl");
            if (TextUtil.isValidate(url)) {
                CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(url).setShowTitle(true).build();
                openPageInMy(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initMenuList(List<PhoneMenuEntity> objectList ) {
        // A null or empty list leaves the grids and their adapters as they were.
        if (objectList == null || objectList.size() <= 0) {
            return;
        }
        List<PhoneMenuEntity> smallMyDealerInfoObjects = null;
        List<PhoneMenuEntity> bigMyDealerInfoObjects = new ArrayList<PhoneMenuEntity>();
        for (int i = 0; i < objectList.size(); i++) {
            PhoneMenuEntity phoneMenuEntity = objectList.get(i);
            // The orders entry itself is not shown in the big grid. Instead, its child menus are
            // fetched under their own code and become the small grid.
            if (phoneMenuEntity != null && "BUPM-PHONE-ME-ORDERS".equals(phoneMenuEntity.getCode())) {
                smallMyDealerInfoObjects = DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-ME-ORDERS");
            } else {
                bigMyDealerInfoObjects.add(phoneMenuEntity);
            }
        }
        if (smallMyDealerInfoObjects == null) {
            smallMyDealerInfoObjects = new ArrayList<PhoneMenuEntity>();
        }

        //取出全部订单菜单，单独显示
        for (int i = 0; i < smallMyDealerInfoObjects.size(); i++) {
            PhoneMenuEntity phoneMenuEntity = smallMyDealerInfoObjects.get(i);
            if (phoneMenuEntity != null && "BUPM-PHONE-ME-ALLORDER".equals(phoneMenuEntity.getCode())) {
                wholeOrderEntity = smallMyDealerInfoObjects.remove(i);
                break;
            }
        }
        menuListAdapter = new MyMenuListAdapter(bigMyDealerInfoObjects);
        // Both constructors pad their lists with blank entries to fill the last grid row.
        smallMenuListAdapter = new MyMenuListAdapter(smallMyDealerInfoObjects, true);
        if (smallMyDealerInfoObjects.size() > 0) {
            // The small grid has as many columns as items, up to 5: 3 items give 3 columns, 7
            // items give 5.
            int count = Math.min(5, smallMyDealerInfoObjects.size());
            listSmallFunc.setNumColumns(count);
        }
        listSmallFunc.setAdapter(smallMenuListAdapter);
        listFuc.setAdapter(menuListAdapter);
    }

    private MyPageSpecMenuController myPageSpecMenuController;
    MyMenuListAdapter smallMenuListAdapter;
    MyMenuListAdapter menuListAdapter;

    /**
     * Covers the page with a GuidanceView that highlights the given view, usually the first cell
     * of the big grid.
     */
    public void showGuidanceView(View view) {
        isNewSign = false;
        GuidanceView guidanceView = new GuidanceView(getContext());
        guidanceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The scroll view is moved to the bottom before the target's on-screen rectangle is read.
        mPtrFrame.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
        Rect outRect2 = new Rect();
        view.getGlobalVisibleRect(outRect2);
        // The overlay rectangle sits 62dp above the view's global top and is inset 5dp on each
        // side. At density 2, a view with top 900px and width 300px gives y = 776 and width = 280,
        // and x is the view's x plus 10.
        int y = outRect2.top-DisplayUtils.dp2px(62);
        int height = view.getHeight();
        int width = view.getWidth()-DisplayUtils.dp2px(10);
        float x = view.getX()+DisplayUtils.dp2px(5);
        guidanceView.setImageParams(width,height,x,y,rootView);
        // Everything in rootView is removed, so the overlay replaces the page content rather than
        // stacking on top of it.
        rootView.removeAllViews();
        rootView.addView(guidanceView);
    }

    private void requsetBadge() {
        // Without an access token no request is made, and the default card set at creation stays.
        if (TextUtils.isEmpty(LoginWidget.getAccessToken())) {
            return;
        }
        CommonRequest.requestMeBg(getActivity(), new AbstractFormedCallback() {

            @Override
            public void onSucced(Result result) {
                // Cleared before parsing so initPersonInfoParams starts from empty and does not
                // add to the previous response's pairs.
                personInfoUrlParams = "";
                try {
                    // A response cancels the pending auto-hide and hides the busy notice at once.
                    contentView.removeCallbacks(hideBusyInfoTask);
                    if (viewBusyInfo != null && viewBusyInfo.getVisibility() == View.VISIBLE) {
                        viewBusyInfo.setVisibility(View.GONE);
                    }
                    if (result == null || result.getReturnObject() == null) {
                        setUpDefaultBgAndBadge();
                        return;
                    }
                    JSONObject json = new JSONObject(result.getReturnObject());
                    initPersonInfoParams(json);//个人信息页面需要的url参数
                    boolean flag = adjustNewLogoInfo(json);
                    // After a successful load, the flag turns later setUpDefaultBgAndBadge calls
                    // into no-ops, so they cannot overwrite the loaded images.
                    if (!flag) setUpDefaultBgAndBadge();
                    else hasAlreadyLoadedBgAndBadge = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure takes the same path as a failed request.
                    onFailed(result);
                }
            }

            @Override
            public void onFailed(Result result) {
                personInfoUrlParams = "";
                try {
                    // On failure the busy notice shows for five seconds and the default card is
                    // applied, unless a card was already loaded.
                    showViewBusy();
                    setUpDefaultBgAndBadge();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Once set to true it is not reset in this class, so the default card can no longer replace a
     * loaded one.
     */
    private boolean hasAlreadyLoadedBgAndBadge = false;

    /**
     * Picks the default card image by whether the account has a spouse, and also looks for the
     * default logo, both in the local web resource cache.
     */
    private void setUpDefaultBgAndBadge() {
        if (hasAlreadyLoadedBgAndBadge) return;
        String url="non-vip_1";
        if(personalInfo!=null && personalInfo.isAccoutHasSpouse()){
           url="non-vip_2";
        }
        String HtmlPath=CacheHelper.getInstance().localHtmlURLForURI("myaccount/pages/module_myAccountBf/images/card/"+url+".png");
        HtmlPath=HtmlPath.startsWith("file://")?HtmlPath.replace("file://", ""):HtmlPath;

        String logoPath = CacheHelper.getInstance().localHtmlURLForURI("myaccount/pages/module_myAccountBf/images/card/"+"default"+".png");
        logoPath=logoPath.startsWith("file://")?logoPath.replace("file://", ""):logoPath;
        File HtmlFile=new File(HtmlPath);
        File myLogoFile=new File(logoPath);
        // Acts only when either file is missing or empty: the badge becomes transparent and the
        // card gets a translucent colour. When both files exist, nothing is changed here.
        if(!HtmlFile.exists() || HtmlFile.length()<=0 || !myLogoFile.exists() || myLogoFile.length()<=0){
            ivInfoBadge.setImageResource(R.drawable.shap_transparent);
            wholeBadgeIv.setBackground(new ColorDrawable(Color.parseColor("#a0BBC2C4")));
        }
    }

    private boolean adjustNewLogoInfo(JSONObject jsonObject) {
        // Both keys must be present and non-empty; otherwise the caller falls back to the default
        // card.
        if(!jsonObject.has("backGround") || !jsonObject.has("logo")) return false;
        String backGroundName = jsonObject.optString("backGround");
        String logoName = jsonObject.optString("logo");
        if(TextUtils.isEmpty(backGroundName) || TextUtils.isEmpty(logoName)) return false;
        String backGroundPath = CacheHelper.getInstance().localHtmlURLForURI("myaccount/pages/module_myAccountBf/images/card/" + backGroundName + ".png");
        backGroundPath = backGroundPath.startsWith("file://") ? backGroundPath.replace("file://", "") : backGroundPath;
        String logoPath = CacheHelper.getInstance().localHtmlURLForURI("myaccount/pages/module_myAccountBf/images/card/" + logoName + ".png");
        logoPath = logoPath.startsWith("file://") ? logoPath.replace("file://", "") : logoPath;
        File backGroundFile = new File(backGroundPath);
        File logoFile = new File(logoPath);
        // Both cached images must exist and be non-empty before either view is changed, so the
        // logo and background are never half updated.
        if (!backGroundFile.exists() || backGroundFile.length() <= 0 || !logoFile.exists() || logoFile.length() <= 0) {
            return false;
        }
        ivInfoBadge.setImageURI(Uri.fromFile(logoFile));
        ivInfoBg.setImageURI(Uri.fromFile(backGroundFile));
        return true;
    }

    private void initPersonInfoParams(JSONObject jsonObject) {
        // Turns every key of the response into a query pair: {"a":"1","b":"2"} gives "a=1&b=2", in
        // the order the JSONObject iterates its keys.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(personInfoUrlParams);
        try {
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                String value = jsonObject.optString(key);
                // Puts a separator before every pair except the first one in the builder.
                if (!TextUtils.isEmpty(stringBuilder.toString())) stringBuilder.append("&");
                stringBuilder.append(key + "=" + value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            personInfoUrlParams = stringBuilder.toString();
        }
    }

    private String getTime() {
        // Formats the current time as month-day and hour:minute, for example "03-15 14:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Starts three separate requests; their callbacks may arrive in any order.
     */
    public void requestUserInfo() {
        requestUserInfoFromServer();
        requsetBadge();
        requestMenuCount();
    }

    private void requestMenuCount() {
        // Set before the request and cleared in both callbacks, including the parse-failure path.
        isRequestMenuBadge = true;
        CommonRequest.requestMyTabMenuMsgCount(getActivity(), new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                isRequestMenuBadge = false;
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result.getReturnObject());
                        // The response must contain "resultMap"; without it a JSONException leads
                        // to onFailed.
                        JSONObject mapjs = json.getJSONObject("resultMap");
                        myOrderMenuBadgeInfo = mapjs;
                        // Rebinding the small grid makes getView read the new counts into each
                        // badge.
                        if (smallMenuListAdapter != null)
                            smallMenuListAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailed(result);
                    }

                }
            }

            @Override
            public void onFailed(Result result) {
                isRequestMenuBadge = false;
            }

        });
    }

    public void requestUserInfoFromServer() {
        isrequestUserInfo = true;
        CommonRequest.requestUserInfo(getActivity(), new AbstractFormedCallback() {

            @Override
            public void onSucced(Result result) {
                isrequestUserInfo = false;
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result.getReturnObject());
                        // The real payload is nested under "result"; it is parsed again as its own
                        // object.
                        json = new JSONObject(json.getJSONObject("result").toString());
                        JSONObject mapjs = json.getJSONObject("dealerBase");
                        // fastjson maps the dealerBase object onto PersonalInfo. The top-level
                        // fields read below are then copied into it, since they are not part of
                        // dealerBase.
                        personalInfo = JSON.parseObject(mapjs.toString(), PersonalInfo.class);
                        String couponNum = json.optString("couponNum");
                        String salaryCouponAmt =json.optString("salaryCouponAmt");
                        String availableAmt =json.optString("availableAmt");
                        String trainingCumulative =json.optString("trainingCumulative");
                        String memberType =json.optString("memberType");
                        boolean dealerTypeFlag =json.optBoolean("dealerTypeFlag");
                        String extendDealerSuccessTips =json.optString("extendDealerSuccessTips");
                        personalInfo.setCouponNum(couponNum);
                        personalInfo.setSalaryCouponAmt(salaryCouponAmt);
                        personalInfo.setAvailableAmt(availableAmt);
                        personalInfo.setTrainingCumulative(trainingCumulative);
                        personalInfo.setMemberType(memberType);
                        personalInfo.setDealerTypeFlag(dealerTypeFlag);
                        personalInfo.setExtendDealerSuccessTips(extendDealerSuccessTips);
                        // 更新买家账号信息
                        boolean hasUpdateBuyerInfo = json.optBoolean("hasUpdateBuyerInfo", false);
                        // Posted through EventBus so that updateUI, on the main thread, toggles
                        // payInfo.
                        EventBus.getDefault().post(new PayInfoHintEvent(hasUpdateBuyerInfo));
                        updateInfo();
                        if (myPageSpecMenuController != null)
                            myPageSpecMenuController.onValueUpdate(json);
                        // Stops the pull-to-refresh spinner once the data has been applied.
                        mPtrFrame.onRefreshComplete();
                        // Runs after updateInfo, so the guidance check sees the freshly bound
                        // page.
                        controlGuidanceView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailed(result);
                    }
                }
            }

            @Override
            public void onFailed(Result result) {
                isrequestUserInfo = false;
                // A failed request shows the busy notice for five seconds and still stops the
                // spinner.
                showViewBusy();
                if (mPtrFrame != null) {
                    mPtrFrame.onRefreshComplete();
                }
            }

        });
    }

    private void controlGuidanceView(){
        // Guidance shows only while the user's guidance flag is unset and an active "new" EASYEARN
        // menu was bound.
        boolean guidance = TelleniaPreferenceManager.instance().getGuidance(getContext(), mUserId);
        if(!guidance && isNewSign){
            // The first cell of the big grid is the view the guidance highlights.
            final View view = listFuc.getChildAt(0);
            // Handler.post delays the work to a later pass of the message loop, after the current
            // layout work; runOnUiThread then runs it on the UI thread.
            new Handler().post(()->getActivity().runOnUiThread(()->{
                if(rootView != null)showGuidanceView(view);
            }));
        }
    }

    @ViewInject(R.id.pay_info_hint_container)
    LinearLayout payInfo;

    private void showViewBusy() {
        try {
            contentView.removeCallbacks(hideBusyInfoTask);
            // Only switches the notice on when it is GONE; removing and posting the task again
            // restarts the five-second window.
            if (viewBusyInfo.getVisibility() == View.GONE) viewBusyInfo.setVisibility(View.VISIBLE);
            contentView.postDelayed(hideBusyInfoTask, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from personalInfo. Any exception is printed, and the header keeps whatever
     * it showed before.
     */
    private void updateInfo() {
        try {
            if (BupmApplication.application.islogined && personalInfo != null) {
                txName.setText(StringUtils.handleText(personalInfo.getDisplayName(), 9));
                txDealerNo.setText(personalInfo.getDealerNo());
                boolean isMonthLevel = false;
                // A dealer type given as the text "null" counts as absent. A type starting with
                // '2' means month level, so "21" shows the level and "12" hides it.
                if (personalInfo.getDealerType() != null && !"null".equals(personalInfo.getDealerType()) && personalInfo.getDealerType().length() > 0) {
                    char charTypes[] = personalInfo.getDealerType().toCharArray();
                    if (charTypes.length > 0 && '2' == charTypes[0])
                        isMonthLevel = true;
                }
                if (isMonthLevel) {
                    txMonthLevel.setVisibility(View.VISIBLE);
                    // The level text is the label plus the post code, or the label plus "0" when
                    // the code is empty or the text "null".
                    if (TextUtils.isEmpty(personalInfo.getDealerCurPostCode()) == false && !"null".equals(personalInfo.getDealerCurPostCode())) {
                        txMonthLevel.setText(getContext().getResources().getString(R.string.tx_month_level) + personalInfo.getDealerCurPostCode());
                    } else
                        txMonthLevel.setText(getContext().getResources().getString(R.string.tx_month_level) + "0");
                } else {
                    txMonthLevel.setVisibility(View.GONE);
                }

                txDeadline.setText("优惠卡有效期至：" + personalInfo.getTypeInactiveDateLabel());
                if (personalInfo.isDealerTypeFlag()) {
                    txInactive.setText(personalInfo.getDealerTypeLabel() + "有效期至：" + personalInfo.getSpInactiveDateLabel());
                } else {
                    txInactive.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(personalInfo.getExtendDealerSuccessTips())) {
                    // The smile icon and first colour are used when the tip contains the phrase at
                    // an index above 0; otherwise the cry icon and second colour.
                    if (personalInfo.getExtendDealerSuccessTips().indexOf("将在结算时更新") > 0) {
                        topIcon.setBackgroundResource(R.drawable.icon_smile);
                        topBg.setBackgroundColor(getContext().getResources().getColor(R.color.c_EC9B4B));
                    } else {
                        topIcon.setBackgroundResource(R.drawable.icon_cry);
                        topBg.setBackgroundColor(getContext().getResources().getColor(R.color.c_BB2826));
                    }

                    topTips.setText(personalInfo.getExtendDealerSuccessTips());
                    topBg.setVisibility(View.VISIBLE);
                } else {
                    topBg.setVisibility(View.GONE);
                }

                if (TextUtil.isValidate(personalInfo.getMemberType())) {
                    iv_club_icon.setVisibility(View.VISIBLE);
                    String memberType = personalInfo.getMemberType();
                    // The member type is lower-cased to build the cached file name, so "GOLD"
                    // looks for "lsh_gold.png".
                    memberType = memberType.toLowerCase();

                    String HtmlPath = CacheHelper.getInstance().localHtmlURLForURI("myaccount/pages/module_myAccountBf/images/card/" + "lsh_"+memberType + ".png");
                    HtmlPath = HtmlPath.startsWith("file://") ? HtmlPath.replace("file://", "") : HtmlPath;
                    File myLogoFile = new File(HtmlPath);
                    // When the icon file is missing, the club icon is hidden.
                    if (myLogoFile.exists()) {
                        iv_club_icon.setImageURI(Uri.fromFile(myLogoFile));
                    } else {
                        iv_club_icon.setVisibility(View.GONE);
                    }
                } else {
                    iv_club_icon.setVisibility(View.GONE);
                }
            } else {
                // When logged out or without a profile, the header is cleared and shows only the
                // bare validity label.
                txName.setText("");
                txDealerNo.setText("");
                txDeadline.setText("有效期至：");
                iv_club_icon.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no thread mode, so it runs on the thread that posted the event. A non-null txName means
     * the views are already bound.
     */
    @Subscribe
    public void onRefresh(MyTabRefreshEvent event) {
        if (isrequestUserInfo == false && isVisible() && txName != null && BupmApplication.application.islogined) {
            requestUserInfoFromServer();
        }
        if (isRequestMenuBadge == false && isVisible() && BupmApplication.application.islogined) {
            requestMenuCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(GbssUserInfoEvent event) {
        try {
            // On login, both grids are rebuilt from the current menu data and every request runs
            // again.
            if (event.getLogin() == GbssUserInfoEvent.LOGIN_YES) {

                List<PhoneMenuEntity> objectList = DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-ME");
                if(menuListAdapter!=null){
                    // clear empties the adapter's current list and notifies the grid; initMenuList
                    // then installs new adapters.
                    menuListAdapter.clear();
                }
                if(smallMenuListAdapter!=null){
                    smallMenuListAdapter.clear();
                }
                // A null menu list leaves both grids empty after the clears above.
                if(objectList!=null){
                    initMenuList(objectList);
                }
                // Shows the refresh spinner; the user-info callbacks stop it.
                mPtrFrame.setRefreshing();
                requestUserInfo();
            } else if (event.getLogin() == GbssUserInfoEvent.LOGIN_NO) {
                // On logout the profile is dropped, so the updateInfo call below shows the empty
                // header.
                personalInfo = null;
            }
            updateInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openPageInMy(CubeAndroidOption option) {
        // Opens the page described by the option; unlike menu clicks, no menu entity is passed.
        OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(getActivity(), option, false);
        openWebPageBiz.openPage(getActivity(), false, 0, null);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored whenever HomePageFragment.isMoreThanOneSecond returns false.
        boolean isMoreThanOneSecond = HomePageFragment.isMoreThanOneSecond();
        if (isMoreThanOneSecond == false) return;

        switch (v.getId()) {
            case R.id.btn_setting:
                String url = "myaccount/pages/module_myAccount_bupmBf/index.html#/module_myAccount_bupmBf/systemSettings";
                CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(url).setShowTitle(true).setTitleContent("设置").build();
                openPageInMy(option);
                CatTool.onSugoEvent("我的首页", "点击", "系统设置", "", "");
                break;
            case R.id.btn_user_info:
                // The personal-info page URL carries the pairs built from the last badge response.
                String path = getPersonInfoH5Url();
                option = new CubeAndroidOption.Builder().setUrl(path).setShowTitle(true).setTitleContent("个人信息").build();
                openPageInMy(option);
                CatTool.onSugoEvent("我的首页", "点击", "个人信息", "", "");
                break;
            default:
                break;
        }
    }

    private String getPersonInfoH5Url() {
        // With personInfoUrlParams "a=1&b=2" the result is
        // "myaccount/pages/module_myAccountBf/index.html?a=1&b=2"; with an empty value, no "?" is
        // added.
        return "myaccount/pages/module_myAccountBf/index.html".concat(TextUtils.isEmpty(personInfoUrlParams) ? "" : "?" + personInfoUrlParams);
    }

    /**
     * A pull gesture runs the same three requests as the first view creation.
     */
    @Override
    public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        requestUserInfo();
    }

    /**
     * A menu is "new" while its attributes carry the new sign and an inactive time in epoch
     * milliseconds that has not passed, unless its code is in newLogoCodes.
     */
    public boolean isNewLogo(PhoneMenuEntity menu) {
        boolean newLogo = false;
        if (menu.getAttributes()!=null && menu.getAttributes().isNewSign() && !TextUtils.isEmpty(menu.getAttributes().getNewSignInactiveTime())
                && new Long(menu.getAttributes().getNewSignInactiveTime()) - System.currentTimeMillis() >= 0) {
            // isNewSign is set before the dismissed-code check, so an active EASYEARN menu sets it
            // even when its marker was already dismissed.
            if("BUPM-PHONE-ME-EASYEARN".equals(menu.getCode()))isNewSign = true;
            if (!TextUtils.isEmpty(newLogoCodes)){
                // With newLogoCodes "A,B", a menu with code "B" returns false and a menu with code
                // "C" returns true.
                String [] codes = newLogoCodes.split(",");
                if(codes!=null && codes.length > 0){
                    for(String code : codes){
                        if(code.equals(menu.getCode()))return newLogo;
                    }
                }
            }
            newLogo = true;
        }
        return newLogo;
    }

    /**
     * Maps the three order menus to count keys in resultMap. Any other code, or no counts yet,
     * gives 0; for example {"PENDING":3} gives 3 for the to-be-paid menu.
     */
    private int getUnReadNumByMenuCode(String code) {
        int unReadNum = 0;
        if (myOrderMenuBadgeInfo != null) {
            String countType = "";
            if ("BUPM-PHONE-ME-TOBEPAID".equals(code)) {
                countType = "PENDING";
            } else if ("BUPM-PHONE-ME-ALREADYPAID".equals(code)) {
                countType = "DELIVERIED";
            } else if ("BUPM-PHONE-ME-COMMENT".equals(code)) {
                countType = "EVALUATING";
            }
            if (TextUtil.isValidate(countType)) {
                unReadNum = myOrderMenuBadgeInfo.optInt(countType, 0);
            }
        }
        return unReadNum;
    }

    /**
     * Feeds a menu grid. The small variant draws compact cells with a count badge; both variants
     * pad their lists with blank cells.
     */
    class MyMenuListAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * addBlank appends its blank entries to this list in place, so the caller's list grows
         * too.
         */
        List<PhoneMenuEntity> menuList = null;
        boolean isSmallList = false;

        public MyMenuListAdapter(List<PhoneMenuEntity> menuList) {
            this.menuList = menuList;
            addBlank();
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.drawable.comm_default_loading_image)
                    .setLoadingDrawableId(R.drawable.comm_default_loading_image)
                    .build();
        }

        /**
         * Empties the list in place and redraws the grid with no cells.
         */
        public void clear() {
            if (menuList != null) {
                menuList.clear();
                notifyDataSetChanged();
            }
        }

        ImageOptions imageOptions;

        public MyMenuListAdapter(List<PhoneMenuEntity> menuList, boolean isSmallList) {
            this.isSmallList = isSmallList;
            this.menuList = menuList;
            addBlank();
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.drawable.comm_default_loading_image)
                    .setLoadingDrawableId(R.drawable.comm_default_loading_image)
                    .build();
        }

        public List<PhoneMenuEntity> getBottomMenuEntityList() {
            return menuList;
        }

        /**
         * A null list is ignored. The new list is padded, but the grid is not notified here.
         */
        public void setBottomMenuEntityList(List<PhoneMenuEntity> mMenuList) {
            if (mMenuList == null) {
                return;
            }
            this.menuList = mMenuList;
            addBlank();
        }

        /**
         * Pads to a full last row: 6 items in 4 columns gets 2 blank entries, making 8. The big
         * grid uses 4 columns; the small one reads the grid's current column count.
         */
        private void addBlank() {
            int columnnum = 4;
            if (isSmallList) {
                columnnum = listSmallFunc.getNumColumns();
            }
            if (menuList != null && menuList.size() % columnnum != 0) {
                int size = columnnum - menuList.size() % columnnum;
                for (int i = 0; i < size; i++) {
                    PhoneMenuEntity menuEntity = new PhoneMenuEntity();
                    menuEntity.setCode("blank_view");
                    menuList.add(menuEntity);
                }

            }
        }

        @Override
        public int getCount() {

            // The count includes the blank entries.
            return menuList == null ? 0 : menuList.size();
        }

        @Override
        public PhoneMenuEntity getItem(int position) {

            return menuList == null ? null : menuList.get(position);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            PhoneMenuEntity menuItem = getItem(position);
            View gridItem = convertView;
            // Recycled cells skip inflation. For the small grid, a badge is bound to the cell
            // content once and kept in the cell's tag for later binds.
            if (gridItem == null) {
                gridItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_fuction, null);
                TextView iconTv = (TextView) gridItem.findViewById(R.id.tx_icon);
                if (getTypeFace() != null) {
                    iconTv.setTypeface(getTypeFace());
                }
                ImageView func = (ImageView) gridItem.findViewById(R.id.iv_func);
                if (isSmallList) {
                    func.setVisibility(View.INVISIBLE);
                    iconTv.setTextColor(getResources().getColor(R.color.ui_red));

                    Badge badge = new QBadgeView(getActivity())
                            .bindTarget(gridItem.findViewById(R.id.view_content));
                    badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                    badge.setShowShadow(false);
                    badge.setBadgeNumber(0);
                    gridItem.setTag(badge);
                }
            }
            TextView func = (TextView) gridItem.findViewById(R.id.tx_func);
            TextView icon = (TextView) gridItem.findViewById(R.id.tx_icon);
            ImageView newLogo = (ImageView) gridItem.findViewById(R.id.iv_new_icon);
            if (isNewLogo(menuItem)) {
                newLogo.setVisibility(View.VISIBLE);
            } else {
                newLogo.setVisibility(View.GONE);
            }
            //对副功能进行特殊化处理
            if (isSmallList) {
                // Small-grid cells get a 36dp square icon, smaller text and a 1.6x scaled glyph,
                // applied on every bind because cells are recycled.
                View icon_bg = gridItem.findViewById(R.id.layout_icon);
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) icon_bg.getLayoutParams();
                para1.width = (int) DeviceUtils.dip2px(getActivity(), 36);
                para1.height = para1.width;
                icon_bg.setLayoutParams(para1);

                func.setTextSize(12);
                icon.setTextSize(16);
                icon.setScaleX(1.6f);
                icon.setScaleY(1.6f);
                LinearLayout.LayoutParams funcPara = (LinearLayout.LayoutParams) func.getLayoutParams();
                funcPara.topMargin = 0;
                func.setLayoutParams(funcPara);
                // The badge stored at inflation now shows the current count for this menu.
                Badge badge = (Badge) gridItem.getTag();
                badge.setBadgeNumber(getUnReadNumByMenuCode(menuItem.getCode()));
            }

            try {
                String icoData = menuItem.getAttributes().getIconUri();
                icoData = icoData.startsWith("\\") ? icoData : "\\u" + icoData;
                icon.setText(decodeUnicode(icoData));
            } catch (Exception e) {
                e.printStackTrace();
            }
            func.setText(menuItem.getName());

            View content = gridItem.findViewById(R.id.view_content);
            // Blank cells stay INVISIBLE so they still take up their grid space, and they get no
            // click listener.
            content.setVisibility("blank_view".equals(menuItem.getCode()) ? View.INVISIBLE : View.VISIBLE);
            // The position stored in the tag is how onClick finds this cell's entity.
            content.setTag(position);

            if (!("blank_view".equals(menuItem.getCode()))) {
                content.setOnClickListener(MyMenuListAdapter.this);
            } else {
                content.setOnClickListener(null);
            }

            return gridItem;
        }

        @Override
        public void onClick(View v) {
            boolean isMoreThanOneSecond = HomePageFragment.isMoreThanOneSecond();
            if (isMoreThanOneSecond == false) return;

            PhoneMenuEntity entity = getItem((Integer) v.getTag());
            if (entity != null) {
                PhoneMenuEntity phoneMenuEntity = null;
                try {
                    // A clone of the entity, not the adapter's own item, is passed on to open the
                    // page.
                    phoneMenuEntity = (PhoneMenuEntity) entity.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                jumptoFunctionPage(phoneMenuEntity);
            }
        }

        /**
         * Parses the menu's help URI as a JSON object into a key-to-string map. Invalid JSON is
         * printed and leaves the map empty or partly filled.
         */
        private Map<String, String> traverseValues(PhoneMenuEntity menuEntity) {
            Map<String, String> valuesMap = new HashMap<>();

            if (menuEntity.getAttributes() != null && !com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils.isEmpty(menuEntity.getAttributes().getHelpUri())) {
                try {
                    JSONObject jsonObject = new JSONObject(menuEntity.getAttributes().getHelpUri());
                    for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        String value = jsonObject.getString(key);
                        valuesMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return valuesMap;
        }
    }

    /**
     * The font file is resolved once, but a new Typeface is created on every call. Returns null
     * while the file is missing, and callers then keep the default typeface.
     */
    public Typeface getTypeFace() {
        if (localttfFile == null) {
            String ttfPath = AppConstants.getWebResourceFontPath();
            ttfPath = ttfPath.startsWith("file://") ? ttfPath.replace("file://", "") : ttfPath;
            localttfFile = new File(ttfPath);
        }
       return localttfFile!=null && localttfFile.exists()? Typeface.createFromFile(localttfFile) : null;
    }

    private void jumptoFunctionPage(PhoneMenuEntity menuEntity) {
        if (!"view_blank".equals(menuEntity.getCode())) {
            // A menu without a URI only shows a toast; nothing is opened or reported.
            if (TextUtils.isEmpty(menuEntity.getUri())) {
                ToastUtils.showToast(getActivity(), "模块路径为空");
                return;
            }
            CatTool.onSugoEvent("我的首页", "点击", getGridItemName(menuEntity), "", "");

            OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(getActivity(), null, false);
            openWebPageBiz.openPage(getActivity(), false, 0, menuEntity);
            //隐藏new标识
            if (isNewLogo(menuEntity)) {
                if (TextUtils.isEmpty(newLogoCodes)){
                    newLogoCodes = menuEntity.getCode();
                }else newLogoCodes = newLogoCodes + "," + menuEntity.getCode();
                TelleniaPreferenceManager.instance().saveNewLogo(getContext(),mUserId,newLogoCodes);
                menuListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows a single-button alert that cannot be cancelled by back or by an outside tap; the
     * button closes it.
     */
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(getActivity(), R.style.dialog, new DialogListener() {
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

    private String getGridItemName(PhoneMenuEntity menuEntity) {
        String itemName = menuEntity.getName();
        // Three short names get a prefix for analytics, so "名片" is reported as "我的名片".
        if ("名片".equals(itemName) || "收藏".equals(itemName) || "店铺".equals(itemName))
            itemName = "我的" + itemName;
        return itemName;
    }

    /**
     * Delegates to the host's loading indicator only when the host is an
     * AbstractGbssFragmentActivity; otherwise it does nothing.
     */
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AbstractGbssFragmentActivity) {
            AbstractGbssFragmentActivity act = (AbstractGbssFragmentActivity) activity;
            act.showLoading();
        }

    }

    public void dismissLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AbstractGbssFragmentActivity) {
            AbstractGbssFragmentActivity act = (AbstractGbssFragmentActivity) activity;
            act.dismissLoading();
        }
    }

    public static String decodeUnicode(String original) {
        Charset set = Charset.forName("UTF-16");
        Matcher m = UNICODE_PATTERN.matcher(original);
        int start = 0;
        int start2 = 0;
        StringBuffer sb = new StringBuffer();
        // Each pass first copies the literal text between the previous match and this one.
        while (m.find(start2)) {
            start = m.start();
            if (start > start2) {
                String tmp = original.substring(start2, start);
                sb.append(tmp);
            }
            int u = Integer.valueOf(m.group(1), 16);
            // Bytes 0 and 1 hold the code unit high byte first, and bytes 2 and 3 stay zero.
            // UTF-16 without a byte order mark decodes big-endian, giving the character followed
            // by U+0000. trim then drops that trailing zero, and also drops the decoded character
            // itself when it is U+0020 or below.
            byte[] b = new byte[4];
            b[0] = (byte) ((u >> 8) & 0xff);
            b[1] = (byte) (u & 0xff);
            ByteBuffer buf = ByteBuffer.wrap(b);
            sb.append(String.valueOf(set.decode(buf)).trim());
            start2 = m.end();
        }
        // Copies any text after the last match; with no matches at all, the whole input is
        // returned.
        start = original.length();
        if (start > start2) {
            String tmp = original.substring(start2, start);
            sb.append(tmp);
        }

        return sb.toString();
    }


}
