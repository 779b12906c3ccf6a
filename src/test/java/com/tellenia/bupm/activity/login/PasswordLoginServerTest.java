package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GetPswActivity;
import com.tellenia.bupm.activity.ModifyPassSuccessActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.view.LableEdit;
import com.tellenia.standin.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Password login against the server stand-in, with its account 13800000001 / 135790, and the
 * accounts whose login info asks for a new password or an agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginServerTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the account, the password and the captcha that the screen shows, agrees and submits. */
    private void submit(Activity login, String password) {
        ((LableEdit) login.findViewById(R.id.label_et_phone)).getEditText().setText("13800000001");
        ((LableEdit) login.findViewById(R.id.label_et_password)).getEditText().setText(password);
        ((LableEdit) login.findViewById(R.id.label_et_code)).getEditText().setText(server.lastCaptcha());
        login.findViewById(R.id.btn_submit).performClick();
        AppStart.settle();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsInWithAToken() {
        Activity login = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), PasswordLoginActivity.class));
        login.findViewById(R.id.iv_select_agreement).performClick();

        submit(login, "000000");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(LoginWidget.getAccessToken());

        submit(login, "135790");
        assertTrue(login.isFinishing());
        assertTrue(LoginWidget.getAccessToken().matches("[0-9a-f]{32}"));
        assertEquals("80000001", TelleniaPreferenceManager.instance().getUserAccount(login));
    }

    @Test
    public void accountsWhoseLoginInfoAsksForANewPasswordArePromptedUntilTheyChangeIt() throws Exception {
        Activity login = AppStart.passwordLogin(server, "13815150001", "135790");
        assertTrue(AppStart.screen().contains("dialog: 温馨提示 | 您的登录密码已超过90天未修改，为了账户安全，请修改登录密码。 | 以后再说 | 确定"));
        AppStart.click("以后再说");
        AppStart.settle();
        assertTrue(login.isFinishing());

        login = AppStart.passwordLogin(server, "13815150002", "135790");
        assertTrue(AppStart.screen().contains("dialog: 温馨提示 | 您的初始业务密码是卡号后6位不安全，请先进行修改。 | 确定"));
        AppStart.click("确定");
        Activity change = AppStart.settle();
        assertTrue(change instanceof GetPswActivity);
        ((EditText) change.findViewById(R.id.get_idcard_edit)).setText("110101199001011269");
        AppStart.click("发送验证码");
        assertTrue(LocalServer.waitUntil(() -> server.lastIdentifyingCode() != null));
        ((EditText) change.findViewById(R.id.get_account_edit)).setText(server.lastIdentifyingCode());
        ((EditText) change.findViewById(R.id.get_psw_edit)).setText("864200");
        ((EditText) change.findViewById(R.id.reget_psw_edit2)).setText("864200");
        change.findViewById(R.id.btn_ok).performClick();
        assertTrue(LocalServer.waitUntil(change::isFinishing));
        AppStart.settle();
        assertTrue(AppStart.opened().contains(ModifyPassSuccessActivity.class));
        assertFalse(login.isFinishing());

        assertTrue(AppStart.passwordLogin(server, "13815150002", "135790").isFinishing());
    }

    @Test
    public void aPendingAgreementIsShownOnceAndAgreeingGoesOn() {
        Activity login = AppStart.passwordLogin(server, "13815150003", "135790");
        assertTrue(AppStart.screen().contains("| 不同意 | 同意"));
        assertFalse(login.isFinishing());
        AppStart.click("同意");
        AppStart.settle();
        assertTrue(login.isFinishing());

        assertTrue(AppStart.passwordLogin(server, "13815150003", "135790").isFinishing());
    }
}
