package com.tellenia.bupm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.MultipleWebTabMenuActivity;
import com.tellenia.bupm.activity.RecentUsedActivity;
import com.tellenia.bupm.activity.login.PasswordLoginActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.view.LableEdit;
import com.tellenia.standin.server.AppServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's native tabs: "BUPM-PHONE-HOME" holds HomePageFragment (the CMS banners and hot
 * information, the menu grid, the recently used menus), "BUPM-PHONE-ME" MyFragment, or
 * MyFragmentOfNormal for a CUSTOMER account. From the start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void homeTabShowsTheServersBannersNewsAndMenusAndOpensThem() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            HomePageFragment page = (HomePageFragment) shownTab((GbssHomeActivity) AppStart.home());
            ViewPager banners = page.getView().findViewById(R.id.vp_news);
            TextView bannerTitle = page.getView().findViewById(R.id.tv_title);
            List<String> titles = new ArrayList<>();
            for (int i = 1; i < banners.getAdapter().getCount() - 1; i++) {
                banners.setCurrentItem(i, false);
                titles.add(bannerTitle.getText().toString());
            }
            assertEquals(Arrays.asList("春季新品上市", "会员日专享", "健康讲座报名"), titles);

            ViewPager cells = page.getView().findViewById(R.id.menuVp);
            assertEquals(2, cells.getAdapter().getCount());
            GridView firstPage = (GridView) ((ViewGroup) cells.getChildAt(0)).findViewById(R.id.list_fuc);
            assertEquals("订货", ((TextView) firstPage.getChildAt(0).findViewById(R.id.tx_func)).getText().toString());
            AppStart.click("门店");
            Activity store = AppStart.settle();
            assertTrue(store instanceof MultipleWebTabMenuActivity);
            assertEquals(2, ((ViewGroup) store.findViewById(R.id.tab_bar)).getChildCount());
            store.finish();
            AppStart.settle();

            ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
            int news = list.getHeaderViewsCount();
            View row = list.getAdapter().getView(news, null, list);
            assertEquals("春季新品今日上市", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            list.performItemClick(row, news, news);
            Activity article = AppStart.settle();
            assertTrue(article instanceof CubeAndroid);
            assertTrue(article.getIntent().getStringExtra("uri"), article.getIntent().getStringExtra("uri").contains("module_official_contentBf/index.html?contentid=2001"));
            assertTrue(new File(((CubeAndroid) article).htmlURL().substring("file://".length()).replaceAll("[?#].*", "")).isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterLoginTheHomeShowsTheAccountsRecentMenusAndTheMeTabItsInfoAndCounts() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            GbssHomeActivity home = (GbssHomeActivity) AppStart.home();
            AppStart.click("我的");
            MyFragment me = (MyFragment) shownTab((GbssHomeActivity) AppStart.settle());
            assertEquals("", ((TextView) me.getView().findViewById(R.id.tx_name)).getText().toString());
            assertEquals("有效期至：", ((TextView) me.getView().findViewById(R.id.tx_deadline)).getText().toString());
            AppStart.click("首页");

            Activity login = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PasswordLoginActivity.class));
            login.findViewById(R.id.iv_select_agreement).performClick();
            ((LableEdit) login.findViewById(R.id.label_et_phone)).getEditText().setText("13800000001");
            ((LableEdit) login.findViewById(R.id.label_et_password)).getEditText().setText("135790");
            ((LableEdit) login.findViewById(R.id.label_et_code)).getEditText().setText(server.lastCaptcha());
            login.findViewById(R.id.btn_submit).performClick();
            assertEquals(home, AppStart.settle());
            assertFalse(home.findViewById(R.id.gbss_title_login_ll).isShown());

            AppStart.click("更多");
            Activity recent = AppStart.settle();
            assertTrue(recent instanceof RecentUsedActivity);
            GridView used = recent.findViewById(R.id.list_fuc);
            assertEquals(6, used.getAdapter().getCount());
            assertEquals("订货", ((TextView) used.getChildAt(0).findViewById(R.id.tx_func)).getText().toString());
            recent.finish();
            AppStart.settle();

            AppStart.click("我的");
            AppStart.settle();
            assertEquals("测试经销商", ((TextView) me.getView().findViewById(R.id.tx_name)).getText().toString());
            assertEquals("80000001", ((TextView) me.getView().findViewById(R.id.tx_dealerNo)).getText().toString());
            assertEquals("当月职级：3", ((TextView) me.getView().findViewById(R.id.tx_month_level)).getText().toString());
            assertEquals("我的优惠", me.menuListAdapter.getItem(0).getName());
            assertEquals(2, me.myOrderMenuBadgeInfo.getInt("PENDING"));
            assertEquals(1, me.myOrderMenuBadgeInfo.getInt("DELIVERIED"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void customersMeTabShowsTheirMobileAndMenus() throws Exception {
        FreshProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            server.answer("/gbss-mobile/user/info", "{\"success\":true,\"returnObject\":{\"result\":{\"couponNum\":2,"
                    + "\"customerResult\":{\"mobile\":\"13800000000\"}}}}").point();
            TelleniaPreferenceManager.instance().saveAppConfig(app, "{\"hostConfig\":{},\"businessConfig\":{},"
                    + "\"extConfig\":{\"cmsData\":{},\"cmsBannerConfig\":{},\"cmsNavContentIdConfig\":{}}}");
            TelleniaPreferenceManager.instance().saveUserFunctionList(app, "{\"menuArray\":["
                    + "{\"id\":\"1\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-BOTTOMMENU\",\"name\":\"底部菜单\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"0\"}},"
                    + "{\"id\":\"2\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-HOME\",\"name\":\"首页\",\"uri\":\"home/index.html\",\"attributes\":{\"ordered\":\"1\"}},"
                    + "{\"id\":\"3\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-ME\",\"name\":\"我的\",\"uri\":\"me/index.html\",\"attributes\":{\"ordered\":\"2\"}},"
                    + "{\"id\":\"7\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-ME-CUSTOMER\",\"name\":\"顾客\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"9\"}},"
                    + "{\"id\":\"8\",\"parentId\":\"7\",\"code\":\"BUPM-PHONE-ME-CUSTOMER-ADDRESS\",\"name\":\"收货地址\",\"uri\":\"http://localhost/address.html\",\"attributes\":{\"ordered\":\"1\"}}"
                    + "]}");
            BupmApplication.application.islogined = true;
            BupmApplication.application.accountType = "CUSTOMER";
            GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
            ((ViewGroup) home.findViewById(R.id.gbss_main_rg_tab)).getChildAt(1).performClick();
            MyFragmentOfNormal me = (MyFragmentOfNormal) shownTab(home);
            TextView mobile = me.getView().findViewById(R.id.tx_user_id);
            LocalServer.waitUntil(() -> mobile.getText().length() > 0);

            assertEquals("13800000000", mobile.getText().toString());
            ListView menus = me.getView().findViewById(R.id.list_menu);
            assertEquals("收货地址", ((TextView) menus.getAdapter().getView(0, null, menus).findViewById(R.id.tx_title)).getText().toString());
        }
    }

    private static Fragment shownTab(GbssHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.gbss_main_fl && !fragment.isHidden()) {
                shown = fragment;
            }
        }
        return shown;
    }
}
