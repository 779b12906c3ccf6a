/*
 * Gives Weex modules shared plumbing for reaching the hosting screen, requesting permissions,
 * launching activities for results and answering JS callbacks. A host Context or Activity comes
 * from the Weex instance first, and otherwise from an activity supplied through setWebActivity.
 * Permission requests go to PermissionsManager, and onRequestPermissionsResult feeds the answers
 * back to it so the pending action can run. When the host activity is destroyed, Rx subscriptions
 * are cleared and any EventBus registration is removed. getResultJson builds code/result/msg
 * payloads, and the invoke helpers deliver them to callbacks.
 */
package com.tellenia.bupm.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Weex Module
 */

public class BaseModule extends WXModule {

  /**
   * Subclasses add their Rx subscriptions here; onActivityDestroy clears them, which disposes the
   * current ones but leaves the container usable.
   */
  protected CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Fallback host used by getContext and getActivity when the Weex instance cannot supply one.
   */
  private Activity webActivity;

  public void setWebActivity(Activity webActivity) {
    this.webActivity = webActivity;
  }

  protected void requestPermissionsIfNecessaryForResult(String[] permissions,
      PermissionsResultAction action) {
    // If the context is not an Activity, no request is made and the action is never called.
    if (getContext() != null && getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      PermissionsManager.getInstance()
          .requestPermissionsIfNecessaryForResult(activity, permissions, action);
    }
  }

  /**
   * Forwarding is needed so that PermissionsManager can run the PermissionsResultAction registered
   * by the request above.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
  }

  protected Context getContext() {
    return mWXSDKInstance.getContext() == null ? webActivity
        : mWXSDKInstance.getContext();
  }

  /**
   * A finishing UI activity is skipped in favour of webActivity, so this can still return null.
   */
  protected Activity getActivity() {
    if (null != mWXSDKInstance && null != mWXSDKInstance.getUIContext()) {
      Context context = mWXSDKInstance.getUIContext();
      if (context instanceof Activity) {
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
          return activity;
        }
      }
    }
    return webActivity;
  }

  protected void startActivityForResult(Intent intent, int requestCode) {
    // Without an Activity the intent is silently dropped.
    if (getContext() != null && getContext() instanceof Activity) {
      Activity activity = (Activity) getContext();
      activity.startActivityForResult(intent, requestCode);
    }
  }

  @Override
  public void onActivityDestroy() {
    super.onActivityDestroy();
    if (disposables != null) {
      disposables.clear();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Data is stringified, so getResultJson(1, 5, null) yields code 1, result "5" and msg "",
   * converted to a HashMap through a JSON string.
   */
  public HashMap<String, Object> getResultJson(int status, Object data, String errorMsg) {
    JSONObject json = new JSONObject();
    try {
      json.put("code", status);
      json.put("result", data != null ? data.toString() : "");
      json.put("msg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
    } catch (JSONException error) {
      error.printStackTrace();
    }
    return JsonUtils.jsonToHashMap(json.toString());
  }

  public void successInvoke(JSCallback callback, Object data) {
    if (callback != null) {
      callback.invoke(data);
    }
  }

  /**
   * Unlike successInvoke, the callback stays registered on the JS side and can be invoked again.
   */
  public void successInvokeAndKeepAlive(JSCallback callback, Object data) {
    if (callback != null) {
      callback.invokeAndKeepAlive(data);
    }
  }
}
