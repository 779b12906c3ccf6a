/*
 * Builds and drives a home screen: a pull-to-refresh list whose header rows hold an auto-scrolling
 * banner carousel, a paged menu, a recent-used menu strip and a section title, followed by a paged
 * news list. Banner and news data come from one of two CMS back ends chosen from the app
 * configuration. A response status of 0 triggers a CMS token fetch and a resend, capped by a retry
 * counter that both requests share. A single Handler carries both the 3-second carousel tick (what
 * 0) and the delayed end of a refresh (what 1). EventBus events for login, configuration refresh,
 * network state and recent-used menus update the views, and item or link taps are turned into web
 * page options and opened.
 */
package com.tellenia.bupm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.AbstractGbssFragmentActivity;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.RecentUsedActivity;
import com.tellenia.bupm.adapter.HomeMenuListAdapter;
import com.tellenia.bupm.adapter.HomeMenuPagerAdapter;
import com.tellenia.bupm.adapter.HomePageBannerAdapter;
import com.tellenia.bupm.adapter.HotInformationAdapter;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.Preferences;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.AppconfigEntity;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.HomePageBannerEntity;
import com.tellenia.bupm.entity.HotInformationEntity;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.event.NetworkConnectEvent;
import com.tellenia.bupm.event.RecentUsedEvent;
import com.tellenia.bupm.interfaces.CommonDataBean;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.bsltools.BSLTools;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.bupm.utils.CacheUtils;
import com.tellenia.bupm.utils.DisplayUtils;
import com.tellenia.bupm.utils.SortUtils;
import com.tellenia.bupm.view.CustomGridView;
import com.tellenia.eln.utils.ElnCheckNetworkUtil;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Acts as its own listener for banner page changes, news row clicks, the two "more" links and
 * pull-to-refresh, so all these callbacks work on the fields below.
 */
