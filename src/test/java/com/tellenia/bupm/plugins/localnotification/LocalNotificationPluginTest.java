package com.tellenia.bupm.plugins.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.plugins.localnotification.alarm.CalendarNoticeManager;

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

import java.util.HashMap;
import java.util.Map;

/** Local notifications that pages add, list and remove; they are kept in app.db. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationPluginTest {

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
    public void addedNotificationIsListedUntilRemoved() throws Exception {
        CalendarNoticeManager.init(RuntimeEnvironment.getApplication());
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

        plugins.exec("LocalNotificationPlugin", "addNotification", "a1",
                "[\"{\\\"alarmTaskId\\\":\\\"7\\\",\\\"title\\\":\\\"course\\\",\\\"firstTime\\\":\\\"2099-01-01 08:00:00\\\",\\\"repeatInterval\\\":\\\"0\\\"}\"]");
        assertEquals("添加成功", new JSONObject(results.get("a1").getMessage()).getString("msg"));
        // the reminder's alarm goes to this app alone
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertEquals(activity.getPackageName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getPackage());
        plugins.exec("LocalNotificationPlugin", "addNotification", "a2", "[\"not json\"]");
        assertEquals("添加失败", new JSONObject(results.get("a2").getMessage()).getString("msg"));

        plugins.exec("LocalNotificationPlugin", "getNotification", "g1", "[]");
        assertTrue(new JSONObject(results.get("g1").getMessage()).getString("result").contains("course"));

        plugins.exec("LocalNotificationPlugin", "removeNotification", "r1", "[\"{\\\"alarmTaskId\\\":\\\"7\\\"}\"]");
        assertEquals(1, new JSONObject(results.get("r1").getMessage()).getInt("result"));
        plugins.exec("LocalNotificationPlugin", "getNotification", "g2", "[]");
        assertEquals("通知为空", new JSONObject(results.get("g2").getMessage()).getString("result"));
    }
}
