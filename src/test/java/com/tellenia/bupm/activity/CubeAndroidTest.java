package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.m.cenarius.Cenarius;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The page container as OpenWebPageBiz opens it and as pages drive it through BSLTools. */
@RunWith(RobolectricTestRunner.class)
public class CubeAndroidTest {

    /**
     * The application whose state the plugins read: the app itself when the manifest names it,
     * else a bare one (its onCreate, which starts the SDKs, not run).
     */
    @Before
    public void application() {
        BupmApplication.application = RuntimeEnvironment.getApplication() instanceof BupmApplication
                ? (BupmApplication) RuntimeEnvironment.getApplication() : new BupmApplication();
        Cenarius.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void localPageIsLoadedFromTheCacheAndItsInitFunctionRunsOnceLoaded() {
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("module_a//index.html#/home")
                .setTitleContent("订单").setShowTitle(true).setDojs("initPage").setParam("{\"id\":3}").build();
        CubeAndroid activity = Robolectric.buildActivity(CubeAndroid.class,
                option.getIntent().setClass(RuntimeEnvironment.getApplication(), CubeAndroid.class)).setup().get();
        WebView webView = activity.appView.getEngine().getWebView();

        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith("/www/module_a/index.html#home"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_title_layout).getVisibility());
        assertEquals("订单", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
        assertEquals("initPage(\"{\\\"id\\\":3}\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void rightButtonAndBackKeyAnswerThePageThatAskedForThem() {
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("https://shop.example.test/cart").build();
        CubeAndroid activity = Robolectric.buildActivity(CubeAndroid.class,
                option.getIntent().setClass(RuntimeEnvironment.getApplication(), CubeAndroid.class)).setup().get();
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        activity.appView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });

        activity.appView.getPluginManager().exec("BSLTools", "addRightBtn", "BSLTools1", "[\"分享\"]");
        ShadowLooper.idleMainLooper();
        TextView right = (TextView) activity.findViewById(R.id.option);
        assertEquals("分享", right.getText().toString());
        right.performClick();
        assertEquals("\"分享\"", results.get("BSLTools1").getMessage());
        assertTrue(results.get("BSLTools1").getKeepCallback());

        activity.appView.getPluginManager().exec("BSLTools", "setBackAction", "BSLTools2", "[]");
        activity.onBackPressed();
        assertTrue(results.containsKey("BSLTools2"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNativeRequestWithoutAResultIsTakenAndLeavesThePageOpen() {
        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl("https://shop.example.test/pay").build();
        CubeAndroid activity = Robolectric.buildActivity(CubeAndroid.class,
                option.getIntent().setClass(RuntimeEnvironment.getApplication(), CubeAndroid.class)).setup().get();
        WebView webView = activity.appView.getEngine().getWebView();

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "requestnative:close"));
        assertFalse(activity.isFinishing());
    }
}
