package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.plugins.birthdayreminder.BirthdayReminderPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;

/** The page's birthday reminder opens BirthdayRemindActivity, which shows the countdown or that it is past. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayRemindActivityTest {

    private static Intent startedBy(String action, String args) throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BirthdayReminderPlugin plugin = new BirthdayReminderPlugin();
        plugin.initialize(new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return host;
            }

            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                host.startActivityForResult(intent, requestCode);
            }

            @Override
            public ExecutorService getThreadPool() {
                return null;
            }
        }, null);
        plugin.execute(action, new JSONArray(args), new CallbackContext("1", null));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void reminderShowsTheDaysLeftAndThePageLines() throws Exception {
        Intent intent = startedBy("showBirthdayReminder", "[2,\"明天：张三\",\"本月：3位\"]");
        assertEquals(BirthdayRemindActivity.class.getName(), intent.getComponent().getClassName());

        BirthdayRemindActivity activity = Robolectric.buildActivity(BirthdayRemindActivity.class, intent).setup().get();
        assertEquals("距离生日还有2天", ((TextView) activity.findViewById(R.id.tv_birthday_remind)).getText().toString());
        assertEquals("明天：张三", ((TextView) activity.findViewById(R.id.tv_birthday_next)).getText().toString());
        assertEquals("本月：3位", ((TextView) activity.findViewById(R.id.tv_birthday_month)).getText().toString());

        activity.findViewById(R.id.btn_birthday_close).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void overdueShowsThatTheBirthdayIsPast() throws Exception {
        Intent intent = startedBy("showBirthdayOverdue", "[]");
        BirthdayRemindActivity activity = Robolectric.buildActivity(BirthdayRemindActivity.class, intent).setup().get();
        assertEquals("生日已过", ((TextView) activity.findViewById(R.id.tv_birthday_remind)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_birthday_next).getVisibility());
    }
}
