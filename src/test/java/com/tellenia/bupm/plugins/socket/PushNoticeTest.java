package com.tellenia.bupm.plugins.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.WebPage;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.NotifyReceiver;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database.PushMessageDao;
import com.tellenia.standin.server.AppServer;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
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
import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Push notices that reach PushMsgReceiver are kept by PushMessageDao, one row per menu code with
 * its latest count, and the page reads them back through SocketPlugin's getNotifications. A notice
 * that the server stand-in sends reaches them through the app's push socket.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        PushMessageDao.getInstance().deleteAll();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Waits for a condition met by xutils' task threads and the main thread they post back to. */
    private interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private void receive(final String deliveryId, String menuCode, int num, boolean show) throws Exception {
        JSONObject extras = new JSONObject().put("menuCode", menuCode).put("num", String.valueOf(num))
                .put("pushUrl2", "page/" + menuCode).put("pushUrlType2", "1");
        if (!show) {
            extras.put("isShowNotification", "false");
        }
        receive(deliveryId, num, extras);
    }

    /** Delivers a notice with these extras (JSONObject.NULL for a null extrasDto) and waits until it is kept. */
    private void receive(final String deliveryId, int num, Object extras) throws Exception {
        JSONObject notice = new JSONObject().put("deliveryId", deliveryId).put("userName", "u1")
                .put("title", "新消息").put("content", "您有" + num + "条消息").put("extrasDto", extras);
        Intent intent = new Intent("com.tellenia.bupm.RECEIVE_NOTICEMSG").setPackage(app.getPackageName());
        intent.putExtra("content", notice.toString());
        // delivered as the system does, to the receiver that the manifest names for the action
        // (Robolectric here hands manifest receivers no broadcast)
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
        await(new Condition() {
            public boolean met() {
                return PushMessageDao.getInstance().findByMsgId(deliveryId) != null;
            }
        });
    }

    private PluginResult exec(String action, String args) {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ExecutorService pool = Executors.newSingleThreadExecutor();
        CordovaWebView webView = new CordovaWebView(new CordovaInterface() {
            public Activity getActivity() {
                return activity;
            }

            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            }

            public ExecutorService getThreadPool() {
                return pool;
            }
        }, new SystemWebViewEngine(new SystemWebView(activity)));
        final Map<String, PluginResult> results = new HashMap<String, PluginResult>();
        webView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
        webView.getPluginManager().exec("SocketPlugin", action, "cb", args);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get("cb");
    }

    @Test
    public void receivedNoticesAreCountedPerMenuCode() throws Exception {
        receive("d1", "A", 1, false);
        receive("d2", "A", 3, false);
        receive("d3", "B", 2, true);
        // only the notice that asked for it shows in the status bar
        await(new Condition() {
            public boolean met() {
                return shadowOf(notificationManager).getAllNotifications().size() > 0;
            }
        });
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        // a tap goes to NotifyReceiver with the page to open
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotifyReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("page/B", tap.getStringExtra("pushUrl2"));
        assertEquals(1, tap.getIntExtra("pushUrlType2", -1));

        PluginResult result = exec("getNotifications", "[[\"A\",\"B\",\"C\"]]");
        assertNotNull(result);
        assertEquals(PluginResult.Status.OK, result.getStatus());
        // the page gets the list as JSON text
        JSONArray notices = new JSONArray(new JSONArray("[" + result.getMessage() + "]").getString(0));
        assertEquals(2, notices.length());
        Map<String, String> counts = new HashMap<String, String>();
        for (int i = 0; i < notices.length(); i++) {
            counts.put(notices.getJSONObject(i).getString("menuCode"), notices.getJSONObject(i).getString("num"));
        }
        assertEquals("3", counts.get("A"));
        assertEquals("2", counts.get("B"));
    }

    @Test
    public void aNoticeWithANullExtrasObjectIsKept() throws Exception {
        receive("d5", 1, JSONObject.NULL);
    }

    @Test
    public void aPageObservingNoticesGetsEachOne() throws Exception {
        WebPage page = new WebPage();
        String observer = page.exec("SocketPlugin", "addObserverForNotification", "[\"home\"]");
        try {
            receive("d1", "A", 1, false);
            receive("d2", "B", 2, false);
            await(new Condition() {
                public boolean met() {
                    return page.answers(observer).size() == 3;
                }
            });
            assertTrue(((String) WebPage.value(page.answers(observer).get(2))).contains("\"B\""));
        } finally {
            page.exec("SocketPlugin", "removeObserverForNotification", "[\"home\"]");
        }
    }

    /**
     * From the start, the app registers with the server stand-in (as the anonymous user) and its
     * socket connects to the push socket: a notice sent there is stored, and its receipt goes back.
     */
    @Test
    public void noticeSentByTheServerReachesTheStoreThroughTheSocket() throws Exception {
        final AppServer server = AppStart.startServer();
        try {
            AppStart.home();
            final String deliveryId = server.sendNotice(null, new JSONObject().put("title", "新消息").put("content", "unread=2")
                    .put("extrasDto", new JSONObject().put("menuCode", "BUPM-Phone-Message").put("num", "2")));
            await(new Condition() {
                public boolean met() {
                    return server.noticeReceived(deliveryId);
                }
            });
            assertEquals("2", PushMessageDao.getInstance().findByMsgId(deliveryId).getNum());
        } finally {
            server.stop();
        }
    }
}
