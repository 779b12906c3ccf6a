/*
 * Adds a study reminder from one JSON argument on a background task, scheduling its alarm and
 * saving it, and answers 1 on success or 0 on any failure.
 */
package com.tellenia.eln.elnPlugin.action;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnLREntity;
import com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager;
import com.tellenia.eln.utils.ElnOtherutil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.x;

public class ElnAddRemindAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin plugin) throws Exception {
        // Exactly one argument, the reminder JSON, is accepted; anything else answers 0 at once
        // without doing work.
        if (args == null || args.length() != 1) {
            callbackContext.success(0);
        } else {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s = args.getString(0);
                        ElnLREntity elnLR = JSON.parseObject(s, ElnLREntity.class);
                        // Every reminder added here is stored with type 2, whatever the JSON said.
                        elnLR.setType(2);
                        ElnLRAlarmManager.getInstance().addAlarmAndDB(cordova.getActivity(),elnLR);

                        // 返回给前段
                        BupmUtils.getInstance().setMainCallback(callbackContext, 1);
                    } catch (Exception e) {
                        // Any exception, including a JSON parse failure, ends with answer 0 below;
                        // the message is checked first for the duplicate-time case.
                        e.printStackTrace();
                        String message = e.getMessage();
                        // Only this exact message triggers a toast, and the toast is posted to the
                        // UI thread because the catch runs on the background task.
                        if ("相同的课程不可以设置相同时间的提醒".equals(message)) {
                            x.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    ElnOtherutil.showToast(cordova.getActivity(), "相同的课程不可以设置相同时间的提醒" ,800);

                                }
                            });
                        }
                        //返回给前段
                        BupmUtils.getInstance().setMainCallback(callbackContext, 0);
                    }
                }
            });

        }
    }
}
