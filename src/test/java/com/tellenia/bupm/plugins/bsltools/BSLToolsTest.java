package com.tellenia.bupm.plugins.bsltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m.cenarius.route.RouteManager;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** BSLTools as pages call it: the temporary cache and the common parameters. */
@RunWith(RobolectricTestRunner.class)
public class BSLToolsTest {

    /**
     * The application whose state the plugins read: the app itself when the manifest names it,
     * else a bare one (its onCreate, which starts the SDKs, not run).
     */
    @Before
    public void application() {
        BupmApplication.application = RuntimeEnvironment.getApplication() instanceof BupmApplication
                ? (BupmApplication) RuntimeEnvironment.getApplication() : new BupmApplication();
    }

    private final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
    private BaseCordovaActivity activity;

    private PluginManager page() {
        activity = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        CordovaWebView webView = new CordovaWebView(activity, new SystemWebViewEngine(new SystemWebView(activity)));
        webView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
        return webView.getPluginManager();
    }

    @Test
    public void tempCacheKeepsValuesUntilCleaned() {
        PluginManager plugins = page();
        plugins.exec("BSLTools", "saveTempCache", "c1", "[\"city\",\"Chengdu\"]");
        plugins.exec("BSLTools", "readTempCache", "c2", "[\"city\"]");
        assertEquals("\"Chengdu\"", results.get("c2").getMessage());

        plugins.exec("BSLTools", "cleanTempCache", "c3", "[]");
        plugins.exec("BSLTools", "readTempCache", "c4", "[\"city\"]");
        assertEquals("null", results.get("c4").getMessage());
    }

    @Test
    public void themeColorAnswersTheColoursOfTheThemeChosen() throws Exception {
        PluginManager plugins = page();
        String[][] themes = {{"春天", "#4CAF50"}, {"夏天", "#F44336"}, {"秋天", "#FF9800"}, {"冬天", "#2196F3"}};
        for (String[] theme : themes) {
            plugins.exec("BSLTools", "saveUserDefault", "s", "[\"CurrentThemeName\",\"" + theme[0] + "\"]");
            plugins.exec("BSLTools", "themeColor", "t", "[[\"status_bar_bg\",\"alert_bg\"]]");
            JSONObject colours = new JSONObject(new JSONArray("[" + results.get("t").getMessage() + "]").getString(0));
            assertEquals(theme[1], colours.getString("status_bar_bg"));
            assertEquals("#FFFFFF", colours.getString("alert_bg"));
        }
    }

    @Test
    public void commonParamsNameTheDealerOnlyWhenLoggedIn() throws Exception {
        PluginManager plugins = page();
        TelleniaPreferenceManager.instance().saveUserAccount(activity, "D0001");

        BupmApplication.application.islogined = false;
        plugins.exec("BSLTools", "getCommonParam", "p1", "[]");
        JSONObject anonymous = new JSONArray(new JSONArray("[" + results.get("p1").getMessage() + "]").getString(0)).getJSONObject(0);
        assertEquals("ANONYMOUS", anonymous.getString("dealerNo"));
        assertEquals("android", anonymous.getString("os"));

        BupmApplication.application.islogined = true;
        plugins.exec("BSLTools", "getCommonParam", "p2", "[]");
        JSONObject dealer = new JSONArray(new JSONArray("[" + results.get("p2").getMessage() + "]").getString(0)).getJSONObject(0);
        assertEquals("D0001", dealer.getString("dealerNo"));
    }

    @Test
    public void repairPassesOverAnEmptyEntryOfTheRouteTableAndAnswers() throws Exception {
        try (LocalServer server = new LocalServer().answer(RouteManager.routeUrl, "[null]").point()) {
            RouteManager.getInstance().setRemoteConfig(null, AppConstants.Main_host + "/", AppConstants.Main_host + "/");
            PluginManager plugins = page();
            plugins.exec("BSLTools", "fixPreLoadedFiles", "r", "[]");
            assertTrue(LocalServer.waitUntil(() -> results.containsKey("r")));
            assertEquals("0", results.get("r").getMessage());
        }
    }
}
