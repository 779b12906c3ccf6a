package com.tellenia.eln;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.eln.activity.cordova.ElnOtherWebViewActivity;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * An e-learning page as the app shows one: a logged-in learner (what the launch screen's
 * initElnDate sets), and a module_elnBf page, which OpenWebPageBiz opens in
 * ElnOtherWebViewActivity, calling ElnPlugin through its Cordova host.
 */
public class ElnPage {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ElnOtherWebViewActivity activity;
    public final CordovaWebView appView;
    public final Map<String, PluginResult> results = new ConcurrentHashMap<String, PluginResult>();
    /** The requests that the servers got ("GET /path?query"). */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private int calls;

    public ElnPage() throws Exception {
        FreshProcess.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.initFileCachePath(app);
        TelleniaPreferenceManager.instance().saveUserAccount(app, "learner1");
        ElnUrl.CACHE_FILE_PATH = FileUtils.getFileCachePath() + File.separator;
        ElnUrl.SDCARD_APP_PATH = ElnUrl.CACHE_FILE_PATH + "www/learn/";
        ElnUrl.H5Path = "learn/pages/module_elnBf/index.html#/module_elnBf/";
        ElnUrl.ELN_H5PATH_URL = ElnUrl.CACHE_FILE_PATH + "www/" + ElnUrl.H5Path;
        ElnPlugin.setUserTag(null);

        CubeAndroidOption option = new CubeAndroidOption.Builder().setUrl(ElnUrl.H5Path + "course/index").build();
        activity = Robolectric.buildActivity(ElnOtherWebViewActivity.class,
                option.getIntent().setClass(app, ElnOtherWebViewActivity.class)).setup().get();
        appView = appView(activity);
        appView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
    }

    /** The page calls ElnPlugin; returns the call's callback id. */
    public String exec(String action, String argsJson) {
        String callbackId = "ElnPlugin" + (++calls);
        appView.getPluginManager().exec("ElnPlugin", action, callbackId, argsJson);
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** The page calls a plugin of the app (config.xml's service name). */
    public void exec(String service, String action, String argsJson) {
        appView.getPluginManager().exec(service, action, service + (++calls), argsJson);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page opens another page of the module with BSLTransfer's openWebPage; returns what was started. */
    public Intent openWebPage(String path) throws Exception {
        JSONObject param = new JSONObject();
        param.put("url", ElnUrl.H5Path + path);
        exec("BSLTransfer", "openWebPage", new JSONArray().put(param).toString());
        return started();
    }

    /**
     * A web screen downloads a course through ElnPlugin (on Wi-Fi) until its page is told that the
     * course has arrived; returns that script.
     */
    public String download(BaseCordovaActivity screen) throws Exception {
        onWifi();
        JSONObject course = new JSONObject();
        course.put("courseId", "c5");
        course.put("title", "Layout rules");
        course.put("fileName", serve(200, new byte[2048]) + "/c5.mp4");
        final CordovaWebView screenView = appView(screen);
        screenView.getPluginManager().exec("ElnPlugin", "courseDownload", "download",
                new JSONArray().put("c5").put(course.toString()).toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String js = shadowOf(screenView.getEngine().getWebView()).getLastEvaluatedJavascript();
                return js != null && js.contains("\"status\":5");
            }
        });
        return shadowOf(screenView.getEngine().getWebView()).getLastEvaluatedJavascript();
    }

    /** The device is on Wi-Fi (course downloads start without asking). */
    public void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page calls ElnPlugin and waits for its answer (actions answer from worker threads too). */
    public PluginResult call(String action, String argsJson) throws Exception {
        final String callbackId = exec(action, argsJson);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.containsKey(callbackId);
            }
        });
        assertNotNull("no answer to " + action, results.get(callbackId));
        return results.get(callbackId);
    }

    /** The screen that the page's last call opened. */
    public Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        return intent;
    }

    /** Opens the screen of an intent as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page's web view, where the screen's scripts and loads go. */
    public WebView webView() {
        return appView.getEngine().getWebView();
    }

    /** The page of a web screen (BaseCordovaActivity keeps it to itself and its subclasses). */
    public static CordovaWebView appView(BaseCordovaActivity screen) throws Exception {
        Field field = BaseCordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(screen);
    }

    /** Serves body (with the status) at every path of a server on this machine; returns its address. */
    public String serve(final int status, final byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
