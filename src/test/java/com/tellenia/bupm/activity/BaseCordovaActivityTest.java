package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellenia.bupm.constants.AppConstants;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A page's call goes from the web container through config.xml to a plugin, and back. */
@RunWith(RobolectricTestRunner.class)
public class BaseCordovaActivityTest {

    @Test
    public void pageCallReachesHostAndUnknownActionComesBackAsError() throws Exception {
        AppConstants.setupHostConstant(new JSONObject()
                .put("root", "http://root.example.test").put("gbss", "http://gbss.example.test")
                .put("emcs", "http://emcs.example.test").put("cdn", "http://cdn.example.test")
                .put("uim", "http://uim.example.test"));
        BaseCordovaActivity activity = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        activity.appView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });

        activity.appView.getPluginManager().exec("Host", "getHostInfo", "Host1", "[]");
        PluginResult hosts = results.get("Host1");
        assertEquals(PluginResult.Status.OK, hosts.getStatus());
        JSONObject info = new JSONObject(hosts.getMessage());
        assertEquals("http://gbss.example.test", info.getString("gbss"));
        assertEquals("http://root.example.test", info.getString("root"));

        activity.appView.getPluginManager().exec("Host", "noSuchAction", "Host2", "[]");
        PluginResult unknown = results.get("Host2");
        assertEquals(PluginResult.Status.INVALID_ACTION, unknown.getStatus());
        assertTrue(unknown.toCallbackString("Host2").contains("callbackFromNative(\"Host2\",false"));
    }
}
