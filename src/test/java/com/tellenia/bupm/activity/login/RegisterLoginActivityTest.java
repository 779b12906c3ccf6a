package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
