package com.tellenia.bupm.plugins.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.WebPage;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.standin.server.AppServer;

import io.sugo.android.mpmetrics.SugoAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a page of the started app reports through CatPlugin: analytics (Sugo), crashes and timings (the CAT server). */
@RunWith(RobolectricTestRunner.class)
public class CatPluginTest {

    @Test
    public void pageAnalyticsCrashAndMonitorRecordsArriveWhereTheyAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppStart.startServer();
        try {
            AppStart.home();
            CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("home/index.html").build();
            WebPage page = new WebPage((CubeAndroid) AppStart.start(option.getIntent().setClass(app, CubeAndroid.class)));

            page.exec("CatPlugin", "analytics", "[{\"category\":\"订单\",\"action\":\"点击\",\"label\":\"提交订单\"}]");
            List<JSONObject> events = SugoAPI.getInstance(app).getTrackedEvents();
            JSONObject event = events.get(events.size() - 1);
            assertEquals("订单", event.getString("page_name"));
            assertEquals("提交订单", event.getString("event_name"));

            page.exec("CatPlugin", "crashed", "[\"订单页脚本错误\"]");
            assertTrue(WebPage.waitFor(() -> find(server.catRecords("crash"), "reason", "订单页脚本错误") != null));
            assertEquals("h5", find(server.catRecords("crash"), "reason", "订单页脚本错误").getString("platform"));

            String url = "http://localhost:18080/order/list";
            page.exec("CatPlugin", "monitor", "[{\"url\":\"" + url + "\",\"code\":200,\"responseTime\":120}]");
            assertTrue(WebPage.waitFor(() -> find(server.catRecords("monitor"), "currentPage", url) != null));
            JSONObject record = find(server.catRecords("monitor"), "currentPage", url);
            assertEquals("h5", record.getString("source"));
            assertEquals(120, record.getInt("perform"));
            // the device id that the monitor asked the CAT server for
            assertTrue(WebPage.waitFor(() -> !TelleniaPreferenceManager.instance().getDpid(app).isEmpty()));
        } finally {
            server.stop();
        }
    }

    private static JSONObject find(List<JSONObject> records, String key, String value) {
        for (JSONObject record : records) {
            if (value.equals(record.optString(key))) {
                return record;
            }
        }
        return null;
    }
}
