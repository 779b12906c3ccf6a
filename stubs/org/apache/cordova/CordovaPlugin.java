/*
 * Stand-in for Apache Cordova's CordovaPlugin (cordova-android is not served by any registry here).
 * Written from the project's plugins: the fields and the initialize / execute / onActivityResult /
 * permission / onDestroy forms that they use or override.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of a native service that the pages call by name. The PluginManager of a CordovaWebView
 * makes one of each per web view, on its first call, and initializes it with that page's
 * CordovaInterface and CordovaWebView.
 */
public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;
    protected CordovaPreferences preferences;
    private String serviceName;

    /**
     * Sets the fields, then calls initialize. The PluginManager calls this once per plugin; a
     * plugin that hands a call on to another one calls it for that one.
     */
    public final void privateInitialize(String serviceName, CordovaInterface cordova, CordovaWebView webView, CordovaPreferences preferences) {
        this.serviceName = serviceName;
        this.cordova = cordova;
        this.webView = webView;
        this.preferences = preferences;
        initialize(cordova, webView);
    }

    /**
     * Called once the plugin has its page; subclasses call super. Also sets the fields, for a plugin
     * that is initialized through this alone.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** The name that the page calls this plugin by (its feature name in config.xml). */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Runs an action of the page. Returns false for an action that the plugin does not know; the
     * page then gets INVALID_ACTION. The base hands on to the CordovaArgs form.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    /** The base knows no action. */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of an activity started through cordova.startActivityForResult(this, ...). */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** The answer to a permission request of this plugin. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }

    /** Asks for the permissions that the plugin needs; the base needs none. */
    public void requestPermissions(int requestCode) {
    }

    /** The page that holds the plugin is going away. */
    public void onDestroy() {
    }
}
