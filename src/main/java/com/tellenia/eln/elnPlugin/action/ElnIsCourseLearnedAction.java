/*
 * Tells the caller whether one course has been finished, answering with the integer 1 or 0. The
 * action expects exactly one argument, the course id. It reads that course's play record through
 * ElnDBCourseUtil and checks its learn-finish flag.
 */
package com.tellenia.eln.elnPlugin.action;

import android.text.TextUtils;

import com.tellenia.eln.bean.ElnCoursePlayBean;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 判断某一个课程是否已经学习过的action
 */
public class ElnIsCourseLearnedAction implements ElnBasePluginAction {

    @Override
    public void exec(JSONArray params, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        boolean result = false;
        // Any other argument count, an empty id, or a course with no play record all fall through
        // to 0 rather than an error.
        if (params != null && params.length() == 1) {
            String courseId = params.optString(0);
            if (!TextUtils.isEmpty(courseId)) {
                ElnCoursePlayBean bean = ElnDBCourseUtil.get().queryCoursePlayBean(courseId);
                if (bean != null && bean.isLearnFinish()) {
                    result = true;
                }
            }
        }
        callbackContext.success(result ? 1 : 0);
    }
}
