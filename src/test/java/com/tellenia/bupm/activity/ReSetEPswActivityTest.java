package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.standin.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the login password, as the login opens it for an expired password (LoginBizHelper:
 * "dealerNo", "title", "from"), with the plain password fields; against the server stand-in from
 * the login of an account whose password has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class ReSetEPswActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ReSetEPswActivity activity;

    @Before
    public void open() throws Exception {
        FreshProcess.start();
        TelleniaPreferenceManager.instance().saveBussinessConfig(app, "{\"useNKeyBoard\":\"0\"}");
        Intent intent = new Intent(app, ReSetEPswActivity.class)
                .putExtra("dealerNo", "13800000000")
                .putExtra("title", "修改登录密码")
                .putExtra("from", "login");
        activity = Robolectric.buildActivity(ReSetEPswActivity.class, intent).setup().get();
    }

    private void submit(String old, String fresh, String again) {
        ((EditText) activity.findViewById(R.id.set_originalpsw_edit)).setText(old);
        ((EditText) activity.findViewById(R.id.set_npsw_edit2)).setText(fresh);
        ((EditText) activity.findViewById(R.id.reset_npsw_edit2)).setText(again);
        activity.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void emptyOrDifferingPasswordsAreRefused() {
        assertEquals("修改登录密码", ((android.widget.TextView) activity.findViewById(R.id.title)).getText().toString());
        submit("", "654321", "654321");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "", "654321");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "654321", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit("123456", "654321", "654320");
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldPasswordIsCheckedAndTheNextLoginTakesTheNewOne() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.passwordLogin(server, "13815150001", "135790");
            AppStart.click("确定");
            activity = (ReSetEPswActivity) AppStart.settle();

            submit("000000", "579135", "579135");
            AppStart.settle();
            assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
            submit("135790", "579135", "579135");
            AppStart.settle();
            assertTrue(AppStart.opened().contains(ModifyPassSuccessActivity.class));

            AppStart.passwordLogin(server, "13815150001", "135790");
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(AppStart.passwordLogin(server, "13815150001", "579135").isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingAsksFirstAndOnlyConfirmingLeaves() {
        activity.findViewById(R.id.relate_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CommonDialog && ask.isShowing());

        ask.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.relate_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
