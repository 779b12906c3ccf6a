/*
 * Looks up the stored download status of several courses in one call. The first argument is an
 * array of course ids and the optional second argument is a download type. In a background task,
 * each non-empty id is queried through ElnDBCourseUtil for its "status" column, and the answer is
 * a JSON array of objects holding courseId and status, wrapped with code 1. A call with no
 * arguments gets code 0 straight away.
 */
package com.tellenia.eln.elnPlugin.action;

import android.text.TextUtils;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.table.DbModel;
import org.xutils.x;

/**
 * 获取课程下载状态
 */
public class ElnGetCourseDownloadStatusAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        if (args != null && args.length() > 0) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray params = args.optJSONArray(0);
                        // optInt falls back to 0 when the second element is missing or not
                        // numeric, so a call such as [["a","b"]] queries download type 0.
                        int downType = args.optInt(1, 0);
                        if (params != null && params.length() > 0) {
                            JSONArray result = new JSONArray();
                            for (int index = 0; index < params.length(); index++) {
                                String id = params.optString(index);
                                // Empty ids are skipped without adding an entry, so the result can
                                // be shorter than the input; for example, ["a", "", "b"] yields
                                // two objects.
                                if (!TextUtils.isEmpty(id)) {
                                    DbModel model = ElnDBCourseUtil.get().queryDownLoadBeanById(id, downType, "status");
                                    // A course with no stored record, or with no value in the
                                    // status column, is reported with status 0.
                                    int status = 0;
                                    if (model != null) {
                                        status = model.getInt("status", 0);
                                    }
                                    JSONObject json = new JSONObject();
                                    json.put("courseId", id);
                                    json.put("status", status);
                                    result.put(json);
                                }
                            }
                            BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, result, "成功"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                    }
                }
            });
        } else {
            // This reply goes out directly on the calling thread, unlike the replies from the
            // task, which go through setMainCallback.
            callbackContext.success(BupmUtils.getInstance().getResultJson(0, null, "失败"));
        }
    }
}
