package com.tellenia.bupm.plugins;

import com.tellenia.bupm.common.utils.NotificationUtils;
import com.tellenia.bupm.entity.NotificationEntity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class NotificationPlugin extends CordovaPlugin {


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Returns true without sending anything to the callback; the entity is passed in with no
        // fields set.
        if ("show_notification".equals(action)) {
            NotificationEntity entity = new NotificationEntity();
            NotificationUtils.getInstance().setShowFloatWindow(true).showNotification(entity);
            return true;
        } else if ("close_notification".equals(action)) {
            // No return here, so after closing, the base execute still runs and decides the return
            // value.
            NotificationUtils.getInstance().closeNotification();
        }
        return super.execute(action, args, callbackContext);
    }
}
