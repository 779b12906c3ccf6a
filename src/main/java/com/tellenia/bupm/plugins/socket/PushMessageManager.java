/*
 * Singleton that registers the device with the push server, passes the returned socket credentials
 * to ImSocketService, and handles lists of received push messages. Registration runs on a
 * one-thread daemon scheduler that retries at a fixed delay. After it gets a valid entity, it
 * saves the entity to preferences, broadcasts bupm_socket_connect and shuts itself down. Received
 * messages are saved through PushMessageDao on a background thread; then, on the main thread,
 * notifications are shown, unread counts are posted on EventBus, results go to the Cordova
 * observers and delivery receipts are posted. Lookups of the user name try the in-memory
 * registerPushEntity first, then the JSON saved in preferences.
 */
package com.tellenia.bupm.plugins.socket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.event.SetMsgCountEvent;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.DeamonService;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.ImSocketService;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database.PushMessageDao;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushH5Info;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushNoticeMsg;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils.DeviceUtil;
import com.tellenia.bupm.plugins.socket.entity.PushAppInfo;
import com.tellenia.bupm.plugins.socket.entity.PushReceiptParam;
import com.tellenia.bupm.plugins.socket.entity.PushRegisterParam;
import com.tellenia.bupm.plugins.socket.entity.PushRegisterSocketEntity;
import com.m.cenarius.widget.LoginWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * @description 推送消息管理器
 */
public class PushMessageManager {

    /**
     * Filled by each registration run from the push config and the server reply. It stays null
     * until the first run parses the config; the receipt and update methods read it.
     */
    public PushRegisterSocketEntity registerPushEntity;

    private PushMessageDao pushMessageDao;

    private PushAppInfo appInfoDto;
    /**
     * Non-null only while a registration loop is set up; resetInfo shuts it down and clears it.
     */
    private ScheduledExecutorService scheduledTimer;
    /**
     * Set on entry to registerAndUnbindDevice and cleared in the task's finally block. A run that
     * returns early while offline never reaches that finally, so the flag stays set until a later
     * run gets through.
     */
    private boolean isRegist;
    private Context context;

    /**
     * Retry delay in milliseconds; the default 30 * 60 * 1000 is 1,800,000, that is 30 minutes.
     */
    private int registerTimeInterval = 30 * 60 * 1000;
    private static PushMessageManager instance;
    private boolean isPulling = false;

    private PushMessageManager(Context context) {
        this.context = context;
        pushMessageDao = PushMessageDao.getInstance();
    }

    public PushRegisterSocketEntity getRegisterPushEntity() {
        return registerPushEntity;
    }

