package com.tellenia.bupm.plugins.bslnhwebcache;

import static org.junit.Assert.assertEquals;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.BaseCordovaActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The H5 cache that pages share through BSLNHWebCachePlugin. */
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
}
