package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.R;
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

/** Password login against the server stand-in, with its account 13800000001 / 135790. */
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
}
