/*
 * Returns every stored learning reminder to the caller as a JSON array, with the query and
 * conversion done in a task handed to xUtils' task controller. The list from ElnLRAlarmManager's
 * reminder database helper is turned into JSON text by JsonUtils and parsed back into a JSONArray.
 * That array is wrapped by BupmUtils.getResultJson with code 1 and delivered through
 * setMainCallback.
 */
package com.tellenia.eln.elnPlugin.action;

import android.text.TextUtils;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnLREntity;
import com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.x;

/**
 * 获取课程的所有学习提醒方法
 */
public class ElnGetAllReminddAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray params, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ElnLREntity> list = ElnLRAlarmManager.getInstance().getElnLearnRemindDBUtils().queryLearRemindAllList();
                    // A null list is still a success, answered with code 1 and an empty array
                    // rather than code 0.
                    if (list != null) {
                        String jsonMenue = JsonUtils.objectToJson(list);
                        // An empty serialization is replaced by "", which the JSONArray
                        // constructor rejects with a JSONException, so that case goes to the catch
                        // below and is reported as code 0 with a null payload.
                        JSONArray jsArray1 = new JSONArray(TextUtils.isEmpty(jsonMenue) ? "" : jsonMenue);
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, jsArray1, "成功"));
                    } else {
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, new JSONArray(), "成功"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                }
            }
        });
    }
}
