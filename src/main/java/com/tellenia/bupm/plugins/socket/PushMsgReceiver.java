/*
 * Receives a push broadcast whose "content" extra holds a JSON message, maps it to a PushNoticeMsg
 * and saves it through PushMessageManager as a one-element list. fixIsShowNotification reads the
 * raw JSON a second time to switch off the message's notification when the payload asks for that.
 * Any exception from parsing, the flag check or saving is logged and dropped, so a bad broadcast
 * saves nothing.
 */
package com.tellenia.bupm.plugins.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.entity.PushNoticeMsg;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class PushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = PushMsgReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String jsonMsg = intent.getStringExtra("content");
        LogUtil.v("广播接收到的jsonMsg数据： " + jsonMsg);
        try {
            PushNoticeMsg pushNoticeMsg = JsonUtils.jsonToObjectForexclude(jsonMsg, PushNoticeMsg.class);
            // Runs between mapping and saving, so the saved entity already carries the corrected
            // showNotify value.
            fixIsShowNotification(jsonMsg, pushNoticeMsg);
            if (pushNoticeMsg != null) {
                ArrayList<PushNoticeMsg> list = new ArrayList<PushNoticeMsg>();
                list.add(pushNoticeMsg);
                // The application context is passed rather than the receiver's own context.
                PushMessageManager.getInstance(context.getApplicationContext()).savePushList(list);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 解析推送内容的那个布尔值,来判断是否弹框...
     */
    public static void fixIsShowNotification(String jsonMsg, PushNoticeMsg pushNoticeMsg) {
        if (!TextUtils.isEmpty(jsonMsg)) {
            try {
                // Empty input, a missing "extrasDto" key, a non-object extrasDto or a missing flag
                // all leave showNotify unchanged.
                JSONObject jsonObject = new JSONObject(jsonMsg);
                if (jsonObject.has("extrasDto")) {
                    JSONObject jsonObjectextrasDto = jsonObject.optJSONObject("extrasDto");
                    // optJSONObject returns null when "extrasDto" is present but not an object.
                    if (jsonObjectextrasDto != null && jsonObjectextrasDto.has("isShowNotification")) {
                        // optString turns a JSON boolean false into "false", so both
                        // {"isShowNotification":false} and {"isShowNotification":"false"} clear
                        // showNotify; "true", "no" or any other value leave it as mapped.
                        if ("false".equals(jsonObjectextrasDto.optString("isShowNotification"))) {
                            pushNoticeMsg.showNotify = false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
