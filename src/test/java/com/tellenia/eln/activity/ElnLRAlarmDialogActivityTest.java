package com.tellenia.eln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.login.PasswordLoginActivity;
import com.tellenia.bupm.view.LableEdit;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.activity.cordova.ElnOtherWebViewActivity;
import com.tellenia.eln.receiver.ElnBootReceiver;
import com.tellenia.standin.server.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** A study reminder that a page set with addRemind fires: the receiver opens this dialog. */
@RunWith(RobolectricTestRunner.class)
public class ElnLRAlarmDialogActivityTest {

    private ElnPage page;
    private ShadowAlarmManager alarms;
    private long time;

    @Before
    public void setUp() throws Exception {
        page = new ElnPage();
        alarms = shadowOf((AlarmManager) page.app.getSystemService(Context.ALARM_SERVICE));
        time = System.currentTimeMillis() + 3600000L;
    }

    @After
    public void tearDown() {
        page.stopServers();
    }

    /** Sets a reminder for "Fire drill", lets its alarm go off and opens what the receiver starts. */
    private ElnLRAlarmDialogActivity fire() throws Exception {
        return fire("c7", "Fire drill");
    }

    private ElnLRAlarmDialogActivity fire(String courseId, String title) throws Exception {
        JSONObject remind = new JSONObject();
        remind.put("courseId", courseId);
        remind.put("notificationId", "n-first");
        remind.put("remindTime", time);
        remind.put("title", title);
        page.call("addRemind", new JSONArray().put(remind.toString()).toString());
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page.app).getNextStartedActivity();
        assertEquals(ElnLRAlarmDialogActivity.class.getName(), intent.getComponent().getClassName());
        return ElnPage.open(ElnLRAlarmDialogActivity.class, intent);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aReminderThatGoesOffShowsItsCourse() throws Exception {
        fire();
        assertEquals("学习提醒", shadowOf(dialog()).getTitle().toString());
        assertEquals("您设置的时间到了，请学习课程《Fire drill》", shadowOf(dialog()).getMessage().toString());
        // the reminder that went off is no longer listed
        String all = page.call("getAllRemind", "[]").getMessage();
        assertEquals(0, new JSONObject(all).getJSONArray("result").length());
    }

    @Test
    public void remindInTwoHoursSetsTheAlarmAgainAndComesBackFromTheServersList() throws Exception {
        final AppServer server = AppServer.start(page.app.getString(R.string.server_url));
        try {
            // the learner logs in with the stand-in's account
            Activity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
            ElnPage.waitFor(() -> server.lastCaptcha() != null);
            login.findViewById(R.id.iv_select_agreement).performClick();
            ((LableEdit) login.findViewById(R.id.label_et_phone)).getEditText().setText("13800000001");
            ((LableEdit) login.findViewById(R.id.label_et_password)).getEditText().setText("135790");
            ((LableEdit) login.findViewById(R.id.label_et_code)).getEditText().setText(server.lastCaptcha());
            login.findViewById(R.id.btn_submit).performClick();
            ElnPage.waitFor(() -> LoginWidget.getAccessToken() != null);

            final ElnLRAlarmDialogActivity screen = fire("c104", "问候语");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(time + 2 * 3600000L, alarms.getNextScheduledAlarm().triggerAtTime);
            ElnPage.waitFor(() -> screen.isFinishing());
            assertTrue(screen.isFinishing());

            // after a restart the app sets its reminders from the server's list
            new ElnBootReceiver().onReceive(page.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            assertTrue(alarms.getScheduledAlarms().isEmpty());
            ElnPage.waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
            JSONObject remind = new JSONObject(page.call("getAllRemind", "[]").getMessage()).getJSONArray("result").getJSONObject(0);
            assertEquals("c104", remind.getString("courseId"));
            assertEquals(time + 2 * 3600000L, remind.getLong("remindTime"));
            assertEquals(time + 2 * 3600000L, alarms.getNextScheduledAlarm().triggerAtTime);
        } finally {
            server.stop();
        }
    }

    @Test
    public void startStudyingOpensTheCourseDetails() throws Exception {
        ElnLRAlarmDialogActivity screen = fire();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElnOtherWebViewActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("uri"), details.getStringExtra("uri").endsWith("module_elnBf/course/details?courseId=c7"));
        assertEquals("Fire drill", details.getStringExtra("title"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelClosesAndRefreshesTheLearningPage() throws Exception {
        ElnLRAlarmDialogActivity screen = fire();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals("refreshPage()", shadowOf(page.webView()).getLastEvaluatedJavascript());
    }
}
