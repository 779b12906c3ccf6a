/*
 * Stand-in for Apache Cordova's CordovaInterface (cordova-android is not served by any registry
 * here). Written from the project's callers: only the members that they use.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

/**
 * What a plugin may ask of the screen that holds its page.
 */
public interface CordovaInterface {

    /** The activity that holds the page. */
    Activity getActivity();

    /** Starts an activity and hands its result to command.onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /** Threads for plugin work that must not block the page or the UI thread. */
    ExecutorService getThreadPool();
}
