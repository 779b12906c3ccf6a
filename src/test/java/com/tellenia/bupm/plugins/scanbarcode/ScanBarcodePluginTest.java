package com.tellenia.bupm.plugins.scanbarcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.activity.CaptureActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** A page asks Plugin to scan a code: the scanner opens and what it read comes back to that call. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodePluginTest {

    @Test
    public void scannedTextComesBackAndCancelComesBackAsError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        BaseCordovaActivity activity = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        CordovaWebView page = new CordovaWebView(activity, new SystemWebViewEngine(new SystemWebView(activity)));
        page.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
        ShadowActivity shadow = shadowOf(activity);

        page.getPluginManager().exec("Plugin", "scanBarcode", "s1", "[]");
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://example.test/p?id=9"));
        assertEquals("https://example.test/p?id=9", new JSONArray("[" + results.get("s1").getMessage() + "]").getString(0));

        page.getPluginManager().exec("Plugin", "scanBarcode", "s2", "[]");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.ERROR, results.get("s2").getStatus());
    }
}
