/*
 * Returns the cached course detail text for one course id, taken from that course's type-0
 * download record. The lookup runs in a background task. The caller receives a plain string
 * through setMainCallback: either the stored detail string, or an empty string when the id can't
 * be read or no record exists.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.x;

/**
 * 获取课程详情
 */
public class ElnLoadCacheModelAction implements ElnBasePluginAction {

    private static final String TAG = ElnLoadCacheModelAction.class.getSimpleName();

    @Override
    public void exec(final JSONArray params, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        // A call with anything other than exactly one argument gets an empty success with no
        // payload, not the empty string.
        if (params != null && params.length() == 1) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    String data = "";
                    try {
                        // The inner try catches only the JSONException from getString. The outer
                        // finally still sends whatever data holds if the database call throws
                        // anything else.
                        try {
                            String courseId = params.getString(0);
                            ElnCourseDownloadEntity entity = ElnDBCourseUtil.get().queryDownLoadBeanById(courseId, 0);
                            if (entity != null) {
                                data=entity.getCourseDetilsStr();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } finally {
                        BupmUtils.getInstance().setMainCallback(callbackContext, data);
                    }
                }
            });
        } else {
            callbackContext.success();
        }
    }

}
