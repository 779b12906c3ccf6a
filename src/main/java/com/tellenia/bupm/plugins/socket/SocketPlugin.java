/*
 * Bridges JavaScript calls to the native push features. execute compares the action name with the
 * constants and runs one branch. Some branches start or stop the push socket or re-register it
 * through PushMessageManager, or report unread messages. Others save the user's push switch, or
 * keep Cordova callbacks in BupmApplication.notificationObservers under an observer name. The rest
 * read, write or delete per-menu-code message records through PushMessageDao. Most replies are a
 * {code, result, msg} object from getResultJson, sent through the success overloads, which also
 * log. Every branch returns true, as does an unknown action, which gets no callback reply.
 */
package com.tellenia.bupm.plugins.socket;

import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.event.SetMsgCountEvent;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database.PushMessageDao;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushNoticeMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class SocketPlugin extends CordovaPlugin {

    /**
     * Action names are matched exactly, with case, against the string sent from JavaScript.
     */
    public static final String PUSH_REGISTER = "pushRegister";
    public static final String STARTNOTIFYCONNECT = "startNotifyConnect";
    public static final String REREGISTERPUSH = "ReRegisterPush";
    public static final String HASWAITINGFORSHOWPUSHNOTIFICATION = "hasWaitingForShowPushNotification";
    public static final String REMOVEOBSERVERFORNOTIFICATION = "removeObserverForNotification";  // 移除监听
    public static final String PUSH_SWITCH = "pushSwitch";
    private static final String DELETENOTIFICATIONS = "deleteNotifications";
    private static final String GETNOTIFICATIONS = "getNotifications";
    private static final String SETNOTIFICATIONS = "setNotifications";
    private static final String ADDOBSERVERFORNOTIFICATION = "addObserverForNotification";  // 添加监听

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each success overload sends one result and also logs it at error level under the "Plugin"
     * tag.
     */
    public void success(CallbackContext callbackContext, String result) {
        callbackContext.success(result);
        Log.e("Plugin", "Result  >>>   " + result);
    }

    public void success(CallbackContext callbackContext, int result) {
        callbackContext.success(result);
        Log.e("Plugin", "Result  >>>   " + result);
    }

    public void success(CallbackContext callbackContext, JSONArray result) {
        // The array is sent as its JSON text, so the JavaScript side receives a string rather than
        // a parsed array.
        callbackContext.success(result.toString());
        Log.e("Plugin", "Result  >>>   " + result.toString());
    }

    public void success(CallbackContext callbackContext, JSONObject result) {
        callbackContext.success(result);
        Log.e("Plugin", "Result  >>>   " + result.toString());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Every call logs its action and full argument array before dispatch.
        Log.e("Plugin", "Action  >>>   " + action);
        Log.e("Plugin", "Params  >>>   " + args.toString());

        if (REREGISTERPUSH.equals(action)) {
            // Re-registers with the current settings and always replies "true"; no registration
            // result is checked.
            PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).reRegisterPush();
            success(callbackContext, String.valueOf(true));
            return true;
        } else if (STARTNOTIFYCONNECT.equals(action)) {
            try {
                // args[0] must be an object. If it is missing, the exception is logged and the
                // service is still started or stopped with the settings it already has.
                JSONObject jsonObj = args.getJSONObject(0);
                // -1 marks an absent key, and any negative value is skipped as well. For example,
                // {"tryCount":3,"tryInterval":0} sets tryCount to 3 and tryInterval to 0 and
                // leaves retryInterval unchanged.
                int tryInterval = jsonObj.optInt("tryInterval", -1);
                int tryCount = jsonObj.optInt("tryCount", -1);
                int retryInterval = jsonObj.optInt("retryInterval", -1);
                if (tryInterval >= 0) {
                    PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).registerPushEntity.setTryInterval(tryInterval);
                }
                if (tryCount >= 0) {
                    PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).registerPushEntity.setTryCount(tryCount);
                }
                if (retryInterval >= 0) {
                    PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).registerPushEntity.setRetryInterval(retryInterval);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("STARTNOTIFYCONNECT json出错");
            }


            Integer code;
            String msg;
            // Both outcomes reply with code 1; only msg differs, "启动socket服务" when the call
            // returns true and "关闭socket服务" otherwise.
            if (PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).startOrStopPushService()) {
                code = 1;
                msg = "启动socket服务";
                success(callbackContext, getResultJson(1, code, msg));
            } else {
                code = 1;
                msg = "关闭socket服务";
                success(callbackContext, getResultJson(1, code, msg));
            }
            return true;
        } else if (HASWAITINGFORSHOWPUSHNOTIFICATION.equals(action)) {
            String result;
            ArrayList<PushNoticeMsg> currentUnReadPushNoticeMsg = PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).findCurrentUnReadPushNoticeMsg();
            // A null or empty list takes the same branch. With 3 unread messages the result is
            // "存在3条未读消息"; both branches reply with code 1.
            if (currentUnReadPushNoticeMsg != null && currentUnReadPushNoticeMsg.size() > 0) {
                result = "存在" + currentUnReadPushNoticeMsg.size() + "条未读消息";
                String msg = "获取成功";
                success(callbackContext, getResultJson(1, result, msg));
            } else {
                result = "不存在未读消息";
                String msg = "获取成功";
                success(callbackContext, getResultJson(1, result, msg));
            }
            return true;
        } else if (PUSH_SWITCH.equals(action)) {
            // 个人设置中设置是否接受推送
            Boolean switchStatus = (Boolean) args.optBoolean(0);
            // optBoolean(0) gives false when the argument is missing or not a boolean. true is
            // stored as 0 and false as 1, so an empty args array saves 1.
            TelleniaPreferenceManager.instance().savePushSwitchStatus(cordova.getActivity().getApplicationContext(), switchStatus ? 0 : 1);
            // Runs after the status is saved. The reply is the string form of its boolean result.
            boolean b = PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).startOrStopPushService();
            success(callbackContext, String.valueOf(b));

            return true;
        } else if (PUSH_REGISTER.equals(action)) {
            // Same behaviour as REREGISTERPUSH.
            PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).reRegisterPush();
            success(callbackContext, String.valueOf(true));
            return true;

        } else if (ADDOBSERVERFORNOTIFICATION.equals(action)) {
            try {
                String observeName = args.getString(0);
                // The first registration under a name keeps its callback in the shared map and
                // marks the result keepCallback, so the same callback can receive further results.
                // A repeated name keeps the earlier callback and gives the new one a single reply.
                if (!BupmApplication.notificationObservers.containsKey(observeName)) {
                    BupmApplication.notificationObservers.put(observeName, callbackContext);
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, getResultJson(1, "监听添加成功", "监听添加成功"));
                    pluginResult.setKeepCallback(true);
                    callbackContext.sendPluginResult(pluginResult);
                } else {
                    success(callbackContext, getResultJson(1, "监听已添加", "监听已添加"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached when args[0] is missing; the reply carries code 0.
                success(callbackContext, getResultJson(0, "监听添加失败", "监听添加失败，参数有误"));
            }
            return true;
        } else if (REMOVEOBSERVERFORNOTIFICATION.equals(action)) {
            try {
                String observeName = args.getString(0);
                if (BupmApplication.notificationObservers.containsKey(observeName)) {
                    // Only the map entry is dropped; the stored callback receives no closing
                    // result.
                    BupmApplication.notificationObservers.remove(observeName);
                    success(callbackContext, getResultJson(1, "监听移除成功", "监听移除成功"));
                } else {
                    success(callbackContext, getResultJson(1, "不存在", "不存在监听"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                success(callbackContext, getResultJson(0, "移除失败", "移除失败，参数有误"));
            }
            return true;
        } else if (DELETENOTIFICATIONS.equals(action)) {
            try {
                boolean isFlag = true;
                // args[0] is an array of menu codes. Every code is attempted even after a failed
                // delete. The reply is 1 only if every delete returned true, so an empty array
                // replies 1.
                JSONArray menuCodeArray = args.getJSONArray(0);
                for (int i = 0; i < menuCodeArray.length(); i++) {
                    String menuCode = menuCodeArray.getString(i);
                    if (!PushMessageDao.getInstance().delectByMenuCode(menuCode)) {
                        isFlag = false;
                    }
                }
                callbackContext.success(isFlag ? 1 : 0);
            } catch (Exception e) {
                // On an exception, such as a missing array, no reply is sent to the callback.
                e.printStackTrace();
            }
            return true;
        } else if (GETNOTIFICATIONS.equals(action)) {
            try {
                List<PushNoticeMsg> pushNoticeMsgsList = new ArrayList<PushNoticeMsg>();
                JSONArray menuCodeArray = args.getJSONArray(0);
                // Results keep the input order. Codes with no stored record are skipped, so the
                // list may be shorter than the input.
                for (int i = 0; i < menuCodeArray.length(); i++) {
                    String menuCode = menuCodeArray.getString(i);
                    PushNoticeMsg pushNoticeMsg = PushMessageDao.getInstance().selectorByMenuCode(menuCode);
                    if (pushNoticeMsg != null) {
                        pushNoticeMsgsList.add(pushNoticeMsg);
                    }
                }
                String objectToJsonForexclude = JsonUtils.objectToJsonForexclude(pushNoticeMsgsList);
                // An empty serialization is replaced with "[]" so the caller always gets a JSON
                // array string.
                callbackContext.success(TextUtils.isEmpty(objectToJsonForexclude) ? "[]" : objectToJsonForexclude);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (SETNOTIFICATIONS.equals(action)) {
            try {
                boolean isFlag = true;
                JSONArray objArray = args.getJSONArray(0);
                for (int i = 0; i < objArray.length(); i++) {
                    JSONObject jsonObj = objArray.getJSONObject(i);
                    // A missing num becomes 0 and a missing menuCode becomes "". A fresh entity
                    // with only these two fields set is passed to saveOrUpdate, and num is stored
                    // as text.
                    int num = jsonObj.optInt("num", 0);
                    String menuCode = jsonObj.optString("menuCode");
                    PushNoticeMsg pushNoticeMsg = new PushNoticeMsg();
                    pushNoticeMsg.setMenuCode(menuCode);
                    pushNoticeMsg.setNum(String.valueOf(num));
                    if (!PushMessageDao.getInstance().saveOrUpdate(pushNoticeMsg)) {
                        isFlag = false;
                    }
                    // Posted for every entry even when its save failed. For example,
                    // {"menuCode":"A","num":2} saves num "2", posts SetMsgCountEvent("A", 2) and,
                    // if the save succeeded, replies 1.
                    EventBus.getDefault().post(new SetMsgCountEvent(menuCode, num));
                }
                callbackContext.success(isFlag ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Unknown actions still report success to Cordova.
        return true;
    }

    /**
     * Fields are put in the order code, result, msg. If a put throws, the object is returned with
     * only the fields added before it.
     */
    public JSONObject getResultJson(int code, Object result, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("result", result);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
