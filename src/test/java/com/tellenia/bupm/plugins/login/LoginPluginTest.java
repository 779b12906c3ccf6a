package com.tellenia.bupm.plugins.login;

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

/** The login state that pages ask for, directly and through Plugin's "login". */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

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
    public void loggedInUserIsReportedByLoginPluginAndThroughPlugin() {
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        BaseCordovaActivity activity = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        CordovaWebView page = new CordovaWebView(activity, new SystemWebViewEngine(new SystemWebView(activity)));
        page.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
        PluginManager plugins = page.getPluginManager();
        BupmApplication.application.islogined = true;

        plugins.exec("LoginPlugin", "login", "l1", "[]");
        assertEquals("1", results.get("l1").getMessage());
        plugins.exec("Plugin", "login", "l2", "[]");
        assertEquals("1", results.get("l2").getMessage());
    }
}
