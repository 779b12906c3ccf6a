package com.tellenia.bupm.plugins.bslnhwebcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.WebPage;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.standin.server.AppServer;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The H5 cache that pages share through BSLNHWebCachePlugin, and the files it downloads and caches for them. */
@RunWith(RobolectricTestRunner.class)
public class BSLNHWebCachePluginTest {

    /**
     * The application whose state the plugins read: the app itself when the manifest names it,
     * else a bare one (its onCreate, which starts the SDKs, not run).
     */
    @Before
    public void application() {
        BupmApplication.application = RuntimeEnvironment.getApplication() instanceof BupmApplication
                ? (BupmApplication) RuntimeEnvironment.getApplication() : new BupmApplication();
    }

    @Test
    public void valueSetByOnePageIsReadByAnotherUntilCleared() {
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        CordovaWebView.PluginResultListener listener = new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        };
        BaseCordovaActivity first = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        CordovaWebView firstPage = new CordovaWebView(first, new SystemWebViewEngine(new SystemWebView(first)));
        BaseCordovaActivity second = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        CordovaWebView secondPage = new CordovaWebView(second, new SystemWebViewEngine(new SystemWebView(second)));
        secondPage.setPluginResultListener(listener);

        firstPage.getPluginManager().exec("BSLNHWebCachePlugin", "setH5Cache", "s1", "[\"orderId\",\"A-17\"]");
        PluginManager plugins = secondPage.getPluginManager();
        plugins.exec("BSLNHWebCachePlugin", "getH5Cache", "g1", "[\"orderId\"]");
        assertEquals("\"A-17\"", results.get("g1").getMessage());

        plugins.exec("BSLNHWebCachePlugin", "clearH5Cache", "c1", "[]");
        plugins.exec("BSLNHWebCachePlugin", "getH5Cache", "g2", "[\"orderId\"]");
        assertEquals("\"\"", results.get("g2").getMessage());
    }

    @Test
    public void fileServedByTheServerIsDownloadedAndCachedForThePage() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/cenarius/www/img/tab_home.png";
            byte[] served = Files.readAllBytes(Paths.get(AppServer.DATA_DIR, "cenarius/www/img/tab_home.png"));
            WebPage page = new WebPage();

            String download = page.exec("BSLNHWebCachePlugin", "downloadFile", "[{\"downloadUrl\":\"" + url + "\"}]");
            // progress (status 1) until the finished file (status 3)
            assertTrue(WebPage.waitFor(() -> page.answers(download).stream().anyMatch(r -> r.getMessage().contains("\"status\":3"))));
            List<PluginResult> answers = page.answers(download);
            JSONObject done = (JSONObject) WebPage.value(answers.get(answers.size() - 1));
            assertArrayEquals(served, Files.readAllBytes(Paths.get(done.getString("filepath"))));

            JSONObject cached = (JSONObject) WebPage.value(page.call("BSLNHWebCachePlugin", "cacheImageWithUrl", "[\"" + url + "\",\"tab\"]"));
            assertEquals(1, cached.getInt("code"));
            assertArrayEquals(served, Files.readAllBytes(Paths.get(cached.getJSONObject("result").getString("filePath"))));
        } finally {
            server.stop();
        }
    }
}
