/*
 * Exposes four Cordova actions that add, remove, list and clear calendar reminders through the
 * CalendarNoticeManager singleton. Each reminder travels as an AlarmTaskNoticeEntity whose
 * attributeContent holds JSON text; the add action accepts one object or an array of objects,
 * picked by the first character through getJSONType. Replies always go through
 * callbackContext.success with getResultJson, even when adding or removing fails, so callers must
 * read the result body rather than wait for the error callback. execute returns true for every
 * action name.
 */
package com.tellenia.bupm.plugins.localnotification;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenia.bupm.entity.AlarmTaskNoticeEntity;
import com.tellenia.bupm.plugins.BasePlugin;
import com.tellenia.bupm.plugins.localnotification.alarm.CalendarNoticeManager;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 日历提醒插件
 */
public class LocalNotificationPlugin extends BasePlugin {
    protected static final String TAG = LocalNotificationPlugin.class.getSimpleName();

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        LogUtil.e("Action  >>>   " + action);
        if ("addNotification".equals(action)) {
            try {
                String jsonStr = args.getString(0);
                // Empty input gives -1, which matches none of the branches below, so it falls
                // through to the failure reply after the try.
                int jsonType = getJSONType(jsonStr);
                if (jsonType == 0) {
                    // 0 means the text starts with neither '{' nor '['; for example "abc" gives 0.
                    callbackContext.success(getResultJson(1, 1, "添加失败"));
                    return true;
                } else if (jsonType == 1) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    AlarmTaskNoticeEntity alarmTaskNoticeEntity = new AlarmTaskNoticeEntity();
                    // Parsing into a JSONObject first means malformed object text throws into the
                    // catch below and gets the failure reply instead of being stored.
                    alarmTaskNoticeEntity.attributeContent = jsonObject.toString();
                    CalendarNoticeManager.getInstance().showRepeatNotification(alarmTaskNoticeEntity);
                    callbackContext.success(getResultJson(1, 1, "添加成功"));
                    return true;
                } else if (jsonType == 2) {
                    // Every element must be an object: getJSONObject throws on a number or string
                    // element, and by then the earlier elements have already been passed to the
                    // manager even though the reply says failure.
                    JSONArray jsonArray = new JSONArray(args.getString(0));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AlarmTaskNoticeEntity alarmTaskNoticeEntity = new AlarmTaskNoticeEntity();
                        alarmTaskNoticeEntity.attributeContent = jsonObject.toString();
                        CalendarNoticeManager.getInstance().showRepeatNotification(alarmTaskNoticeEntity);
                    }
                    callbackContext.success(getResultJson(1, 1, "添加成功"));
                    return true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for -1 input and for any exception in the branches above.
            callbackContext.success(getResultJson(1, 1, "添加失败"));

        } else if ("removeNotification".equals(action)) {
            try {
                AlarmTaskNoticeEntity alarmTaskNoticeEntity = new AlarmTaskNoticeEntity();
                // The argument text is passed on as is, without the JSON parsing the add action
                // does.
                alarmTaskNoticeEntity.attributeContent = args.getString(0);
                boolean isDelete = CalendarNoticeManager.getInstance().deleteAlarmTask(alarmTaskNoticeEntity);
                if (isDelete) {
                    callbackContext.success(getResultJson(1, 1, "移除成功"));
                } else {
                    // Removal failure carries 0 as the second value, whereas the add failure reply
                    // carries 1.
                    callbackContext.success(getResultJson(1, 0, "移除失败"));

                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.success(getResultJson(1, 0, "移除失败"));
            }
        } else if ("getNotification".equals(action)) {
            try {
                List<AlarmTaskNoticeEntity> list = CalendarNoticeManager.getInstance().findAlarmTasks();
                // A null list and an empty list get the same reply; the second argument then
                // becomes fixed text instead of the serialized list.
                if (list != null && list.size() > 0) {
                    // The entities go out as a JSON array string produced by Gson, not as a
                    // JSONArray.
                    callbackContext.success(getResultJson(1, new Gson().toJson(list).toString(), "通知获取成功"));
                } else {
                    callbackContext.success(getResultJson(1, "通知为空", "通知获取为空"));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.success(getResultJson(1, "通知为空", "通知获取失败"));

            }


        } else if ("removeAllNotification".equals(action)) {
            try {
                boolean isDelete = CalendarNoticeManager.getInstance().deleteAllAlarmTask();
                if (isDelete) {
                    callbackContext.success(getResultJson(1, 1, "移除成功"));
                } else {
                    callbackContext.success(getResultJson(1, 0, "移除失败"));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.success(getResultJson(1, 0, "移除失败"));

            }
        }
        // Unrecognized actions also end here and are reported to Cordova as handled.
        return true;
    }

    /**
     * 判断是JSONArray还是JSONObject
     *
     * @param str 待判断的字符串
     * @return -1 代表为空  0 代表都不是  1 代表JSONObject 2 代表JSONArray
     */
    public int getJSONType(String str) {
        // Null or "" must return before substring, which throws on an empty string.
        if (TextUtils.isEmpty(str)) {
            return -1;
        }

        final char[] strChar = str.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];
        LogUtil.d("getJSONType firstChar = " + firstChar);
        // Only the very first character counts, with no trimming: " [1]" yields 0 and "{oops"
        // yields 1, leaving real validation to the caller's parse.
        return (firstChar == '{') ? 1 : (firstChar == '[') ? 2 : 0;
    }
}
