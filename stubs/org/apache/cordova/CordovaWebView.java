/*
 * Stand-in for Apache Cordova's CordovaWebView (cordova-android is not served by any registry
 * here). Written from the project's callers (getView, getEngine, getUrl, loadUrl, canGoBack,
 * backHistory, clearCache, sendJavascript) plus the small host that lets pages call plugins.
 *
 * The page side of the bridge:
 *   page -> native: CordovaBridge.exec(service, action, callbackId, argsJson)
 *   native -> page: window.cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback)
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A page shown by an engine, with the plugins that its page calls.
 */
public class CordovaWebView {

    /** Name under which the page finds the bridge. */
    public static final String BRIDGE_NAME = "CordovaBridge";

    /** Told of each result that goes back to the page. */
    public interface PluginResultListener {
        void onPluginResult(String callbackId, PluginResult result);
    }

    private final CordovaWebViewEngine engine;
    private final PluginManager pluginManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PluginResultListener pluginResultListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebView(CordovaInterface cordova, CordovaWebViewEngine engine) {
        this.engine = engine;
        this.pluginManager = new PluginManager(this, cordova);
        WebView webView = engine.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    public View getView() {
        return engine.getView();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void setPluginResultListener(PluginResultListener listener) {
        this.pluginResultListener = listener;
    }

    public String getUrl() {
        return engine.getWebView().getUrl();
    }

    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.getWebView().loadUrl(url);
            }
        });
    }

    public boolean canGoBack() {
        return engine.getWebView().canGoBack();
    }

    /** Goes one page back; false when there is none. */
    public boolean backHistory() {
        if (engine.getWebView().canGoBack()) {
            engine.getWebView().goBack();
            return true;
        }
        return false;
    }

    public void clearCache() {
        engine.getWebView().clearCache(true);
    }

    /** Runs a script in the page. */
    public void sendJavascript(final String statement) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.getWebView().evaluateJavascript(statement, null);
            }
        });
    }

    /** Hands a result to the page for callbackId; a NO_RESULT only keeps or closes the call. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        PluginResultListener listener = pluginResultListener;
        if (listener != null) {
            listener.onPluginResult(callbackId, result);
        }
        if (result.getStatus() != PluginResult.Status.NO_RESULT) {
            sendJavascript(result.toCallbackString(callbackId));
        }
    }

    /** The page is going away: its plugins are told. */
    public void handleDestroy() {
        pluginManager.onDestroy();
    }

    private void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** The object that the page calls. Calls arrive on the WebView's bridge thread. */
    private class Bridge {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            pluginManager.exec(service, action, callbackId, argsJson);
        }
    }
}
