/*
 * Stand-in for the analytics SDK's SugoAPI (io.sugo, not served by any registry here). The
 * analytics service itself is not rebuilt: this keeps what it is given (events, super properties,
 * untraced activities, traced pages, web views, the session id) and sends nothing anywhere.
 */
package io.sugo.android.mpmetrics;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class SugoAPI {

    private static SugoAPI instance;

    private SGConfig config;
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    private final Set<String> untracedActivities = new HashSet<String>();
    /** page name -> time it was resumed */
    private final Map<String, Long> resumedPages = new HashMap<String, Long>();
    private final Set<Object> webViews = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private String sessionId = UUID.randomUUID().toString();

    private SugoAPI() {
    }

    public static synchronized SugoAPI getInstance(Context context) {
        if (instance == null) {
            instance = new SugoAPI();
        }
        return instance;
    }

    /** Keeps the settings and reports the start as finished. */
    public static void startSugo(Context context, SGConfig config, InitSugoCallback callback) {
        SugoAPI sugo = getInstance(context);
        synchronized (sugo) {
            sugo.config = config;
        }
        if (callback != null) {
            callback.finish();
        }
    }

    /** Keeps the event with the super properties and the session id; nothing while disabled. */
    public synchronized void track(String eventName, JSONObject properties) {
        if (config != null && !config.isSugoEnable()) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            copy(superProperties, event);
            if (properties != null) {
                copy(properties, event);
            }
            event.put("event_name", eventName);
            event.put("session_id", sessionId);
            event.put("time", System.currentTimeMillis());
            events.add(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The events kept so far, oldest first (what a test reads of the analytics it sent). */
    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<JSONObject>(events);
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        try {
            copy(properties, superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized void unregisterSuperProperty(String name) {
        superProperties.remove(name);
    }

    public synchronized void disableTraceActivity(Activity activity) {
        untracedActivities.add(activity.getClass().getName());
    }

    public synchronized void traceFragmentResumed(Fragment fragment, String pageName) {
        resumedPages.put(pageName, System.currentTimeMillis());
    }

    public synchronized void traceFragmentPaused(Fragment fragment, String pageName) {
        resumedPages.remove(pageName);
    }

    public synchronized void addWebViewJavascriptInterface(WebView webView) {
        webViews.add(webView);
    }

    public synchronized void addWebViewJavascriptInterface(XWalkView xWalkView) {
        webViews.add(xWalkView);
    }

    /** Starts a new session: later events carry a new session id. */
    public synchronized void updateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
