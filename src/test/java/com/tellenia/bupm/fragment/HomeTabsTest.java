package com.tellenia.bupm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's native tabs as the saved menu builds them: "BUPM-PHONE-HOME" holds
 * HomePageFragment, "BUPM-PHONE-ME" MyFragment, or MyFragmentOfNormal for a CUSTOMER account. A
 * local server stands in for the CMS and the user services.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> asked = new ArrayList<>();
    private ServerSocket server;
    private String host;

    @Before
    public void savedLoginAndServer() throws Exception {
        FreshProcess.start();
        // a plain socket server, not LocalServer: the app sends its query values as they are
        // (UrlUnEncodeHttpRequest), the CMS's JSON included, which the JDK's server refuses (400)
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String query = in.readLine().split(" ")[1];
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // headers
                    }
                    synchronized (asked) {
                        asked.add(query);
                    }
                    byte[] bytes = answer(query).getBytes(StandardCharsets.UTF_8);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(bytes);
                    out.flush();
                } catch (Exception closed) {
                    // the test is over, or the app gave up on a request
                }
            }
        });
        serving.setDaemon(true);
        serving.start();
        host = "http://127.0.0.1:" + server.getLocalPort();
        TelleniaPreferenceManager.instance().saveAppConfig(app, "{\"hostConfig\":{\"cms\":\"" + host + "\",\"gbss\":\"" + host + "\"},"
                + "\"businessConfig\":{\"useNewCMS\":\"0\"},\"extConfig\":{\"cmsData\":{\"token\":\"tk\"},"
                + "\"cmsBannerConfig\":{\"appMainPage\":\"APP_HOME\"},\"cmsNavContentIdConfig\":{\"hotSpotsId\":\"88\"}}}");
        // as LaunchUtils hands the app config's hosts on
        AppConstants.setupHostConstant(new JSONObject("{\"gbss\":\"" + host + "\"}"));
        String menu = "{\"menuArray\":["
                + "{\"id\":\"1\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-BOTTOMMENU\",\"name\":\"底部菜单\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"0\"}},"
                + "{\"id\":\"2\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-HOME\",\"name\":\"首页\",\"uri\":\"home/index.html\",\"attributes\":{\"ordered\":\"1\"}},"
                + "{\"id\":\"3\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-ME\",\"name\":\"我的\",\"uri\":\"me/index.html\",\"attributes\":{\"ordered\":\"2\"}},"
                + "{\"id\":\"4\",\"parentId\":\"2\",\"code\":\"BUPM-PHONE-ORDER\",\"name\":\"订货\",\"uri\":\"" + host + "/order.html\",\"attributes\":{\"ordered\":\"1\"}},"
                + "{\"id\":\"5\",\"parentId\":\"2\",\"code\":\"BUPM-PHONE-STOCK\",\"name\":\"库存\",\"uri\":\"" + host + "/stock.html\",\"attributes\":{\"ordered\":\"2\"}},"
                + "{\"id\":\"6\",\"parentId\":\"3\",\"code\":\"BUPM-PHONE-ME-COUPON\",\"name\":\"我的优惠\",\"uri\":\"" + host + "/coupon.html\",\"attributes\":{\"ordered\":\"1\"}},"
                + "{\"id\":\"7\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-ME-CUSTOMER\",\"name\":\"顾客\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"9\"}},"
                + "{\"id\":\"8\",\"parentId\":\"7\",\"code\":\"BUPM-PHONE-ME-CUSTOMER-ADDRESS\",\"name\":\"收货地址\",\"uri\":\"" + host + "/address.html\",\"attributes\":{\"ordered\":\"1\"}}"
                + "]}";
        TelleniaPreferenceManager.instance().saveUserFunctionList(app, menu);
        BupmApplication.application.islogined = true;
    }

    private String answer(String query) {
        String body = "{}";
        if (query.contains("method=CMSBannerList")) {
            body = "{\"Data\":[{\"ID\":1,\"Name\":\"春季新品\",\"ImageURL\":\"" + host + "/b1.jpg\",\"Url\":\"1001\",\"UrlType\":\"article\"},"
                    + "{\"ID\":2,\"Name\":\"会员日\",\"ImageURL\":\"" + host + "/b2.jpg\",\"Url\":\"1002\",\"UrlType\":\"article\"}]}";
        } else if (query.contains("method=CMSNavContentListData")) {
            body = "{\"Data\":[{\"ID\":11,\"Title\":\"新品上市\",\"LogoFile\":\"" + host + "/n1.jpg\",\"CatalogName\":\"资讯\",\"PublishDate\":\"2024-03-01 10:00:00\","
                    + "\"URL\":\"2001\",\"UrlType\":\"article\"}]}";
        } else if (query.startsWith("/gbss-mobile/user/info")) {
            body = "{\"success\":true,\"returnObject\":{\"result\":{\"couponNum\":2,"
                    + "\"dealerBase\":{\"fullName\":\"张三\",\"dealerNo\":\"D1001\",\"dealerType\":\"2A\",\"dealerCurPostCode\":\"3\"},"
                    + "\"customerResult\":{\"mobile\":\"13800000000\"}}}}";
        }
        return body;
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void homeTabShowsTheBannersNewsAndMenuCellsAndOpensANewsItem() throws Exception {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        HomePageFragment page = (HomePageFragment) shownTab(home);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        TextView bannerTitle = page.getView().findViewById(R.id.tv_title);
        LocalServer.waitUntil(() -> bannerTitle.getText().length() > 0
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("春季新品", bannerTitle.getText().toString());
        assertTrue(asked.toString(), asked.toString().contains("APP_HOME"));

        ViewPager cells = page.getView().findViewById(R.id.menuVp);
        GridView firstPage = (GridView) ((ViewGroup) cells.getChildAt(0)).findViewById(R.id.list_fuc);
        assertEquals("订货", ((TextView) firstPage.getChildAt(0).findViewById(R.id.tx_func)).getText().toString());
        assertEquals("库存", ((TextView) firstPage.getChildAt(1).findViewById(R.id.tx_func)).getText().toString());

        int news = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(news, null, list);
        assertEquals("新品上市", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(row, news, news);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CubeAndroid.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("uri"), next.getStringExtra("uri").contains("module_official_contentBf/index.html?contentid=2001"));
    }

    @Test
    public void meTabShowsTheDealersInfoAndMenus() throws Exception {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.gbss_main_rg_tab)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment me = (MyFragment) shownTab(home);
        TextView name = me.getView().findViewById(R.id.tx_name);
        LocalServer.waitUntil(() -> name.getText().length() > 0);

        assertEquals("张三", name.getText().toString());
        assertEquals("D1001", ((TextView) me.getView().findViewById(R.id.tx_dealerNo)).getText().toString());
        assertEquals("当月职级：3", ((TextView) me.getView().findViewById(R.id.tx_month_level)).getText().toString());
        GridView menus = me.getView().findViewById(R.id.list_fuc);
        assertEquals("我的优惠", ((PhoneMenuEntity) menus.getAdapter().getItem(0)).getName());
    }

    @Test
    public void customersMeTabShowsTheirMobileAndMenus() throws Exception {
        BupmApplication.application.accountType = "CUSTOMER";
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.gbss_main_rg_tab)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyFragmentOfNormal me = (MyFragmentOfNormal) shownTab(home);
        TextView mobile = me.getView().findViewById(R.id.tx_user_id);
        LocalServer.waitUntil(() -> mobile.getText().length() > 0);

        assertEquals("13800000000", mobile.getText().toString());
        ListView menus = me.getView().findViewById(R.id.list_menu);
        assertEquals("收货地址", ((TextView) menus.getAdapter().getView(0, null, menus).findViewById(R.id.tx_title)).getText().toString());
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
