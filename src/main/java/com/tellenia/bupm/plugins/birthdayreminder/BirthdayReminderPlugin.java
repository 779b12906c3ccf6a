/*
 * A Cordova plugin that opens BirthdayRemindActivity from JavaScript and picks what it shows
 * through the int extra "type". The showBirthdayReminder action launches it with a type and two
 * strings taken from the arguments, and showBirthdayOverdue launches it with type -1 only. Any
 * other action returns false, which Cordova reports back as an invalid action.
 */
package com.tellenia.bupm.plugins.birthdayreminder;

import android.content.Intent;
import android.util.Log;

import com.tellenia.bupm.activity.BirthdayRemindActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BirthdayReminderPlugin extends CordovaPlugin {

    protected final static String TAG = BirthdayReminderPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e(TAG, "action  >>>   " + action);
        if ("showBirthdayReminder".equals(action)) {//生日倒计时
            Log.e(TAG, "args  >>>   " + args.toString());
            this.showBirthdayReminder(callbackContext, args);
            // Returning true only marks the action as recognized; callbackContext is never
            // answered, so JavaScript receives no result.
            return true;
        } else if ("showBirthdayOverdue".equals(action)) {//已过生日
            this.showBirthdayOverdue(callbackContext, args);
            return true;
        }
        return false;
    }

    private void showBirthdayReminder(CallbackContext callbackContext, JSONArray args) {
        int remindType = 3;
        String next = "";
        String month = "";
        // Arguments are read by position: an int at 0 and strings at 1 and 2. A JSONException
        // stops the reading and leaves later fields at their defaults, so [2] alone yields type 2
        // with empty next and month.
        try {
            remindType = args.getInt(0);
            next = args.getString(1);
            month = args.getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(cordova.getActivity(), BirthdayRemindActivity.class);
        intent.putExtra("type", remindType);
        intent.putExtra("next", next);
        intent.putExtra("month", month);
        cordova.getActivity().startActivity(intent);
    }

    private void showBirthdayOverdue(CallbackContext callbackContext, JSONArray args) {
        Intent intent = new Intent(cordova.getActivity(), BirthdayRemindActivity.class);
        intent.putExtra("type", -1);
        cordova.getActivity().startActivity(intent);
    }
}
