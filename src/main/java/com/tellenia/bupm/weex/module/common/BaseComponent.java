/*
 * Base for native helpers driven by modules: results go back through a ComponentCallback as a
 * status plus payload, work can be posted to the main looper or an activity's UI thread, and
 * onDestroy and onActivityResult are empty hooks for subclasses.
 */
package com.tellenia.bupm.weex.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 基础组件
 */
public class BaseComponent {

  protected Handler handler = new Handler(Looper.getMainLooper());

  public void invokeCallback(ComponentCallback callback, int status, Object data) {
    if (callback != null) {
      callback.done(status, data);
    }
  }

  protected void runOnUiThread(Activity activity, Runnable runnable){
    // The runnable is dropped when the activity is null or finishing.
    if(activity != null && !activity.isFinishing() && runnable != null){
      activity.runOnUiThread(runnable);
    }
  }

  public void onDestroy() {

  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  public interface ComponentCallback<T> {

    void done(int status, T data);
  }
}
