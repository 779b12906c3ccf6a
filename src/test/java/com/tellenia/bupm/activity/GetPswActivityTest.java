package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.standin.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting a password by SMS code: the business password as the login opens it (LoginBizHelper:
 * "pwdType" 0, "title", "from"), with the plain password fields; the forgotten login password
 * from the change screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GetPswActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void missingCodeOrCardAndBadNewPasswordsAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        TelleniaPreferenceManager.instance().saveBussinessConfig(app, "{\"useNKeyBoard\":\"0\"}");
        Intent intent = new Intent(app, GetPswActivity.class)
                .putExtra("pwdType", 0)
                .putExtra("title", "修改业务密码")
                .putExtra("from", "login");
        GetPswActivity activity = Robolectric.buildActivity(GetPswActivity.class, intent).setup().get();

        fill(activity, "", "12345678", "123456", "123456");
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        fill(activity, "8888", "", "123456", "123456");
        assertEquals("请输入卡号!", ShadowToast.getTextOfLatestToast());
        fill(activity, "8888", "12345678", "12a456", "12a456");
        assertEquals("密码必须是纯数字", ShadowToast.getTextOfLatestToast());
        fill(activity, "8888", "12345678", "123456", "123457");
        assertEquals("密码不一致，请重新输入。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenLoginPasswordIsReplacedByCodeAndTheNextLoginChecksTheNewOne() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.passwordLogin(server, "13815150001", "135790");
            AppStart.click("确定");
            AppStart.settle();
            AppStart.click("忘记登录密码");
            GetPswActivity forgot = (GetPswActivity) AppStart.settle();
            ((EditText) forgot.findViewById(R.id.get_idcard_edit)).setText("110101199001011250");
            AppStart.click("发送验证码");
            assertTrue(LocalServer.waitUntil(() -> "发送成功。".equals(ShadowToast.getTextOfLatestToast())));
            String code = server.lastIdentifyingCode();

            // the resend countdown ticks in real time, so no settle() (it would wait it out) until the screen is gone
            fill(forgot, "000000", null, "246813", "246813");
            assertTrue(LocalServer.waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast())));
            fill(forgot, code, null, "123456", "123456");
            assertEquals("密码不少于6位，不能是相同或连续的字符", ShadowToast.getTextOfLatestToast());
            fill(forgot, code, null, "246813", "246813");
            assertTrue(LocalServer.waitUntil(forgot::isFinishing));
            AppStart.settle();
            assertTrue(AppStart.opened().contains(ModifyPassSuccessActivity.class));

            AppStart.passwordLogin(server, "13815150001", "135790");
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(AppStart.passwordLogin(server, "13815150001", "246813").isFinishing());
        } finally {
            server.stop();
        }
    }

    private static void fill(GetPswActivity activity, String code, String card, String password, String again) {
        ((EditText) activity.findViewById(R.id.get_account_edit)).setText(code);
        if (card != null) {
            ((EditText) activity.findViewById(R.id.get_account_num)).setText(card);
        }
        ((EditText) activity.findViewById(R.id.get_psw_edit)).setText(password);
        ((EditText) activity.findViewById(R.id.reget_psw_edit2)).setText(again);
        activity.findViewById(R.id.btn_ok).performClick();
    }
}
