/*
 * Handles two web-page actions: one builds a NotificationEntity and passes it to the shared
 * NotificationUtils with the float-window flag set first, the other closes the notification and
 * reports success. Other actions go to CordovaPlugin's own execute.
 */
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
        // Returns true without sending anything to the callback; the page's title and text are
        // handed on in the entity.
        if ("show_notification".equals(action)) {
            NotificationEntity entity = new NotificationEntity();
            // optString yields an empty string for a missing argument, so a call with no arguments
            // still builds an entity.
            entity.contentTitle = args.optString(0);
            entity.contentText = args.optString(1);
            NotificationUtils.getInstance().setShowFloatWindow(true).showNotification(entity);
            return true;
        } else if ("close_notification".equals(action)) {
            NotificationUtils.getInstance().closeNotification();
            callbackContext.success();
            return true;
        }
        // Unknown actions reach the CordovaPlugin default.
        return super.execute(action, args, callbackContext);
    }
}
