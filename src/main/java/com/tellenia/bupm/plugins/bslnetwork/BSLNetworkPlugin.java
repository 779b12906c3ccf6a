/*
 * Bridges H5 network actions to native HTTP requests and connectivity reports. execute dispatches
 * on the action name. The request actions first store their callback in the shared callbackContext
 * field. get and post then check connectivity and start a NetAsynTask, which copies that callback
 * when it is constructed and performs the request on a background thread. Every request result
 * reaches H5 as a two-element array [message, code] through sendResult. "checkNetworkChanging"
 * keeps its callback open and registers a NetCheckReceiver that pushes 1, 2 or 0 on connectivity
 * broadcasts until onDestroy unregisters it. "errorGet" is handed to a new NetWorkRespParser.
 */
package com.tellenia.bupm.plugins.bslnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.CaptureActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.entity.LogInfoEntity;
import com.tellenia.bupm.plugins.BasePlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Cordova bridge for H5 network calls. Every request reports through the callbackContext that
 * was stored when it started, and network changes report through their own listener context.
 */
public class BSLNetworkPlugin extends BasePlugin {

    protected final static String TAG = BSLNetworkPlugin.class.getSimpleName();

    /**
     * Registered on the application context by checkNetworkChanging and kept here so that
     * onDestroy can unregister it.
     */
    private NetCheckReceiver wifiBroadcastReceiver;

    /**
     * Kept-open callback that NetCheckReceiver writes to; each checkNetworkChanging call replaces
     * it with the newest caller's context.
     */
    private CallbackContext networkCallbackContext;


    @ Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        LogUtil.v("Action  >>>   " + action);
        if ("errorGet".equals(action)) {
            // A fresh parser per call, because its fields hold one report's state. It answers on
            // the given callback itself, possibly later, once its network probes finish.
            new NetWorkRespParser().execute(callbackContext, args);
            return true;
        } else if ("checkNetworkChanging".equals(action)) {   //网络状态回调
            this.networkCallbackContext = callbackContext;
            // NO_RESULT with keepCallback set leaves the JS callback alive, so NetCheckReceiver
            // can send any number of later results on the same context. Without keepCallback,
            // Cordova would release it after this first reply.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // A new receiver is created on each call, and only the one stored last is held for
            // onDestroy.
            wifiBroadcastReceiver = new NetCheckReceiver();
            BupmApplication.application.registerReceiver(wifiBroadcastReceiver, filter);
            return true;
        } else if ("checkNetState".equals(action)) {    //检查当前网络状态
            // Sends the raw connection type; get and post treat 0 as "no connection".
            success(callbackContext, NetworkUtils.getConnectedType(cordova.getActivity()));
            return true;
        } else if ("checkNetState".equals(action)) {   //检查当前网络状态
            success(callbackContext, NetworkUtils.getConnectedType(cordova.getActivity()));
            return true;
        } else if ("get".equals(action)) {
            // Sets the inherited field that success() and the NetAsynTask constructor read, so it
            // must be assigned before get or post runs. Expected args are [url, jsonParamString].
            this.callbackContext = callbackContext;
            String url = args.getString(0);  //hybrid url
            String param = args.getString(1);  //Json格式的  parameters
            get(url, param, false, "1");
            return true;
        } else if ("getForCDN".equals(action)) {
            this.callbackContext = callbackContext;
            String url = args.getString(0);  //hybrid url
            String param = args.getString(1);  //Json格式的  parameters
            // true maps to "1" and false to "0"; the string is passed through get to the
            // NetAsynTask.
            boolean useCDN = args.getBoolean(2);   //是否走CDN，1走CDN
            get(url, param, false, useCDN == true ? "1" : "0");
            return true;
        } else if ("post".equals(action)) {
            this.callbackContext = callbackContext;
            String url = args.getString(0);  //hybrid url
            String param = args.getString(1);  //Json格式的  parameters
            post(url, param);
            return true;
        } else if ("postForCDN".equals(action)) {
            this.callbackContext = callbackContext;
            String url = args.getString(0);  //hybrid url
            String param = args.getString(1);  //Json格式的  parameters
            // postForCDN always passes "1", and this branch then falls through to the final
            // return.
            post(url, param, "1");
        }

