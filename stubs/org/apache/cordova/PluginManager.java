/*
 * Stand-in for Apache Cordova's PluginManager (cordova-android is not served by any registry here).
 * Not named by the project's files: it is the host part that routes a page's call to the plugin
 * registered in res/xml/config.xml under the called service name.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugins of one CordovaWebView: each is created on its first call, once, and initialized
 * with the CordovaInterface and CordovaWebView of that page.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final CordovaPreferences preferences = new CordovaPreferences();
    /** service name -> class name, from config.xml */
    private final Map<String, String> entries = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        readConfig(webView.getView().getContext());
    }

    /**
     * A call of the page: runs action of the plugin named service with the JSON array argsJson; what
     * the plugin sends comes back to the page for callbackId.
     */
    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.w(TAG, "No plugin for service " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            JSONArray args = new JSONArray(argsJson == null || argsJson.length() == 0 ? "[]" : argsJson);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            Log.w(TAG, "JSON error in " + service + "." + action, e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** The plugin for a service name, created and initialized on first use; null when unknown. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin != null) {
            return plugin;
        }
        String className = entries.get(service);
        if (className == null) {
            return null;
        }
        try {
            plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Cannot create plugin " + className, e);
            return null;
        }
        plugins.put(service, plugin);
        plugin.privateInitialize(service, cordova, webView, preferences);
        return plugin;
    }

    /** Tells every plugin made so far that the page is going away. */
    public void onDestroy() {
        List<CordovaPlugin> made;
        synchronized (this) {
            made = new ArrayList<CordovaPlugin>(plugins.values());
        }
        for (CordovaPlugin plugin : made) {
            plugin.onDestroy();
        }
    }

    /** Reads <feature name><param name="android-package" value/></feature> and <preference/>. */
    private void readConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            Log.w(TAG, "res/xml/config.xml not found");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if ("feature".equals(tag)) {
                        feature = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(tag) && feature != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        entries.put(feature, xml.getAttributeValue(null, "value"));
                    } else if ("preference".equals(tag)) {
                        preferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    feature = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }
}
