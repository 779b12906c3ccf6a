/*
 * Stand-in for a Cordova page hosted in a fragment (cordova-android is not served by any registry
 * here). Written from its one caller, BaseCordovaFragment: appView, launchUrl, loadUrl, onMessage,
 * setCrosswalk and the fragment lifecycle that it overrides.
 */
package org.apache.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fragment that shows a page in a SystemWebView and is the CordovaInterface of its plugins.
 */
public class CordovaFragment extends Fragment implements CordovaInterface {

    protected CordovaWebView appView;
    /** The page that subclasses load once the view exists. */
    protected String launchUrl;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activityResultCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appView = new CordovaWebView(this, new SystemWebViewEngine(new SystemWebView(inflater.getContext())));
        setCrosswalk();
        return appView.getView();
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /** Called once appView exists, to set up its web view; the base sets up nothing. */
    public void setCrosswalk() {
    }

    /** A message of the web engine; the base handles none and returns null. */
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
        threadPool.shutdown();
    }
}
