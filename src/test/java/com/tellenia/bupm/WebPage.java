package com.tellenia.bupm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellenia.bupm.activity.BaseCordovaActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.robolectric.Robolectric;

/**
 * A page of the web container as it calls the app's plugins: a CordovaWebView on a web screen,
 * whose PluginManager runs the page's calls, and the answers that the plugins send back to it.
 */
public final class WebPage {

    public final BaseCordovaActivity activity;
    private final CordovaWebView view;
    /** callback id -> the answers to that call, in order */
    private final Map<String, List<PluginResult>> answers = new ConcurrentHashMap<>();
    private int calls;

    /** A page on a new web screen. */
    public WebPage() {
        this(Robolectric.buildActivity(BaseCordovaActivity.class).setup().get());
    }

    /** A page on this web screen (e.g. the CubeAndroid that the home opened). */
    public WebPage(BaseCordovaActivity activity) {
        this.activity = activity;
        view = new CordovaWebView(activity, new SystemWebViewEngine(new SystemWebView(activity)));
        view.setPluginResultListener((id, result) -> answers.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(result));
    }

    /** The page calls the action of a plugin (its service name in config.xml); gives the call's callback id. */
    public String exec(String service, String action, String argsJson) {
        String callbackId = service + (++calls);
        view.getPluginManager().exec(service, action, callbackId, argsJson);
        return callbackId;
    }

    /** The answers to the call so far. */
    public List<PluginResult> answers(String callbackId) {
        List<PluginResult> list = answers.get(callbackId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The page calls and waits for the first answer; gives it, or null when none came. */
    public PluginResult call(String service, String action, String argsJson) {
        String callbackId = exec(service, action, argsJson);
        waitFor(() -> !answers(callbackId).isEmpty());
        List<PluginResult> list = answers(callbackId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The value an answer carries as the page reads it: a string, a number, a JSONObject... */
    public static Object value(PluginResult result) throws Exception {
        return new JSONArray("[" + result.getMessage() + "]").get(0);
    }

    /**
     * Runs the main looper, half a second of the app's clock at a time and giving the app's
     * threads time, until done holds (at most a minute of the app's clock); tells whether it did.
     */
    public static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
