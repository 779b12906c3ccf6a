package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.view.VerifyCodeView;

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
}
