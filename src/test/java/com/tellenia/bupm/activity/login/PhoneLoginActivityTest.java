package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.LoginRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone number login, as the one-key login helper opens it ("from", and the chosen "record"). */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void aRegisteredNumberThatIsNotThisPhonesGoesToTheSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer().point()) {
            server.answer("/register/mobile/13812345678/isMember", "{\"success\":true,\"returnObject\":\"该手机号已注册\"}")
                    .answer("/uim/oauth/checkMobileByAliToken", "{\"returnObject\":{\"retCode\":0}}");
            LoginRecord record = new LoginRecord();
            record.setPhone("13812345678");
            Intent intent = new Intent(app, PhoneLoginActivity.class)
                    .putExtra("from", LoginResultEvent.login_home_else).putExtra("record", record);
            PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
            assertEquals("138 1234 5678", activity.et_phone.getText().toString());
            assertTrue(activity.btn_submit.isEnabled());

            activity.btn_submit.performClick();
            assertEquals("请先勾选同意相关协议、条款和个人信息保护政策！", ShadowToast.getTextOfLatestToast());
            assertNull(server.request("/isMember"));

            activity.findViewById(R.id.iv_select_agreement).performClick();
            activity.btn_submit.performClick();
            assertTrue(LocalServer.waitUntil(activity::isFinishing));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MsgCodeComfirmLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("13812345678", next.getStringExtra("phone"));
            assertEquals("0", next.getStringExtra("isPhoneMyPhone"));
            assertEquals(LoginResultEvent.login_home_else, next.getStringExtra("from"));
            assertTrue(server.request("/uim/oauth/checkMobileByAliToken").contains("mobileNo=13812345678"));
        }
    }
}
