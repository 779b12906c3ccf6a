/*
 * Returns the learning reminders stored for one course id, with all argument checks done inside a
 * background task. The list comes from ElnLRAlarmManager's reminder database helper. It is
 * serialized by JsonUtils, parsed into a JSONArray, and sent with code 1 through setMainCallback.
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
 * eln查询课程学习提醒方法
 */
public class ElnQueryCourseStudyRemindAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Because the checks happen inside the task, even a wrong argument count
                        // gets its code-0 reply through setMainCallback rather than directly.
                        if (args != null && args.length() == 1) {
                            String courseId = args.optString(0);
                            if (!TextUtils.isEmpty(courseId)) {
                                List<ElnLREntity> list = ElnLRAlarmManager.getInstance().getElnLearnRemindDBUtils().queryLearRemindByCourseID(courseId);
                                // An empty result counts as a failure here: a course with no
                                // reminders gets code 0 and a null payload, not an empty array.
                                if (list != null && list.size() > 0) {
                                    String json = JsonUtils.objectToJson(list);
                                    JSONArray jsonArray = new JSONArray(TextUtils.isEmpty(json) ? "" : json);
                                    BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, jsonArray, "成功"));
                                } else {
                                    BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                                }
                                // Returning here skips the generic failure reply below, so a
                                // non-empty id gets only the reply chosen above.
                                return;
                            }
                        }
                        // Reached when args is null, holds other than one element, or holds an
                        // empty id.
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                    }
                }
            });
    }
}
