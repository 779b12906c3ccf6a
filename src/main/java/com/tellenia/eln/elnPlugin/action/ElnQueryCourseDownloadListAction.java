/*
 * Lists download records by state: argument 0 selects records still downloading and 1 selects
 * finished ones. In a background task, the chosen list from ElnDBCourseUtil is turned into JSON by
 * JsonUtils, parsed into a JSONArray, and sent with code 1 through setMainCallback. A call with
 * the wrong number of arguments gets code 0 at once.
 */
package com.tellenia.eln.elnPlugin.action;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.x;

/**
 * 查询下载列表
 * <p>
 * 0  正在下载，1下载完成
 */
public class ElnQueryCourseDownloadListAction implements ElnBasePluginAction {

    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin cordovaPlugin) throws Exception {
        if (args != null && args.length() == 1) {
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing or non-numeric argument becomes -1. That value matches neither
                        // branch below, so list stays null.
                        int type = args.optInt(0, -1);
                        List<ElnCourseDownloadEntity> list = null;
                        if (type == 0) {
                            list = ElnDBCourseUtil.get().getLoadingModulList();
                        } else if (type == 1) {
                            list = ElnDBCourseUtil.get().getLoadedModulList();
                        }
                        // A null list, whether from an unmatched type such as 2 or from the
                        // database helper, is answered as a success with an empty array rather
                        // than as an error.
                        if (list != null) {
                            String json = JsonUtils.turnElnCourseDownloadEntityToJson(list);
                            JSONArray jsonArray = new JSONArray(json);
                            BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, jsonArray, "成功"));
                        } else {
                            BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(1, new JSONArray(), "成功"));
                        }
                    } catch (Exception e) {
                        // Query or parsing failures are reported as code 0 with a null payload.
                        e.printStackTrace();
                        BupmUtils.getInstance().setMainCallback(callbackContext, BupmUtils.getInstance().getResultJson(0, null, "失败"));
                    }
                }
            });
        } else {
            callbackContext.success(BupmUtils.getInstance().getResultJson(0, null, "失败"));
        }
    }
}
