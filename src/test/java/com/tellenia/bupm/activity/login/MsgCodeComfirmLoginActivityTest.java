package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.view.VerifyCodeView;
import com.tellenia.standin.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SMS code login, as the phone login opens it ("phone", "from", "isPhoneMyPhone"). */
@RunWith(RobolectricTestRunner.class)
public class MsgCodeComfirmLoginActivityTest {

    private LocalServer server;

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private MsgCodeComfirmLoginActivity open() throws Exception {
        server.answer("/uim/sms/loginCheckCode/13812345678", "{\"success\":true,\"returnObject\":{\"retCode\":0}}").point();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MsgCodeComfirmLoginActivity.class)
                .putExtra("phone", "13812345678").putExtra("from", LoginResultEvent.login_home_else).putExtra("isPhoneMyPhone", "0");
        MsgCodeComfirmLoginActivity activity = Robolectric.buildActivity(MsgCodeComfirmLoginActivity.class, intent).setup().get();
        assertTrue(LocalServer.waitUntil(() -> !activity.getPhoneCheckTv.isEnabled()));
        return activity;
    }

    @Test
    public void theMaskedNumberIsShownAndTheCodeSentOnOpening() throws Exception {
        try (LocalServer local = new LocalServer()) {
            server = local;
            MsgCodeComfirmLoginActivity activity = open();
            assertEquals("登录", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            assertEquals("+86 138****5678", ((TextView) activity.findViewById(R.id.tx_content)).getText().toString());
            assertTrue(LocalServer.waitUntil(() -> activity.getPhoneCheckTv.getText().toString().endsWith("s后可重新获取验证码")));
        }
    }

    @Test
    public void aWrongCodeIsShownAndCleared() throws Exception {
        try (LocalServer local = new LocalServer()) {
            server = local.answer("/uim/oauth/oneTouchToken", "{\"error_msg\":\"验证码错误\"}");
            MsgCodeComfirmLoginActivity activity = open();
            VerifyCodeView codeView = activity.findViewById(R.id.code_view);
            ((EditText) ((ViewGroup) codeView).getChildAt(1)).setText("123456");

            assertTrue(LocalServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals("", codeView.getEditContent());
            String login = server.request("/uim/oauth/oneTouchToken");
            assertTrue(login, login.contains("loginType=sms") && login.contains("username=13812345678") && login.contains("password=123456"));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void fromTheHomeAWrongCodeIsRefusedAndTheCodeSentThenLogsIn() throws Exception {
        AppServer appServer = AppStart.startServer();
        try {
            AppStart.home();
            AppStart.click("登录");
            AppStart.settle();
            assertTrue(AppStart.enterPhone("13800000001") instanceof MsgCodeComfirmLoginActivity);
            String sent = appServer.smsCode("13800000001");
            AppStart.typeCode(sent.equals("000000") ? "111111" : "000000");
            assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
            assertNull("a code is good for one try", appServer.smsCode("13800000001"));

            AppStart.click("重新获取验证码");
            AppStart.settle();
            assertTrue(AppStart.typeCode(appServer.smsCode("13800000001")) instanceof GbssHomeActivity);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertTrue(LoginWidget.getAccessToken().matches("[0-9a-f]{32}"));
            assertEquals("80000001", TelleniaPreferenceManager.instance().getUserAccount(RuntimeEnvironment.getApplication()));
            assertTrue(BupmApplication.application.islogined);
        } finally {
            appServer.stop();
        }
    }
}