public class HomePageFragment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Created on the first login event that needs the new-user guide; onDestroy dismisses its
     * popup if one is showing.
     */
    private BSLTools bslTools;

    /**
     * Static, so the one-second tap guard in isMoreThanOneSecond is shared by every instance and
     * by both click handlers; 0 means no tap has been seen yet.
     */
    private static long firstClickedTime;
    /**
     * Path appended to the new CMS host for banners; the old CMS uses /front/api/json with a
     * method parameter instead.
     */
    private static final String URL_BANNER_INFO = "/zcms/api/cmsbannerlist";
    /**
     * Path appended to the new CMS host for the news list.
     */
    private static final String URL_MESSAGE_INFO = "/zcms/api/cmsimportantnewslist";
    private ViewPager viewPager;
    private LinearLayout mDotLly;
    private ListView listView;
    /**
     * Pager position last selected; onPageSelected disables its dot, and onPageScrollStateChanged
     * uses it to jump from a wrap copy to the real page.
     */
    private int currentPosition;
    private TextView tvTitle;
    /**
     * Carousel pages with one copy at each end, laid out as last, items..., first, so the pager
     * can wrap; the banner callback builds it.
     */
    private List<HomePageBannerEntity.DataBean> bannerList;
    private List<HotInformationEntity.DataBean> hotInformationList;
    private HomePageBannerAdapter homePageBannerAdapter;
    private HotInformationAdapter hotInformationAdapter;
    /**
     * Inflated once and reused across onCreateView calls; initView detaches it from any previous
     * parent.
     */
    private View contentView = null;
    /**
     * True when the new CMS host is set and the useNewCMS switch is "1"; chooses the URL, the
     * parameter layout and the token handling for both requests.
     */
    private boolean isNcms = false;
    private String mCms, mnCms, mAppMainPage, mGroupID, mCatalogID;
    private String token;
    /**
     * 1-based news page number; requestBannerData resets it to 1 and each load-more increments it
     * before requesting.
     */
    private int mPageIndex = 1;
    private PullToRefreshListView mPtrFrame;
    private Map<String, String> mBannerParams, mHotInformationParams;
    private LinearLayout llyLoadMore;
    private ProgressBar pgLoadMore;
    private TextView tvLoadMessage, tvFootView;
    private HttpCallback2 hotInformationCallBack;
    private HttpCallback2 bannerCallBack;
    private String baseBannerUrl;
    private String mBaseHotInformaUrl;
    private File localttfFile = null;

    /**
     * isHaveMore turns false once a load-more page adds no rows, after which reaching the end of
     * the list only shows the end footer.
     */
    private boolean isLogin = false, isHaveMore = true;

    /**
     * Counts consecutive status-0 responses across both requests; requestCmsToken stops and shows
     * nwwwMessage once it exceeds 3.
     */
    private int cmsTokenDelay = 0;
    /**
     * At most the first five banners from the last response, in server order; the dot row has one
     * dot per entry.
     */
    private List<HomePageBannerEntity.DataBean> mTabDetailData;
    /**
     * Message that requestCmsToken shows when retries run out; cleared on any accepted response.
     */
    private String nwwwMessage="";
    /**
     * Set by the callbacks; stopRefresh shows the completed header text only when it is true.
     */
    private boolean isRequestSuccess;
    /**
     * News row count after the previous page finished; a page that leaves the list at this size
     * ends paging.
     */
    private int hotInformationAcount;
    private CustomGridView recentUsedGridView, mCustomGridView;
    private HomeMenuListAdapter menuListAdapter;
    /**
     * Recent-used menus from the latest event. The first list is cut to 5 for the grid; the
     * second, cut to 15, is handed to RecentUsedActivity.
     */
    private ArrayList<PhoneMenuEntity> menuFrequentlyUseEntities = new ArrayList<>();
    private ArrayList<PhoneMenuEntity> menuUsedEntities = new ArrayList<>();
    private HomeMenuListAdapter usedMenuListAdapter;
    private HomeMenuPagerAdapter homeMenuPagerAdapter;
    private ViewPager headerMenuVp;
    private View header3, header4;
    private LinearLayout menuIndicatorLl;
    private TextView usedTvIcon, usedTvMore, newsTvMore;
    private View mNoNetworkSet;
    /**
     * Last state taken from a NetworkConnectEvent; while false, isLoadMore keeps the end footer
     * hidden.
     */
    private boolean isNetworkConnect = true;
    private ILoadingLayout loadingLayoutProxy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the whole fragment life, even while its view is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the page as paused or resumed to the analytics SDK when the host hides or shows
        // this fragment without a lifecycle change.
        if (hidden) {
            SugoAPI.getInstance(getActivity()).traceFragmentPaused(this, "首页");
        } else {
            SugoAPI.getInstance(getActivity()).traceFragmentResumed(this, "首页");
        }
    }

    public boolean isContentInfront() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AbstractGbssFragmentActivity) {
            // The page counts as in front only when the host is an AbstractGbssFragmentActivity
            // whose current tab code is the home menu code; any other host gives false.
            return "BUPM-PHONE-HOME".equals(((AbstractGbssFragmentActivity) activity).getCurrentTabMenuCode());
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded so that a pause while another tab is showing does not report this page as
        // paused.
        if (isContentInfront()) {
            SugoAPI.getInstance(getActivity()).traceFragmentPaused(this, "首页");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the 3-second carousel tick, or restarts it after onStop.
        switchView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the carousel while the page is not visible; onStart posts the tick again.
        myHandler.removeMessages(0);
        //隐藏当前显示的设置网络
        mNoNetworkSet.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The no-network bar is only shown here, never hidden; onNetworkState and onStop hide it.
        boolean connect = ElnCheckNetworkUtil.checkNetWork(getActivity());
        if (!connect) {
            mNoNetworkSet.setVisibility(View.VISIBLE);
        }
        if (hotInformationAdapter != null) {
            // Redraws the news rows each time the page comes back to the foreground.
            hotInformationAdapter.notifyDataSetChanged();
        }
        if (isContentInfront()) {
            SugoAPI.getInstance(getActivity()).traceFragmentResumed(this, "首页");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The guide popup is attached to the activity window, so it is closed here along with the
        // fragment.
        if (bslTools != null) {
            PopupWindow noviceGuideWindow = bslTools.getNoviceGuideWindow();
            if (noviceGuideWindow != null) {
                noviceGuideWindow.dismiss();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView builds views only the first time, but initData runs on every call, resetting
        // the lists and sending fresh banner, menu and news requests.
        initView(inflater);
        initData();
        return contentView;
    }

    private void initView(LayoutInflater inflater) {
        // Skipped when the view already exists, so listeners and header rows are added only once.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.frag_home_page, null);

            mPtrFrame = (PullToRefreshListView) contentView.findViewById(R.id.pull_to_refresh_listview);
            //只允许下拉刷新
            mPtrFrame.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Pulling calls onRefresh, which reloads both requests.
            mPtrFrame.setOnRefreshListener(this);

            loadingLayoutProxy = mPtrFrame.getLoadingLayoutProxy();
            mPtrFrame.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Stamps the current minute into the header label each time a pull starts, so
                    // it shows the time of this pull rather than of the last finished refresh.
                    if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        String nowTime = sdf.format(new Date());
                        loadingLayoutProxy.setRefreshingLabel("加载中...");
                        loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + nowTime);
                    }
                }
            });

            loadingLayoutProxy.setPullLabel("下拉刷新一下");
            loadingLayoutProxy.setReleaseLabel("松手立即刷新");

            //初始化控件
            mNoNetworkSet = contentView.findViewById(R.id.no_nework_set);
            // Tapping the no-network bar hands off to GbssUtils.netSetting with the host activity.
            mNoNetworkSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GbssUtils.getInstance().netSetting(getActivity());
                }
            });


            // Header rows are added in this order: banner, menu pager, recent-used title,
            // recent-used grid, news title. ListView positions therefore count these five before
            // the first news row.
            listView = mPtrFrame.getRefreshableView();
            listView.setDividerHeight(0);

            View headerView = View.inflate(getActivity(), R.layout.header_home, null);
            viewPager = (ViewPager) headerView.findViewById(R.id.vp_news);
            // Any finger-down or drag cancels the pending auto-advance, and lifting the finger
            // restarts the 3-second wait; returning false leaves the swipe itself to the
            // ViewPager.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            myHandler.removeMessages(0);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            myHandler.removeMessages(0);
                            break;
                        case MotionEvent.ACTION_UP:
                            switchView();
                            break;
                    }
                    return false;
                }
            });
            mDotLly = (LinearLayout) headerView.findViewById(R.id.dot_lly);
            tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
            homePageBannerAdapter = new HomePageBannerAdapter(this, getActivity());
            viewPager.setAdapter(homePageBannerAdapter);
            // The fragment handles page changes itself: dot state, title and the wrap-around
            // jumps.
            viewPager.addOnPageChangeListener(this);
            listView.addHeaderView(headerView);

            View headerMenuView = View.inflate(getActivity(), R.layout.header_menu_viewpager, null);
            headerMenuVp = (ViewPager) headerMenuView.findViewById(R.id.menuVp);
            headerMenuVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // There is nothing to move when the indicator is hidden or has no front bar.
                    if (menuIndicatorLl == null || menuIndicatorLl.getChildCount() <= 0) {
                        return;
                    }
                    try {
                        // Child 0 is the 24dp front bar added by addMenuPagerIndicator; only its
                        // left margin changes.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuIndicatorLl.getChildAt(0).getLayoutParams();
                        int leftMargin = DisplayUtils.dp2px(20) * position - DisplayUtils.dp2px(2);
                        // Worked values for three pages, which make a 60dp track: page 0 gives 0,
                        // page 1 gives 18dp so the bar spans 18 to 42, and page 2, the last, gives
                        // 40-2-2 = 36dp so the 24dp bar ends flush at 60dp.
                        if (position == 0) {
                            leftMargin = 0;
                        } else {
                            leftMargin = DisplayUtils.dp2px(20) * position - DisplayUtils.dp2px(2);
                        }
                        if (homeMenuPagerAdapter != null && position == homeMenuPagerAdapter.getCount() - 1) {
                            leftMargin = leftMargin - DisplayUtils.dp2px(2);
                        }
                        params.leftMargin = leftMargin;
                        // The margin is changed in place on the existing params, so a layout pass
                        // is requested to apply it.
                        menuIndicatorLl.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            menuIndicatorLl = (LinearLayout) headerMenuView.findViewById(R.id.menuIndicatorLl);
            listView.addHeaderView(headerMenuView);

            View recentHeaderView = View.inflate(getActivity(), R.layout.recent_used_title, null);
            header3 = recentHeaderView.findViewById(R.id.headerTitleLl);
            usedTvIcon = (TextView) recentHeaderView.findViewById(R.id.tv_icon);
            TextView titleNameTv = (TextView) recentHeaderView.findViewById(R.id.titleNameTv);
            titleNameTv.setText("最近常用");
            usedTvMore = (TextView) recentHeaderView.findViewById(R.id.tv_more);
            usedTvMore.setOnClickListener(this);
            // Both recent-used rows start hidden; onRecentUsed shows them once an event brings at
            // least one menu.
            header3.setVisibility(View.GONE);
            listView.addHeaderView(recentHeaderView);

            View menuLayoutView = View.inflate(getActivity(), R.layout.recent_used_menu_list, null);
            header4 = menuLayoutView.findViewById(R.id.headerMenuLl);
            recentUsedGridView = (CustomGridView) menuLayoutView.findViewById(R.id.list_fuc);
            header4.setVisibility(View.GONE);
            listView.addHeaderView(menuLayoutView);

            View headerTitleView = View.inflate(getActivity(), R.layout.hotinformation_title, null);
            TextView tvIcon = (TextView) headerTitleView.findViewById(R.id.tv_icon);
            newsTvMore = (TextView) headerTitleView.findViewById(R.id.tv_more);
            newsTvMore.setOnClickListener(this);
            // getTypeFace builds a new Typeface from the font file on each call; when the file is
            // missing, both icon views keep the default face.
            if (getTypeFace() != null) {
                tvIcon.setTypeface(getTypeFace());
                usedTvIcon.setTypeface(getTypeFace());
            }

            // DisplayUtils.decodeUnicode turns the escape text into the actual character before it
            // is shown.
            usedTvIcon.setText(DisplayUtils.decodeUnicode("\\uF02C"));
            tvIcon.setText(DisplayUtils.decodeUnicode("\\uF02C"));
            listView.addHeaderView(headerTitleView);
            hotInformationAdapter = new HotInformationAdapter(getActivity());
            listView.setAdapter(hotInformationAdapter);
            listView.setOnItemClickListener(this);

            // End-of-list footer, created in code and added as a list footer so it scrolls with
            // the rows; hidden until paging ends.
            tvFootView = new TextView(getActivity());
            tvFootView.setBackgroundColor(Color.parseColor("#DFDFDD"));
            tvFootView.setText("没有更多了");
            tvFootView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            int px = DisplayUtils.dp2px(30);
            tvFootView.setHeight(px);
            listView.addFooterView(tvFootView);
            tvFootView.setVisibility(View.GONE);
            // The load-more bar lives in the fragment layout outside the list, so it can be shown
            // without changing the list rows.
            llyLoadMore = (LinearLayout) contentView.findViewById(R.id.lly_load_more);
            pgLoadMore = (ProgressBar) contentView.findViewById(R.id.pg_load_more);
            tvLoadMessage = (TextView) contentView.findViewById(R.id.tv_load_message);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    int lastVisibleIndex = view.getLastVisiblePosition();
                    // Fires only when scrolling stops on the very last row, the footer, and the
                    // news list is non-empty, so an empty list never triggers paging. With more
                    // pages left it requests the next one; otherwise it shows the end footer.
                    if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == view.getCount() - 1 && hotInformationList.size() > 0) {
                        if (isHaveMore) {
                            isLoadMore(true, true, true);
                        } else {
                            isLoadMore(false, false, true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        //每次使用之前判断 一下是否有旧的view

        ViewGroup mViewGroup = (ViewGroup) contentView.getParent();
        // A reused view may still be attached to the container of an earlier onCreateView. It must
        // be detached, because a view can have only one parent and returning it attached would
        // fail when it is added again.
        if (mViewGroup != null) {
            mViewGroup.removeView(contentView);
        }

    }


    @SuppressWarnings("unchecked")
    private void initData() {
        // Fresh lists on every call; the adapters receive them again when responses arrive.
        bannerList = new ArrayList<>();
        hotInformationList = new ArrayList<>();
        mTabDetailData = new ArrayList<>();

        // Reads the CMS token, banner page code, news catalog ID and both CMS hosts from the
        // configuration singleton; ON_REFRESHED_APPCONFIG re-reads most of these later.
        AppconfigEntity appconfigEntity = AppconfigEntity.getInstance();
        token = appconfigEntity.getExtConfig().getCmsData().getToken();
        mAppMainPage = appconfigEntity.getExtConfig().getCmsBannerConfig().getAppMainPage();
        mCatalogID = appconfigEntity.getExtConfig().getCmsNavContentIdConfig().getHotSpotsId();
        mCms = appconfigEntity.getHostConfig().getCms();
        mnCms = appconfigEntity.getHostConfig().getnCms();
        final String useNewCMS = appconfigEntity.getBusinessConfig().getUseNewCMS();
        //是否使用新cms系统
        if (!TextUtils.isEmpty(mnCms) && "1".equals(useNewCMS)) {
            isNcms = true;
        } else {
            isNcms = false;
        }

        bannerCallBack = new HttpCallback2() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (isActivityFinish()) return;
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status reads as -1 and counts as accepted. Status 0 is handled
                        // as a rejected CMS token: the message is kept, the retry counter rises,
                        // the same banner URL and params are resent through requestCmsToken, and
                        // this response is dropped.
                        int status = jsonObject.optInt("status", -1);
                        if (status == 0) {
                            nwwwMessage = jsonObject.optString("status", "登录过期,请重新登录");
                            cmsTokenDelay++;
                            requestCmsToken(baseBannerUrl, mBannerParams, true);
                            return;
                        } else {
                            // Any other status ends the retry chain.
                            cmsTokenDelay = 0;
                            nwwwMessage = "";
                        }
                        HomePageBannerEntity homePageBannerEntity;
                        Gson gson = new Gson();
                        homePageBannerEntity = gson.fromJson(result, HomePageBannerEntity.class);
                        final List<HomePageBannerEntity.DataBean> data = homePageBannerEntity.getData();
                        if (data != null && data.size() > 0) {
                            bannerList.clear();
                            mTabDetailData.clear();
                            // Caps the carousel at five banners; for example, seven items keep
                            // only the first five.
                            if (data.size() > 5) {
                                for (int i = 0; i < 5; i++) {
                                    mTabDetailData.add(data.get(i));
                                }
                            } else {
                                mTabDetailData.addAll(data);
                            }
                            // Wraps the list with a copy of the last item in front and the first
                            // at the back, so A, B, C becomes C, A, B, C, A. Swiping past either
                            // end lands on a copy, which onPageScrollStateChanged swaps for the
                            // real page.
                            bannerList.add(mTabDetailData.get(mTabDetailData.size() - 1));
                            bannerList.addAll(mTabDetailData);
                            bannerList.add(mTabDetailData.get(0));
                            homePageBannerAdapter.setHomePageBannerData(bannerList);
                            // Rebuilds the dots and parks the pager on the back copy; onFinished
                            // then moves it to position 1.
                            dotViewOption();
                        }

                        // Set whenever a body arrived, even when it held no banners.
                        isRequestSuccess = true;
                    }

                } catch (Exception e) {
                    org.xutils.common.util.LogUtil.e(e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isRequestSuccess = false;
            }

            @Override
            public void onFinished() {
                try {
                    if (isActivityFinish()) return;
                    // Runs after success or error: ends the pull-to-refresh spinner and hides the
                    // load-more bar and the footer.
                    stopRefresh();
                    isLoadMore(false, true, true);

                    if (bannerList.size() > 0) {
                        // Position 1 is the first real banner, since position 0 is the wrap copy
                        // of the last one.
                        viewPager.setCurrentItem(1, false);
                        viewPager.setBackgroundResource(R.drawable.transparent);

                        // Restarts the auto-advance with a full 3-second wait.
                        switchView();
                        //更新资讯
                        hotInformationAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    org.xutils.common.util.LogUtil.e(e.toString());
                }
            }
        };

        hotInformationCallBack = new HttpCallback2() {

            @Override
            public void onSuccess(String result) {
                try {
                    if (isActivityFinish()) return;
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status", -1);
                        // Same token handling as the banner callback, resending with the news URL
                        // and params; both callbacks share cmsTokenDelay.
                        if (status == 0) {
                            cmsTokenDelay++;
                            nwwwMessage = jsonObject.optString("status", "登录过期,请重新登录");
                            requestCmsToken(mBaseHotInformaUrl, mHotInformationParams, false);
                            return;
                        } else {
                            cmsTokenDelay = 0;
                            nwwwMessage = "";
                        }
                        HotInformationEntity hotInformationEntity;
                        Gson gson = new Gson();
                        hotInformationEntity = gson.fromJson(result, HotInformationEntity.class);
                        List<HotInformationEntity.DataBean> data = hotInformationEntity.getData();
                        if (data != null && data.size() > 0) {
                            // Page 1 replaces the rows and resets the row counter, so onFinished
                            // sees the first page as growth; later pages append. An empty data
                            // array leaves the list unchanged, which onFinished reads as the end.
                            if (mPageIndex == 1) {
                                hotInformationList.clear();
                                hotInformationAcount = 0;
                                hotInformationList.addAll(data);
                            } else {
                                hotInformationList.addAll(data);
                            }
                            hotInformationAdapter.setData(hotInformationList);
                        }
                        isRequestSuccess = true;
                    }
                } catch (Exception e) {
                    org.xutils.common.util.LogUtil.e(e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isRequestSuccess = false;
            }

            @Override
            public void onFinished() {
                try {
                    if (isActivityFinish()) return;
                    // Growth check: 15 rows after page 1 and still 15 after page 2 means page 2
                    // added nothing, so paging stops and the end footer is shown. With no rows at
                    // all, nothing changes.
                    if (hotInformationList.size() > 0) {
                        if (hotInformationList.size() > hotInformationAcount) {
                            isLoadMore(false, true, true);
                            hotInformationAcount = hotInformationList.size();
                        } else {
                            isHaveMore = false;
                            isLoadMore(false, false, true);
                        }
                    }
                } catch (Exception e) {
                    org.xutils.common.util.LogUtil.e(e.toString());
                }
            }
        };

        requestBannerData();
        initMenuList(DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-HOME"));
        requestHotInformationData();
    }

    private boolean isActivityFinish() {
        // Callbacks can arrive after the host has gone; each UI callback checks this first and
        // returns.
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    // 刷新完成，隐藏刷新进度条
    public void stopRefresh() {
        // Shows the completion text only after a successful response, then ends the refresh 500ms
        // later through message 1 so the text stays visible briefly.
        if (isRequestSuccess) {
            mPtrFrame.setHeaderText("刷新完成");
        }
        myHandler.sendEmptyMessageDelayed(1, 500);
    }

    private void dotViewOption() {
        addDotView();
        // Jumps without animation to the last position, the back wrap copy.
        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
    }

    /**
     * Flags are tested in order. isLoad shows the loader, advances mPageIndex and requests the
     * next page; otherwise isHide hides the loader and the footer; otherwise isFoot hides the
     * loader and shows the end footer. The carousel tick is removed while a page loads.
     */
    private void isLoadMore(boolean isLoad, boolean isHide, boolean isFoot) {
        if (isLoad) {
            tvLoadMessage.setText("加载更多...");
            llyLoadMore.setVisibility(View.VISIBLE);
            pgLoadMore.setVisibility(View.VISIBLE);
            mPageIndex++;
            myHandler.removeMessages(0);
            requestHotInformationData();
        } else if (isHide) {
            llyLoadMore.setVisibility(View.GONE);
            tvFootView.setVisibility(View.GONE);
        } else if (isFoot) {
            llyLoadMore.setVisibility(View.GONE);
            tvFootView.setVisibility(View.VISIBLE);
        }
        // While offline, the end footer is hidden whatever the flags asked for.
        if (!isNetworkConnect) {
            tvFootView.setVisibility(View.GONE);
        }
    }

    private void switchView() {
        // Removing first keeps at most one pending tick, so repeated calls never speed the
        // carousel up.
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void addDotView() {
        mDotLly.removeAllViews();
        // Zero-size spacers at both ends give the dot row one child per pager position. With three
        // banners, children 0 to 4 match positions 0 to 4, so onPageSelected can index the dots
        // directly by position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        View view = new View(getActivity());
        view.setLayoutParams(params);
        mDotLly.addView(view);
        for (int i = 0; i < mTabDetailData.size(); i++) {
            View mView = new View(getActivity());
            mView.setBackgroundResource(R.drawable.dot_select);
            int width = DisplayUtils.dp2px(8);
            int left = DisplayUtils.dp2px(8);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width,
                    width);
            // The first dot starts enabled and the rest disabled; onPageSelected moves the enabled
            // state as pages change.
            if (i != 0) {
                mParams.leftMargin = left;
                mView.setEnabled(false);
            }
            mView.setLayoutParams(mParams);
            mDotLly.addView(mView);
        }
        View view1 = new View(getActivity());
        view1.setLayoutParams(params);
        mDotLly.addView(view1);
    }


    private void initMenuList(List<PhoneMenuEntity> menuList) {
        // Sorted before the adapter is built, so the pages follow SortUtils order.
        SortUtils.sortPhoneMenuEntityList(menuList);
        homeMenuPagerAdapter = new HomeMenuPagerAdapter(menuList);
        headerMenuVp.setAdapter(homeMenuPagerAdapter);
        homeMenuPagerAdapter.notifyDataSetChanged();
        addMenuPagerIndicator();
    }

    private void addMenuPagerIndicator() {
        menuIndicatorLl.removeAllViews();
        // The indicator only appears when there are two or more menu pages.
        if (homeMenuPagerAdapter.getCount() > 1) {
            menuIndicatorLl.setVisibility(View.VISIBLE);
            menuIndicatorLl.setBackgroundResource(R.drawable.menu_indicator_unfocus);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) menuIndicatorLl.getLayoutParams();
            int height = DisplayUtils.dp2px(4);
            int width = 0;
            // The track is 20dp per page, so three pages give 60dp; onPageSelected moves the 24dp
            // front bar along it.
            for (int i = 0; i < homeMenuPagerAdapter.getCount(); i++) {
                width += DisplayUtils.dp2px(20);
            }
            rp.width = width;
            rp.height = height;
            View frontView = new View(getActivity());
            frontView.setBackgroundResource(R.drawable.menu_indicator_focus);
            frontView.setPadding(0, 0, 0, 0);

            int fWidth = DisplayUtils.dp2px(24);
            int fHeight = DisplayUtils.dp2px(4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(fWidth, fHeight);
            params.leftMargin = 0;
            frontView.setLayoutParams(params);
            menuIndicatorLl.addView(frontView);
        } else {
            menuIndicatorLl.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(GbssUserInfoEvent event) {
        try {
            // After login, the home menus are reloaded from the dealer info. A one-time guide
            // image is then shown over the whole window, unless a flag for that guide is already
            // stored or the account type is CUSTOMER.
            if (event.getLogin() == GbssUserInfoEvent.LOGIN_YES) {
                isLogin = true;
                List<PhoneMenuEntity> defaultDealerInfo = DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-HOME");
                if (menuListAdapter != null) {
                    menuListAdapter.clear();
                }
                if (defaultDealerInfo != null) {
                    initMenuList(defaultDealerInfo);
                }
                boolean exist = TelleniaPreferenceManager.instance().isExistGreenHandGuide(getActivity(), "native_new_guide");
                if (exist) {
                    return;//当前登录用户有过绿手指提醒
                }
                String accType = BupmApplication.application.accountType;
                if ("CUSTOMER".equals(accType)) {
                    return;
                }
                if (bslTools == null) {
                    bslTools = new BSLTools();
                }
                bslTools.showTipsView(getActivity().getWindow().getDecorView(), getResources().getDrawable(R.drawable.guide), getActivity(), "native_new_guide");
            } else if (event.getLogin() == GbssUserInfoEvent.ON_REFRESHED_APPCONFIG) {
                AppconfigEntity appconfigEntity = AppconfigEntity.getInstance();
                token = appconfigEntity.getExtConfig().getCmsData().getToken();
                mAppMainPage = appconfigEntity.getExtConfig().getCmsBannerConfig().getAppMainPage();
                mCms = appconfigEntity.getHostConfig().getCms();
                mnCms = appconfigEntity.getHostConfig().getnCms();
                // As in initData, the new CMS needs both its host and the useNewCMS switch.
                if (!TextUtils.isEmpty(mnCms) && "1".equals(appconfigEntity.getBusinessConfig().getUseNewCMS())) {
                    isNcms = true;
                } else {
                    isNcms = false;
                }

                String userInfo = Preferences.getUserInfo();
                // The user info is a JSON string whose authAttr field is itself a JSON string; any
                // parse failure is caught at the end of this method and skips the reload.
                JSONObject jsonObject = new JSONObject(userInfo);
                String authAttr = jsonObject.optString("authAttr");
                jsonObject = new JSONObject(authAttr);
                String groupIds = jsonObject.optString("groupIds");
                // Drops the first and last characters, so [12,34] becomes 12,34; this is sent as
                // the groupID banner parameter while logged in.
                mGroupID = groupIds.substring(1, groupIds.length() - 1);

                // Cancels the pending tick; the banner onFinished restarts it.
                myHandler.removeMessages(0);
                requestBannerData();
                requestHotInformationData();
                listView.setSelection(0);
            } else if (event.getLogin() == GbssUserInfoEvent.LOGIN_NOING || event.getLogin() == GbssUserInfoEvent.ON_KICK_OUT_CLICKED) {
                // Only clears the flag, so the next banner request leaves out groupID.
                isLogin = false;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkState(NetworkConnectEvent networkConnectEvent) {
        // Events can arrive before onCreateView has built the views; they are ignored until then.
        if (mNoNetworkSet == null) {
            return;
        }
        // State 1 means connected and 0 disconnected; any other value keeps the previous state but
        // still reapplies the bar's visibility.
        if (networkConnectEvent.getNetworkState() == 1) {
            isNetworkConnect = true;
        } else if (networkConnectEvent.getNetworkState() == 0) {
            isNetworkConnect = false;
        }
        setNetWorkVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecentUsed(RecentUsedEvent recentUsedEvent) {
        // Ignored unless a login access token exists.
        if (recentUsedEvent != null && !TextUtils.isEmpty(LoginWidget.getAccessToken())) {
            menuFrequentlyUseEntities.clear();
            menuUsedEntities.clear();
            if (recentUsedEvent.getMenuFrequentlyUseEntities() != null) {
                menuFrequentlyUseEntities.addAll(recentUsedEvent.getMenuFrequentlyUseEntities());
            }
            if (recentUsedEvent.getMenuUsedEntities() != null) {
                menuUsedEntities.addAll(recentUsedEvent.getMenuUsedEntities());
            }
            // Both headers show only when there is at least one frequent menu; otherwise both are
            // hidden.
            if (menuFrequentlyUseEntities != null && menuFrequentlyUseEntities.size() > 0) {
                if (header3 != null) header3.setVisibility(View.VISIBLE);
                if (header4 != null) header4.setVisibility(View.VISIBLE);
                // Keeps the first five entries for the grid.
                while (menuFrequentlyUseEntities.size() > 5) {
                    menuFrequentlyUseEntities.remove(5);
                }
                // The grid adapter is built once over this list; later events only notify it.
                if (usedMenuListAdapter == null) {
                    usedMenuListAdapter = new HomeMenuListAdapter(getActivity(), menuFrequentlyUseEntities);
                    recentUsedGridView.setAdapter(usedMenuListAdapter);
                } else {
                    usedMenuListAdapter.notifyDataSetChanged();
                }
                // The "more" link and its icon show only when there is a full recent list to open.
                usedTvMore.setVisibility(menuUsedEntities.size() == 0 ? View.GONE : View.VISIBLE);
                usedTvIcon.setVisibility(menuUsedEntities.size() == 0 ? View.GONE : View.VISIBLE);

                // The list passed to RecentUsedActivity keeps its first 15 entries.
                while (menuUsedEntities.size() > 15) {
                    menuUsedEntities.remove(15);
                }
            } else {
                if (header3 != null) header3.setVisibility(View.GONE);
                if (header4 != null) header4.setVisibility(View.GONE);
            }
        }
    }


    private void requestBannerData() {
        // Each banner request starts a fresh news paging cycle, because refresh and configuration
        // reload both call it before requestHotInformationData.
        mPageIndex = 1;
        isHaveMore = true;
        baseBannerUrl = mCms + "/front/api/json";
        if (isNcms) {
            baseBannerUrl = mnCms + URL_BANNER_INFO;
        }
        //1.请求URL
        mBannerParams = new HashMap();
        mBannerParams.put("token", token);
        mBannerParams.put("method", "CMSBannerList");
        //2.请求参数
        JSONObject jsonObject = new JSONObject();
        try {
            // Logged-in users also send mGroupID along with the page code.
            if (!isLogin) {
                jsonObject.put("code", mAppMainPage);
            } else {
                jsonObject.put("code", mAppMainPage);
                jsonObject.put("groupID", mGroupID);
            }
            mBannerParams.put("params", jsonObject.toString());
            // The new CMS needs a CMS token. A cached one is passed with the request directly;
            // without one, requestCmsToken fetches a token and then sends this same request.
            if (isNcms) {
                String catch_cms_token = TelleniaPreferenceManager.instance().getCmsToken(getContext());
                if (TextUtils.isEmpty(catch_cms_token)) {
                    requestCmsToken(baseBannerUrl, mBannerParams, true);
                } else {
                    CommonRequest.homePageGetRequest(getActivity(), baseBannerUrl, mBannerParams, catch_cms_token, bannerCallBack);
                }
            } else {
                CommonRequest.homePageGetRequest(getActivity(), baseBannerUrl, mBannerParams, null, bannerCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestCmsToken(final String baseUrl, final Map<String, String> params, final boolean isPage) {
        // Gives up once cmsTokenDelay exceeds 3. The callbacks raise it before each call, so three
        // token fetches can follow consecutive rejections, and the fourth rejection ends with a
        // toast and a reset counter.
        if (cmsTokenDelay > 3) {
            ToastUtils.showToast(getContext(), nwwwMessage);
            cmsTokenDelay = 0;
            return;
        }
        CommonRequest.requestCmsToken(getContext(), new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Only a successful response with a real returnObject is used; the text "null" or
                // an empty value is skipped, and then no request follows.
                if (DealerInfoBiz.isRequestSuccess(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnObject = jsonObject.optString("returnObject");
                        if (!"null".equals(returnObject) && !TextUtils.isEmpty(returnObject)) {
                            // The new token is cached, so later requests skip the fetch.
                            TelleniaPreferenceManager.instance().saveCmsToken(getContext(), returnObject.toString());
                            // isPage picks the callback for the resent request: banner when true,
                            // news when false.
                            if (isPage) {
                                CommonRequest.homePageGetRequest(getActivity(), baseUrl, params, returnObject, bannerCallBack);
                            } else {
                                CommonRequest.homePageGetRequest(getActivity(), baseUrl, params, returnObject, hotInformationCallBack);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("获取token失败--->");
            }

            @Override
            public void onFinished() {
                LogUtil.i("获取token完成--->");
            }
        });
    }

    private void requestHotInformationData() {
        //1.请求URL
        mBaseHotInformaUrl = mCms + "/front/api/json";
        if (isNcms) {
            mBaseHotInformaUrl = mnCms + URL_MESSAGE_INFO;
        }
        mHotInformationParams = new HashMap();
        mHotInformationParams.put("token", token);
        mHotInformationParams.put("method", "CMSNavContentListData");
        //2.请求参数
        if (isNcms) {
            mHotInformationParams.put("catalogID", mCatalogID);
            mHotInformationParams.put("navCode", "rd");
            mHotInformationParams.put("pageIndex", "" + mPageIndex);
            mHotInformationParams.put("pageSize", "15");
            String catch_cms_token = TelleniaPreferenceManager.instance().getCmsToken(getContext());
            if (TextUtils.isEmpty(catch_cms_token)) {
                requestCmsToken(mBaseHotInformaUrl, mHotInformationParams, false);
            } else {
                CommonRequest.homePageGetRequest(getActivity(), mBaseHotInformaUrl, mHotInformationParams, catch_cms_token, hotInformationCallBack);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("catalogID", mCatalogID);
                jsonObject.put("navCode", "rd");
                jsonObject.put("pageIndex", "" + mPageIndex);
                jsonObject.put("pageSize", "15");
                mHotInformationParams.put("params", jsonObject.toString());
                CommonRequest.homePageGetRequest(getActivity(), mBaseHotInformaUrl, mHotInformationParams, null, hotInformationCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mDotLly != null) {
            try {
                // Dot children match pager positions because of the spacers added in addDotView; a
                // missing child throws, and the exception is caught.
                mDotLly.getChildAt(position).setEnabled(true);
                mDotLly.getChildAt(currentPosition).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The title comes from the same wrapped list, so a wrap copy shows its original
            // banner's name.
            HomePageBannerEntity.DataBean dataBean = bannerList.get(position);
            tvTitle.setText(dataBean.getName());
            currentPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On idle (0), a pager resting on a wrap copy is moved without animation to the real page.
        // With five positions, 4 goes to 1 and 0 goes to 3.
        if (state == 0) {
            if (currentPosition == viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(1, false);
            } else if (currentPosition == 0) {
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 2, false);
            }
        }
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // No page views or an empty banner list means no banner data; the loop then
                    // stops until switchView is called again.
                    if (viewPager.getChildCount() > 0 && bannerList.size() > 0) {
                        // While the fragment is hidden the pager is not moved, but the tick keeps
                        // rescheduling.
                        if (isVisible()) {
                            // Steps one page forward, with the modulo keeping the index in range;
                            // landing on the back copy is then corrected by
                            // onPageScrollStateChanged.
                            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerList.size());
                        }
                        switchView();
                    }
                    break;
                case 1:
                    // Posted by stopRefresh 500ms after the requests finish.
                    mPtrFrame.onRefreshComplete();
                    break;
                default:
                    break;
            }

        }
    };

    public Typeface getTypeFace() {
        if (localttfFile == null) {
            String myFilePath = AppConstants.getWebResourceFontPath();
            if (myFilePath.startsWith("file://")) {
                myFilePath = myFilePath.replace("file://", "");
            }
            localttfFile = new File(myFilePath);
        }
        Typeface mtypeFace = null;
        try {
            // Returns null when the file is missing or cannot be loaded.
            if (localttfFile != null && localttfFile.exists()) {
                mtypeFace = Typeface.createFromFile(localttfFile);
            }
        } catch (Exception e1) {

        }

        return mtypeFace;
    }

    /**
     * Builds a query string from the map in its iteration order and always ends with feather=1:
     * contentid=42 gives ?contentid=42&feather=1, and an empty map gives ?feather=1.
     */
    public String getParams(Map<String, String> params) {
        StringBuilder mapKey = new StringBuilder();
        mapKey.append("?");

        for (String key : params.keySet()) {
            mapKey.append(key + "=" + params.get(key));
            mapKey.append("&");
        }
        mapKey.append("feather=1");
        return mapKey.toString();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads banners and news, and asks a GbssHomeActivity host to reload its recent-used
        // menus and study tip.
        refreshData();
        FragmentActivity activity = getActivity();
        if (activity instanceof GbssHomeActivity) {

            ((GbssHomeActivity) activity).getRecentUsedMenuAndStudyTip();
        }
    }

    private void refreshData() {
        //清除消息,重新获取轮播图和资讯信息
        myHandler.removeMessages(0);
        requestBannerData();
        requestHotInformationData();
    }

    /**
     * Shows the bar only while disconnected.
     */
    public void setNetWorkVisibility() {
        if (isNetworkConnect) {
            mNoNetworkSet.setVisibility(View.GONE);
        } else {
            mNoNetworkSet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within a second of the previous tap are ignored.
        if (isMoreThanOneSecond()) {
            // Header and footer rows give a null item, so only news rows pass the check below.
            HotInformationEntity.DataBean data = (HotInformationEntity.DataBean) parent.getItemAtPosition(position);
            if (data != null) {
                CatTool.onSugoEvent("首页", "点击", "资讯标题", data.getID() + "", "news");
                // Stores true under the item's ID in CacheUtils before opening it.
                CacheUtils.saveBoolean(data.getID() + "", true);
                jumpToCubeAndroid(data);
            }
        }
    }

    public void jumpToCubeAndroid(CommonDataBean data) {
        // Items without a URL are not opened.
        String baseUrl = data.getUrl();
        if (StringUtils.isEmpty(baseUrl)) {
            return;
        }

        final Map<String, String> mapKey = new HashMap<>();

        String urlParams = "";
        // Default helpUri parameters; the external and h5-module branches can replace them.
        String helpUriParamStr = "{navigationBar: 1}";
        String titleName = "";
        boolean isNeedPay = false;
        // urlType picks the target. Built-in pages get the item URL as a query value, external
        // links open the URL itself, h5-module resolves a configured address, and any other type
        // opens the standard content page.
        String urlType = data.getUrlType().trim();
        if ("video".equals(urlType)) {
            mapKey.put("articleType", "video");
            mapKey.put("contentid", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/information/pages/module_official_contentBf/index.html";
        } else if ("image".equals(urlType)) {
            mapKey.put("contentImgId", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/information/pages/module_imagesBf/index.html";
        } else if ("external".equals(urlType)) {
            // openType 1 opens the link in the app's own web page; any other value adds
            // mobileBrowser to the helpUri parameters and, further down, sets it on the option.
            if (data.getOpenType() == 1) { //使用应用内浏览器打开
                baseUrl = data.getUrl();
            } else { //使用手机浏览器打开
                baseUrl = data.getUrl();
                helpUriParamStr = "{mobileBrowser:1,navigationBar:1}";
            }
        } else if ("special".equals(urlType)) {  //专题
            mapKey.put("specialId", data.getID() + "");
            mapKey.put("specialUrl", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/information/pages/module_subjectBf/index.html";
        } else if ("catalog".equals(urlType)) {  //资讯目录
            mapKey.put("categoryList", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/information/pages/module_official_contentBf/index.html#module_official_contentBf/categoryList";
        } else if ("product".equals(urlType)) {  //产品
            // Product pages open with the pay flag set and a fixed title.
            isNeedPay = true;
            titleName = "产品";
            mapKey.put("productCode", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/product/pages/module_productBf/index.html#module_productBf/productDetails";
        } else if ("h5-module".equals(urlType)) {//cms-H5页面 打开地址特殊处理
            String objKey = data.getUrl();
            // The item URL is a key into businessConfig of the stored app config; a missing key
            // gives an empty address.
            baseUrl = getAppConfigDataByKey(objKey);
            // A value starting with BUPM-PHONE is a menu code and is resolved to its menu entry;
            // an unknown code, or a group with no usable child, stops here.
            if (baseUrl.startsWith("BUPM-PHONE")) {// code
                PhoneMenuEntity entity = DealerInfoBiz.getDealerInfobyCode(baseUrl);
                if (entity == null) {
                    return;
                }
                entity = getEntity(entity);
                if (entity == null) {
                    return;
                }
                baseUrl = entity.getUri();
            }
            // For example, /a/index.html?x=1&helpUri={navigationBar:0} gives base /a/index.html,
            // parameters {x=1}, and helpUri parameters with navigationBar 0 merged over the
            // default, then urlParams ?x=1&feather=1.
            if (baseUrl.contains("helpUri")) {
                String[] urlArr = baseUrl.split("[?]");
                //得到参数
                String[] strArr = urlArr[1].split("&");
                String helpUri = "";
                for (int i = 0; i < strArr.length; i++) {
                    if (strArr[i].contains("helpUri")) {
                        helpUri = strArr[i];
                    } else {
                        // Each other parameter is split on = into its key and value.
                        String[] strArr1 = strArr[i].split("=");
                        mapKey.put(strArr1[0], strArr1[1]);
                    }
                }

                String[] tempStr = helpUri.split("=");
                if (tempStr.length == 2 && !TextUtils.isEmpty(tempStr[1])) {
                    HashMap hashMap = JsonUtils.jsonToMap(tempStr[1]);
                    // Values from the URL's helpUri override the defaults key by key.
                    HashMap hashMapDefault = JsonUtils.jsonToMap(helpUriParamStr);
                    if (hashMap != null) {
                        hashMapDefault.putAll(hashMap);
                        helpUriParamStr = JsonUtils.mapToJson(hashMapDefault);
                    }
                }
                baseUrl = urlArr[0];
                urlParams = getParams(mapKey);
            }
        } else {
            mapKey.put("contentid", data.getUrl());
            urlParams = getParams(mapKey);
            baseUrl = "/information/pages/module_official_contentBf/index.html";
        }
        // Branches that build no parameters, such as external, append nothing.
        baseUrl = baseUrl + urlParams;
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(baseUrl).setPayFlag(isNeedPay)
                .setTitleContent(titleName).putHelpUriParam(helpUriParamStr).build();
        // The mobile browser flag is also set on the built option, in addition to the helpUri
        // parameters.
        if ("external".equals(urlType) && data.getOpenType() != 1) { //使用手机浏览器打开
            option.setMobileBrowser(1);
        }
        new OpenWebPageBiz(getActivity(), option, false).openPage(getActivity(), false, 0, null);
    }

    /**
     * Returns the string value of objKey inside businessConfig of the stored configuration, or an
     * empty string when that key is absent or the stored text is not valid JSON.
     */
    private String getAppConfigDataByKey(String objKey) {
        String mAppConfig = TelleniaPreferenceManager.instance().getAppConfig(getActivity());
        String strUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(mAppConfig);
            JSONObject businessConfig = (JSONObject) jsonObject.opt("businessConfig");
            strUrl = businessConfig.optString(objKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strUrl;
    }

    private PhoneMenuEntity getEntity(PhoneMenuEntity phoneMenu) {
        boolean isGroup = false;
        List<PhoneMenuEntity> myTabDetailData = null;
        // A group entry whose URI is # has no page of its own; instead it opens the first child,
        // in sorted order, that has a non-empty URI.
        if (phoneMenu.isGroup() && "#".equals(phoneMenu.getUri())) {
            isGroup = true;
            myTabDetailData = SortUtils.sortPhoneMenuEntityList(DealerInfoBiz.getMyDealerInfo(phoneMenu.getCode()));
        }
        if (isGroup) {
            String mUrl = "";
            for (PhoneMenuEntity menu : myTabDetailData) {
                mUrl = menu.getUri();
                if (!TextUtils.isEmpty(mUrl)) {
                    break;
                }
            }

            // No child with a URI is treated as no access: the dialog is shown, and null stops the
            // caller.
            if (TextUtils.isEmpty(mUrl)) {
                showDialog();
                return null;
            } else {
                // The group entry takes the child's URI, so the caller opens that page.
                phoneMenu.setUri(mUrl);
                return phoneMenu;
            }
        } else {
            return phoneMenu;
        }
    }

    private void showDialog() {
        CommonDialog mCommonDialog = new CommonDialog(getActivity(), R.style.dialog, new DialogListener() {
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
        mCommonDialog.setAlertMsg("抱歉，您没有权限访问该功能！");
        // Only the OK button closes the dialog; back presses and outside taps do nothing.
        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setAlertBtnCount(false);
        mCommonDialog.setSingleBtnText("确定");
        mCommonDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (isMoreThanOneSecond()) {
            // The full recent list, up to 15 entries, is passed to RecentUsedActivity as an extra.
            if (v == usedTvMore) {
                Intent intent = new Intent(getContext(), RecentUsedActivity.class);
                intent.putExtra("key_phone_menus", menuUsedEntities);
                startActivity(intent);
            } else if (v == newsTvMore) {
                CatTool.onSugoEvent("首页", "点击", "更多热门资讯", "", "");
                CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("/information/pages/module_importantNewsBf/index.html")
                        .putHelpUriParam("{navigationBar:1}").setTitleContent("资讯").build();
                new OpenWebPageBiz(getActivity(), option, false).openPage(getActivity(), false, 0, null);
            }
        }
    }

    /**
     * Every call stores the current time, so the gap is measured from the last tap, whether or not
     * it was accepted: taps at 0, 600 and 1200ms give true, false, false. Math.abs also lets a tap
     * through when the clock has moved back by a second or more.
     */
    public static boolean isMoreThanOneSecond() {
        long time = System.currentTimeMillis();
        long timeD = Math.abs(time - firstClickedTime);
        if (firstClickedTime == 0L) {
            firstClickedTime = time;
            return true;
        } else if (timeD < 1000L) {
            firstClickedTime = time;
            return false;
        } else {
            firstClickedTime = time;
            return true;
        }
    }


}