    /**
     * Double-checked creation: only the first caller's context is kept, and later context
     * arguments are ignored.
     */
    public static PushMessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null) {
                    instance = new PushMessageManager(context);
                }
            }
        }
        return instance;
    }

    public PushMessageDao getPushMessageDao() {
        return pushMessageDao;
    }

    /**
     * 注册设备
     */
    private void registerAndUnbindDevice() {

        //防止多条线程同时进行注册
        if (isRegist) {
            return;
        }
        isRegist = true;
        // 注册前先关闭重连机制
        ImSocketService.closeConnection();
        clearRegisterInfo();
        // Cancels any earlier registration loop, so only one scheduler runs at a time.
        if (scheduledTimer != null) {
            resetInfo();
        }
        //初始化间隔时间，如果获取到了间隔时间则用上次的
        if (registerPushEntity != null)
            registerTimeInterval = registerPushEntity.getRetryInterval() != 0 ? registerPushEntity.getRetryInterval() * 60 * 1000 : 30 * 60 * 1000;

        // One daemon worker thread named from the pattern, for example
        // PushMessageManager-schedule-pool-1.
        scheduledTimer = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder()
                .namingPattern("PushMessageManager-schedule-pool-%d").daemon(true).build());

        // The first run starts at once; each later run starts registerTimeInterval ms after the
        // previous one ends, until resetInfo stops the executor.
        scheduledTimer.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                // When offline, this attempt is skipped but the schedule keeps running.
                if (!NetworkUtils.isNetworkConnected(context))
                    return;
                try {
                    // The entity is rebuilt from the saved app push config on every run; a parse
                    // error goes to the catch below, and the schedule retries.
                    JSONObject object = new JSONObject(TelleniaPreferenceManager.instance().getAppPushConfig(context));
                    registerPushEntity = JsonUtils.jsonToObject(object.toString(), PushRegisterSocketEntity.class);

                    /**
                     * 注册参数都通过接口配置获取
                     */
                    PushRegisterParam pushRegisterParam = new PushRegisterParam(context);
                    //将获取到的AppInfoDto赋值给发送注册请求所携带的参数
                    pushRegisterParam.appInfoDto = registerPushEntity.getAppInfoDto();

                    //将获取的UserGroupIds赋值给发送注册请求所携带的参数
                    if (TextUtil.isValidate(TelleniaPreferenceManager.instance().getUserGroupIds(context))) {
                        try {
                            // The user group ids are parsed as a JSON string array and replace the
                            // config's tag names.
                            List<String> tagNames = JSON.parseArray(TelleniaPreferenceManager.instance().getUserGroupIds(context), String.class);
                            // The group list replaces the config tag array with a new array of
                            // its own size. A parse error is caught and logged below.
                            registerPushEntity.setTagNames(tagNames.toArray(new String[tagNames.size()]));
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }
                    }
                    if (registerPushEntity.getTagNames() != null) {
                        pushRegisterParam.tagNames = registerPushEntity.getTagNames();
                    }

                    //将获取到的UserName赋值给发送注册请求所携带的参数
                    if (!TextUtil.isValidate(pushRegisterParam.userName)) {
                        pushRegisterParam.userName = AppConstants.PUSH_APP_NAME.replaceAll("\\.", "") + DeviceUtil.getUniqueID(context);
                        BupmApplication.application.pUserName = pushRegisterParam.userName;
                    }
                    // The entity always takes the application's pUserName, even when the parameter
                    // already had its own name.
                    registerPushEntity.setUserName(BupmApplication.application.pUserName);

                    String postParam = JsonUtils.objectToJson(pushRegisterParam);
                    LogUtil.i("posturl:" + AppConstants.PUSH_DEVICE_REGISTER_URL);
                    // A blocking POST on the scheduler thread.
                    InvokeResult result = CommonRequest.requestByJsonParam(context, "post", AppConstants.PUSH_DEVICE_REGISTER_URL, postParam, false, false);
                    //返回正确的值给socket 进行连接
                    if (result.status == InvokeResult.RESULT_OK) {
                        // Credentials are read from result.client. Missing fields become empty
                        // strings, or 0 for the port, through optString/optInt.
                        JSONObject object1 = new JSONObject(result.returnObject.toString());
                        JSONObject resultObject = object1.optJSONObject("result");
                        if (resultObject != null) {
                            JSONObject client = resultObject.optJSONObject("client");
                            if (client != null) {
                                registerPushEntity.setClientId(client.optString("clientId"));
                                registerPushEntity.setSecret(client.optString("secret"));
                                registerPushEntity.setDeviceId(client.optString("deviceId"));
                                registerPushEntity.setSocketUrl(client.optString("socketUrl"));
                                registerPushEntity.setSocketPort(client.optInt("socketPort"));
                            }
                        }
                        LogUtil.e("IMIM-->clientId:" + registerPushEntity.getClientId() + "  userName:" + registerPushEntity.getUserName());
                        LogUtil.e("IMIM-->deviceId:" + registerPushEntity.getDeviceId() + "  userName:" + registerPushEntity.getUserName());
                        LogUtil.e("IMIM-->secret:***" + "  userName:" + registerPushEntity.getUserName());
                        LogUtil.e("IMIM-->host:" + registerPushEntity.getSocketUrl() + "  userName:" + registerPushEntity.getUserName());
                        LogUtil.e("IMIM-->port:" + registerPushEntity.getSocketPort() + "  userName:" + registerPushEntity.getUserName());
                        // Only a valid entity ends the retries. It registers the socket client,
                        // saves the entity, notifies listeners and shuts down this executor. An
                        // invalid entity leaves the loop running for the next attempt.
                        if (registerPushEntity != null && registerPushEntity.isVailEntity()) {
                            ImSocketService.registerClient(registerPushEntity.getClientId(), registerPushEntity.getDeviceId(), registerPushEntity.getSecret(), registerPushEntity.getSocketUrl(), registerPushEntity.getSocketPort());
                            saveRegisterInfo();
                            context.sendBroadcast(new Intent("bupm_socket_connect"));
                            resetInfo();
                            LogUtil.e("IMIM-->GET SUCESS" + "result:" + (result.returnObject == null ? "null" : result.returnObject));
                        }
                    } else {
                        LogUtil.e("IMIM-->" + (result.returnObject != null ? result.returnObject.toString() : "推送注册出错"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("解析注册信息出错");
                } finally {
                    // Clears the guard after every run that reaches the try, whether it succeeded
                    // or failed.
                    isRegist = false;
                }
            }
        }, 0, registerTimeInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * The saved JSON is the fallback source of the user name and appInfoDto when
     * registerPushEntity is null.
     */
    private void saveRegisterInfo() {
        PushRegisterSocketEntity mEntity = registerPushEntity;
        if (mEntity != null) {
            String entityJson = JsonUtils.objectToJson(mEntity);
            TelleniaPreferenceManager.instance().savePushRegisterInfo(context, entityJson);
        }
    }

    private void clearRegisterInfo() {
        // Blank credentials and port 0 leave ImSocketService with no client to connect.
        ImSocketService.registerClient("", "", "", "", 0);
        TelleniaPreferenceManager.instance().savePushRegisterInfo(context, "");
    }

    /**
     * 取消注册定时器，重置注册
     */
    private void resetInfo() {
        if (scheduledTimer != null && !scheduledTimer.isShutdown()) {
            // shutdownNow also interrupts a run in progress, including the run that calls this
            // method after success.
            scheduledTimer.shutdownNow();
        }
        scheduledTimer = null;
    }

    /**
     * 保存推送消息列表,返回给H5 回执
     *
     * @param msgList
     */
    public void savePushList(final ArrayList<PushNoticeMsg> msgList) {
        // A null or empty list returns at once, with no save, callback or receipt.
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        // Filled with one entry per message, in the same order as msgList; delalWithMainThread
        // pairs the two lists by index.
        final List<PushH5Info> h5InfosList = new ArrayList<PushH5Info>();
        // Database writes run on an xUtils background task; the follow-up is posted back to the
        // main thread.
        x.task().run(new Runnable() {
            public void run() {
                for (PushNoticeMsg msg : msgList) {
                    msg.setValueToPushNoticeMsg();
                    msg.setReceiveTime(System.currentTimeMillis());
                    msg.setIsShowNotification(msg.showNotify);
                    PushH5Info info = new PushH5Info();
                    boolean result = pushMessageDao.saveOrUpdate(msg);
                    info.setAddDaoSuccess(result);
                    h5InfosList.add(info);
                }
                x.task().post(new Runnable() {
                    public void run() {
                        delalWithMainThread(h5InfosList, msgList);
                    }
                });
            }
        });
    }

    /**
     * Only messages saved successfully get a notification, an unread check and a receipt id;
     * failed entries are still sent to H5, but without user fields. Example: content "unread = 5"
     * has its spaces removed to "unread=5", splits into ["unread","5"], and posts count 5 for
     * BUPM-Phone-Message.
     */
    private void delalWithMainThread(List<PushH5Info> h5InfosList, ArrayList<PushNoticeMsg> msgList) {
        ArrayList<String> deliveryIds = new ArrayList<String>();
        for (int i = 0; i < h5InfosList.size(); i++) {
            PushH5Info info = h5InfosList.get(i);
            if (info.isAddDaoSuccess()) {
                PushNoticeMsg msg = msgList.get(i);
                if (msg != null) {
                    deliveryIds.add(msg.getDeliveryId());
                    setValueToPushH5Info(info, msg);
                    PushNoticeManager.getInstance(context).showNotification(msg);
                    String messages = msg.getContent();
                    if (!TextUtils.isEmpty(messages) && messages.contains("unread")) {
                        String messageTitle = messages.replaceAll(" ", "");
                        String[] content = messageTitle.split("=");
                        // Content with more than one '=' (for example "unread=a=b") gives three
                        // parts and is ignored; a non-numeric count is caught and logged.
                        if (content != null && content.length == 2) {
                            String title = content[0];
                            String num = content[1];
                            try {
                                int unRead = Integer.parseInt(num);
                                if ("unread".equals(title)) {
                                    showMsgFlag("BUPM-Phone-Message", unRead);
                                    LogUtil.e("接收到推送未读数:" + num);
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.toString());
                            }
                        }
                    }
                }
            }
        }
        // Observers are called before the receipt request starts.
        sendCallbackForH5(h5InfosList);
        sendReceipt(deliveryIds.toArray(new String[deliveryIds.size()]));

    }

    private void showMsgFlag(String poppage, int num) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new SetMsgCountEvent(poppage, num));
    }

    private void setValueToPushH5Info(PushH5Info info, PushNoticeMsg msg) {
        info.setUserName(msg.getUserName());
        info.setMenuCode(msg.getMenuCode());
        info.setNum(msg.getNum());
    }


    private void sendCallbackForH5(List<PushH5Info> h5InfosList) {
        String value = JsonUtils.objectToJsonForexclude(h5InfosList);
        LogUtil.v("返回推送监听的数据给H5：" + value);
        // Every registered observer gets the same JSON; keepCallback lets the same callback
        // receive later results.
        Iterator it = BupmApplication.notificationObservers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CallbackContext> entry = (Map.Entry<String, CallbackContext>) it.next();
            PluginResult result = new PluginResult(PluginResult.Status.OK, value);
            result.setKeepCallback(true);
            entry.getValue().sendPluginResult(result);
        }
    }

    /**
     * Posts one receipt covering all delivery ids. appInfoDto comes from the in-memory entity, or
     * else from the saved entity if that is valid; otherwise the receipt is sent without it.
     */
    public void sendReceipt(final String[] deliveryIds) {
        if (deliveryIds == null || deliveryIds.length == 0) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... voids) {
                PushReceiptParam pushReceiptParam = new PushReceiptParam();
                pushReceiptParam.deliveryIds = deliveryIds;
                if (registerPushEntity != null && registerPushEntity.getAppInfoDto() != null) {
                    pushReceiptParam.appInfoDto = registerPushEntity.getAppInfoDto();
                } else {
                    String registerInfo = TelleniaPreferenceManager.instance().getPushRegisterInfo(context);
                    if (TextUtil.isValidate(registerInfo)) {
                        PushRegisterSocketEntity mEntity = JsonUtils.jsonToObject(registerInfo, PushRegisterSocketEntity.class);
                        if (mEntity != null && mEntity.isVailEntity()) {
                            pushReceiptParam.appInfoDto = mEntity.getAppInfoDto();
                        }
                    }
                }
                String postParam = JsonUtils.objectToJson(pushReceiptParam);
                InvokeResult result = null;
                try {
                    // Request exceptions are logged and leave result null, so nothing more
                    // happens.
                    result = CommonRequest.requestByJsonParam(context, "post", AppConstants.PUSH_RECEIPT_URL, postParam, true, false);
                } catch (Exception e) {
                    LogUtil.e("IMIM-->", e);
                }
                if (result != null) {
                    int status = result.status;
                }
                if (result != null && result.returnObject != null) {
                    try {
                        JSONObject resultObject = new JSONObject(result.returnObject.toString());
                        String ret = resultObject.optString("status");
                        // A status of "0" in the response body counts as a successful receipt; any
                        // other value, or bad JSON, is logged as a failure.
                        if ("0".equals(ret)) {
                            LogUtil.e("IMIM-->发送回执成功");
                        } else {
                            Log.e("push", "发送回执失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("push", "发送回执失败");
                    }
                }
                return null;
            }
        }.execute();
    }


    /**
     * 根据pushSwitch switch true 开启服务  false 关闭服务
     */
    public boolean startOrStopPushService() {
        int pushSwitchState = TelleniaPreferenceManager.instance().getPushSwitchStatus(context);
        boolean isObtainMessage = false;
        // A switch value of 0 means push is on: start the services and return true. Any other
        // value stops them and returns false.
        if (0 == pushSwitchState) {
            startImService();
            isObtainMessage = true;
        } else {
            stopPushServer();
            isObtainMessage = false;
        }
        return isObtainMessage;
    }

    private void startImService() {
        LogUtil.e("IMIM-->启动ImSocketService服务");
        Intent bootIntent = new Intent(context, ImSocketService.class);
        context.startService(bootIntent);
        context.startService(new Intent(context, DeamonService.class));
        // The connection is checked after both services are asked to start.
        ImSocketService.checkConnection();
    }

    private void stopPushServer() {
        LogUtil.e("IMIM-->关闭ImSocketService服务");
        Intent bootIntent = new Intent(context, ImSocketService.class);
        context.stopService(bootIntent);
        context.stopService(new Intent(context, DeamonService.class));
        ImSocketService.closeConnection();
    }

    /**
     * 更新用户名下对应菜单代码的消息的推送消息是否被查看过为已查看
     *
     * @param menuCode
     */
    public void updatePushNoticeMsg(String menuCode) {
        // Marks as viewed the messages for this menu code under the current user. If there is no
        // in-memory entity, the user name comes from the saved registration JSON; if that is
        // invalid too, nothing changes.
        if (registerPushEntity != null)
            pushMessageDao.updateMsg(registerPushEntity.getUserName(), menuCode);
        else {
            String registerInfo = TelleniaPreferenceManager.instance().getPushRegisterInfo(context);
            if (TextUtil.isValidate(registerInfo)) {
                PushRegisterSocketEntity mEntity = JsonUtils.jsonToObject(registerInfo, PushRegisterSocketEntity.class);
                if (mEntity != null)
                    pushMessageDao.updateMsg(mEntity.getUserName(), menuCode);
            }
        }
    }

    /**
     * Same fallback as above, but marks every message of the user.
     */
    public void updatePushNoticeMsg() {
        if (registerPushEntity != null)
            pushMessageDao.updateMsg(registerPushEntity.getUserName());
        else {
            String registerInfo = TelleniaPreferenceManager.instance().getPushRegisterInfo(context);
            if (TextUtil.isValidate(registerInfo)) {
                PushRegisterSocketEntity mEntity = JsonUtils.jsonToObject(registerInfo, PushRegisterSocketEntity.class);
                if (mEntity != null)
                    pushMessageDao.updateMsg(mEntity.getUserName());
            }
        }
    }

    /**
     * Same fallback, using the DAO's phone-message update.
     */
    public void updatePhoneMessagePushNoticeMsg() {
        if (registerPushEntity != null)
            pushMessageDao.updatePhoneMessageMsg(registerPushEntity.getUserName());
        else {
            String registerInfo = TelleniaPreferenceManager.instance().getPushRegisterInfo(context);
            if (TextUtil.isValidate(registerInfo)) {
                PushRegisterSocketEntity mEntity = JsonUtils.jsonToObject(registerInfo, PushRegisterSocketEntity.class);
                if (mEntity != null)
                    pushMessageDao.updatePhoneMessageMsg(mEntity.getUserName());
            }
        }
    }

    /**
     * 取得当前用户的所有未读消息
     *
     * @return 当前用户的所有未读消息
     */
    public ArrayList<PushNoticeMsg> findCurrentUnReadPushNoticeMsg() {
        // Both sources need a valid user name; otherwise an empty list is returned, never null.
        if (registerPushEntity != null && TextUtil.isValidate(registerPushEntity.getUserName())) {
            return pushMessageDao.findUserUnReadMsg(registerPushEntity.getUserName(), 0);
        } else {
            String registerInfo = TelleniaPreferenceManager.instance().getPushRegisterInfo(context);
            if (TextUtil.isValidate(registerInfo)) {
                PushRegisterSocketEntity mEntity = JsonUtils.jsonToObject(registerInfo, PushRegisterSocketEntity.class);
                if (mEntity != null && TextUtil.isValidate(mEntity.getUserName())) {
                    return pushMessageDao.findUserUnReadMsg(mEntity.getUserName(), 0);
                }
            }
        }
        return new ArrayList<PushNoticeMsg>();
    }

    /**
     * Starts or stops the services first, then registers only when the switch is 0. Without an
     * access token, the stored user name is cleared, so registration goes ahead as a guest.
     */
    public void reRegisterPush() {
        startOrStopPushService();
        if (TelleniaPreferenceManager.instance().getPushSwitchStatus(context) == 0) {
            if (!TextUtil.isValidate(LoginWidget.getAccessToken())) {
                LogUtil.i("以游客身份注册推送平台拉取消息");
                BupmApplication.application.pUserName = null;
            } else {
                LogUtil.i("以用户身份注册推送平台并接取消息");
            }
            registerAndUnbindDevice();
        }
    }
}