        // Every action reaches a true return, including names not matched above, so Cordova never
        // reports an unknown action from this plugin.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.e("onActivityResult======resultCode=" + resultCode);
        LogUtil.e("onActivityResult======requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Translates each CONNECTIVITY_ACTION broadcast into 1 (Wi-Fi), 2 (mobile) or 0 (not
     * connected) on networkCallbackContext.
     */
    class NetCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            LogUtil.v("网络监听--->" + arg0);
            PluginResult pluginResult = null;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Reads the active network at the time of the broadcast rather than from the
                // intent extras.
                ConnectivityManager connectivityManager = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // 回调值：1 wifi，2 移动网络，0 无网络
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                        pluginResult = new PluginResult(PluginResult.Status.OK, 1);
                        LogUtil.d("wifi");
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        pluginResult = new PluginResult(PluginResult.Status.OK, 2);
                        LogUtil.d("mobile");
                    }
                } else {
                    pluginResult = new PluginResult(PluginResult.Status.OK, 0);
                    LogUtil.d("bad net");
                }
                // A connected network that is neither Wi-Fi nor mobile leaves pluginResult null,
                // so no update is sent for it.
                if (pluginResult != null) {
                    // keepCallback on every update lets the next broadcast reuse the same JS
                    // callback.
                    pluginResult.setKeepCallback(true);
                }
                if (networkCallbackContext != null && pluginResult != null) {
                    try {
                        networkCallbackContext.sendPluginResult(pluginResult);
                        LogUtil.v("NetWork的回调ID：--->" + networkCallbackContext.getCallbackId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering the
        // same receiver again, which Android rejects with IllegalArgumentException.
        if (wifiBroadcastReceiver != null) {
            BupmApplication.application.unregisterReceiver(wifiBroadcastReceiver);
            wifiBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * @param url         请求的URL
     * @param param       Json类型
     * @param isCache 是否缓存  为True,需要缓存 false 不需要
     * @param isCDN
     */

    public void get(String url, String param, Boolean isCache, String isCDN) {
        // Type 0 means offline. The caller gets the network-error text with code -101, and no
        // request is started.
        if (NetworkUtils.getConnectedType(cordova.getActivity()) == 0) {
            if (callbackContext != null) {
                this.success("网络连接异常，请稍后再试！", -101);
            }
            return;
        }

        // A null isCache fetches without caching. Any non-null value first looks up cached HTML
        // for the url and returns it with code 0 when present; otherwise it fetches and writes to
        // the cache only when isCache is true.
        if (null == isCache) {
            this.execute(url, "get", param, false, isCDN);
        } else {
            // 从本地缓存读取URL 数据格式：HTML
            String htmlNetData = TelleniaPreferenceManager.instance().getHtmlNetData(cordova.getActivity(), url);
            if (!TextUtils.isEmpty(htmlNetData)) {   // 缓存不为空  --->返回缓存
                if (callbackContext != null) {
                    this.success(htmlNetData, 0);
                }
            } else {   //  缓存为空，重新访问网络，数据写入到缓存
                this.execute(url, "get", param, isCache, isCDN);
            }
        }

    }

    /**
     * Overloads Cordova's execute by signature. The arguments are passed in the order url, param,
     * type, which is the argv order doInBackground reads.
     */
    private void execute(String url, String type, String param, boolean isCache, String isCDN) {
        NetAsynTask netTask = new NetAsynTask(isCache, isCDN);
        netTask.execute(url, param, type);
    }


    /**
     * Does the whole request and its reply inside doInBackground; onPostExecute does nothing.
     * Replies go to requestCallback, so a later request that overwrites the plugin's field does
     * not redirect this task's result.
     */
    class NetAsynTask extends AsyncTask<String, String, InvokeResult> {

        InvokeResult result;

        String type;

        String url;
        String param;

        boolean bIsCache;
        String isCDN;
        /**
         * Snapshot of the plugin's callbackContext taken in the constructor.
         */
        CallbackContext requestCallback;

        LogInfoEntity entity = new LogInfoEntity();

        public NetAsynTask(boolean bIsCache, String isCDN) {
            this.requestCallback = callbackContext;
            this.bIsCache = bIsCache;
            this.isCDN = isCDN;
        }

        @ Override
        protected InvokeResult doInBackground(String... argv) {
            url = argv[0];
            param = argv[1];
            type = argv[2];
            // For post, param is parsed and re-serialised as JSON. Unparseable or null text
            // becomes an empty body.
            if ("post".equals(type)) {
                JSONObject jsonParam = null;
                try {
                    jsonParam = new JSONObject(param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = CommonRequest.requestPostFormByJson(
                        cordova.getActivity(), url, jsonParam == null ? "" : jsonParam.toString(), true, true);
            } else {
                // A null or empty param is sent as "".
                if (TextUtils.isEmpty(param)) {
                    result = CommonRequest.requestByJsonParam(cordova.getActivity(), "get",
                            url, "", true, true);
                } else {
                    result = CommonRequest.requestByJsonParam(cordova.getActivity(), "get",
                            url, param, true, true);
                }
            }
            // When logging is switched on, each result is appended to the application-wide list.
            if (BupmApplication.application.isOpenLog) {
                BupmApplication.application.logInvokeResults.add(result);
            }
            // A realcode of 302 finishes any open CaptureActivity and shows the kick-out dialog if
            // the user is logged in. No reply is sent to requestCallback in this branch.
            if (result.realcode == 302) {
                CaptureActivity captureActivity = BupmApplication.application.captureActivity;
                if (captureActivity != null) {
                    if (captureActivity instanceof CaptureActivity) {
                        captureActivity.setResult(0);
                        captureActivity.finish();
                        BupmApplication.application.captureActivity = null;
                    }
                }
                if (BupmApplication.application.islogined) {
                    showAuthenticationDialog();
                }
            } else {
                // Success with a body sends the body text and realcode, and when bIsCache is set
                // it also stores the body under the url for get's cache lookup.
                if (result.status == InvokeResult.RESULT_OK) {
                    if (result.returnObject != null) {
                        if (requestCallback != null) {
                            sendResult(requestCallback, result.returnObject.toString(), result.realcode);
                        }
                        if (bIsCache) {
                            TelleniaPreferenceManager.instance().saveHtmlNetData(cordova.getActivity(),
                                    url, result.returnObject.toString());
                        }
                    } else {
                        if (requestCallback != null) {
                            // Success without a body still answers, with a fixed text and the
                            // realcode.
                            sendResult(requestCallback, "返回信息为空", result.realcode);
                        }
                    }
                } else {
                    if (requestCallback != null) {
                        String msg = "";
                        // On failure the extendMessage text is preferred and the body is used
                        // otherwise. A null body leaves the message empty.
                        if (result.extendMessage != null && !TextUtils.isEmpty(result.extendMessage.toString())) {
                            msg = result.extendMessage.toString();
                        } else if (result.returnObject != null) {
                            msg = result.returnObject.toString();
                        }
                        sendResult(requestCallback, msg, result.realcode);

                    }
                }
            }
            // Handed to onPostExecute, which ignores it.
            return result;
        }

        @Override
        protected void onPostExecute(InvokeResult result) {

            return;
        }

    }

    /**
     * Replies on the shared field, that is, the callback of the most recent request action.
     */
    public void success(String msg, int code) {
        sendResult(this.callbackContext, msg, code);
    }

    /**
     * Builds [msg, code]; for example ("网络连接异常，请稍后再试！", -101) becomes ["网络连接异常，请稍后再试！",-101].
     * Errors are sent with success status too, so H5 must tell them apart by the code. context
     * must be non-null, and each caller checks this first.
     */
    private void sendResult(CallbackContext context, String msg, int code) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(msg);
        jsonArray.put(code);
        context.success(jsonArray);
        LogUtil.e("Result  >>>   " + jsonArray);
    }

    public void showAuthenticationDialog() {
        AuthenticationDialog.getInstance().showKickOutDialog(cordova.getActivity());
    }


    public void post(String url, String param) {
        // Plain post uses "0" as the CDN flag.
        this.post(url, param, "0");
    }

    public void post(String url, String param, String isCDN) {
        // Same offline short-circuit as get, answering with code -101.
        if (NetworkUtils.getConnectedType(cordova.getActivity()) == 0) {
            if (callbackContext != null) {
                this.success("网络连接异常，请稍后再试！", -101);
            }
            return;
        }

        // Posts are never cached.
        this.execute(url, "post", param, false, isCDN);

    }
}
