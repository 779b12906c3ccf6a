package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.standin.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering a new number, as the phone login opens it for a number that is not this device's. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void withoutARelatedNumberTheSmsCodeScreenRegistersThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RegisterLoginActivity.class)
                .putExtra("phone", "13812345678")
                .putExtra("from", LoginResultEvent.login_home_else)
                .putExtra("isPhoneMyPhone", "0")
                .putExtra("error_random_code", "");
        RegisterLoginActivity activity = Robolectric.buildActivity(RegisterLoginActivity.class, intent).setup().get();
        assertEquals("注册", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("138 1234 5678", ((TextView) activity.findViewById(R.id.tx_phone)).getText().toString());

        activity.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgCodeComfirmLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("phone"));
        assertEquals("register", next.getStringExtra("type"));
        assertEquals("", next.getStringExtra("relatedNo"));
        assertEquals(LoginResultEvent.login_home_else, next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromTheHomeANewPhoneRegistersRelatedToADealerNumberAndIsLoggedIn() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.home();
            AppStart.click("登录");
            AppStart.settle();
            AppStart.click("注册");
            AppStart.settle();
            AppStart.click("同意");
            AppStart.settle();
            assertTrue(AppStart.enterPhone("13900000009") instanceof RegisterLoginActivity);
            ((EditText) AppStart.top().findViewById(R.id.et_phone)).setText("80000002");
            AppStart.click("下一步");
            assertTrue(AppStart.settle() instanceof MsgCodeComfirmLoginActivity);

            assertTrue(AppStart.typeCode(server.smsCode("13900000009")) instanceof GbssHomeActivity);
            assertEquals("恭喜您，注册成功！", ShadowToast.getTextOfLatestToast());
            assertTrue(LoginWidget.getAccessToken().matches("[0-9a-f]{32}"));
            Application app = RuntimeEnvironment.getApplication();
            assertEquals("CUSTOMER", TelleniaPreferenceManager.instance().getAccountType(app));
            assertEquals("80000002", TelleniaPreferenceManager.instance().getCustomerFriendDealerNo(app));
        } finally {
            server.stop();
        }
    }
}
