package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.view.XRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The older login screen (account tab and phone tab). Nothing in the app starts it now, so it is
 * started without extras, after a launch that has kept the app config and a remembered account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private LoginActivity activity;

    @Before
    public void launchedBefore() throws Exception {
        FreshProcess.start();
        TelleniaPreferenceManager.instance().saveAppConfig(app, "{\"systemConfig\":{\"loginPageFixSwitch\":\"1\"}}");
        TelleniaPreferenceManager.instance().saveDisplayUserAccount(app, "13800000000");
        server = new LocalServer().answer("/uim/captcha/id", "c1").point();
        activity = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        final View captcha = activity.findViewById(R.id.check_img);
        assertTrue(LocalServer.waitUntil(() -> captcha.getVisibility() == View.VISIBLE));
    }

    @After
    public void stopServer() {
        server.close();
    }

    private void login(String account, String password, String code) {
        activity.mAccount.setText(account);
        activity.mPassword.setText(password);
        activity.mCheckNumber.setText(code);
        activity.mLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phoneLogin(String phone, String code) {
        ((EditText) activity.findViewById(R.id.getPhoneNumEt)).setText(phone);
        ((EditText) activity.findViewById(R.id.getPhoneNumCheckEt)).setText(code);
        activity.mLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRememberedAccountIsShownAndEmptyFieldsAreRefusedOnBothTabs() {
        assertEquals("13800000000", activity.mAccount.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fixSwitchLl).getVisibility());

        login("13800000000", "", "ab12");
        assertEquals(app.getString(R.string.password_is_not_null), ShadowToast.getTextOfLatestToast());
        login("", "pw1", "ab12");
        assertEquals(app.getString(R.string.account_is_not_null), ShadowToast.getTextOfLatestToast());
        login("13800000000", "pw1", "");
        assertEquals(app.getString(R.string.catcha_edit_is_not_null), ShadowToast.getTextOfLatestToast());

        ((XRadioGroup) activity.findViewById(R.id.loginTabRg)).check(R.id.phoneNumRbt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phoneNumLoginLl).getVisibility());
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.getPhoneNumEt)).getText().toString());
        phoneLogin("", "123456");
        assertEquals(app.getString(R.string.phone_num_is_not_null), ShadowToast.getTextOfLatestToast());
        phoneLogin("13800000000", "");
        assertEquals(app.getString(R.string.catcha_edit_is_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.request("/uim/oauth/token"));
    }

    @Test
    public void anAccountLoginGoesThroughTheAgreementAndCloses() throws Exception {
        server.answer("/uim/oauth/token", "{\"access_token\":\"t1\"}")
                .answer("/dealer/pwdLock", "{\"success\":true,\"returnObject\":{\"authType\":\"password\","
                        + "\"isShowUserAgreement\":true,\"dealerInfo\":{\"dealerNo\":\"D001\"}}}");
        login("13800000000", "pw1", "ab12");
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(LocalServer.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult agreement = shadow.getNextStartedActivityForResult();
        assertEquals(UserAgreementLoginedActivity.class.getName(), agreement.intent.getComponent().getClassName());
        assertFalse(agreement.intent.getBooleanExtra(UserAgreementLoginedActivity.KEY_IS_PREVIEW, true));
        String token = server.request("/uim/oauth/token");
        assertTrue(token, token.contains("username=13800000000") && token.contains("password=pw1")
                && token.contains("captchaId=c1") && token.contains("captcha=ab12"));
        assertEquals("D001", TelleniaPreferenceManager.instance().getUserAccount(app));

        shadow.receiveResult(agreement.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(BupmApplication.application.islogined);
    }

    @Test
    public void aWrongSmsCodeOnThePhoneTabShowsTheServersReason() throws Exception {
        server.answer("/uim/oauth/token", "{\"error_msg\":\"验证码错误\"}");
        ((XRadioGroup) activity.findViewById(R.id.loginTabRg)).check(R.id.phoneNumRbt);
        phoneLogin("13800000000", "123456");
        assertTrue(LocalServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        String login = server.request("/uim/oauth/token");
        assertTrue(login, login.contains("loginType=sms") && login.contains("password=123456"));
        assertFalse(activity.isFinishing());
    }
}
