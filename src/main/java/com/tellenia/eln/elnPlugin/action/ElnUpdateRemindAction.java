/*
 * Updates a reminder from a JSON argument. It parses the single argument into an ElnLREntity with
 * fastjson and forces its type to 2. ElnLRAlarmManager then updates the alarm and the database on
 * a background task, and the call answers 1 on success or 0 on any exception.
 */
package com.tellenia.eln.elnPlugin.action;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnLREntity;
import com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.x;

public class ElnUpdateRemindAction implements ElnBasePluginAction {
    @Override
    public void exec(final JSONArray args, final CallbackContext callbackContext, final CordovaInterface cordova, CordovaPlugin webView) throws Exception{
        // Exactly one argument is accepted, anything else answers 0.
        if(args != null && args.length() == 1){
            x.task().run(new Runnable() {
                @Override
                public void run() {
                    try {
                        ElnLREntity entity= JSON.parseObject(args.getString(0),ElnLREntity.class);
                        // The type is set to 2 before the update, whatever the JSON held.
                        entity.setType(2);
                        ElnLRAlarmManager.getInstance().updateAlarmAndDB(cordova.getActivity(), entity);
                        BupmUtils.getInstance().setMainCallback(callbackContext, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error or a failed update lands here.
                        BupmUtils.getInstance().setMainCallback(callbackContext, 0);
                    }
                }
            });
        }else{
            callbackContext.success(0);
        }
    }
}
