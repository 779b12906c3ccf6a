package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Resetting the business password by SMS code, as the login opens it (LoginBizHelper: "pwdType" 0,
 * "title", "from"), with the plain password fields.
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

    private static void fill(GetPswActivity activity, String code, String card, String password, String again) {
        ((EditText) activity.findViewById(R.id.get_account_edit)).setText(code);
        ((EditText) activity.findViewById(R.id.get_account_num)).setText(card);
        ((EditText) activity.findViewById(R.id.get_psw_edit)).setText(password);
        ((EditText) activity.findViewById(R.id.reget_psw_edit2)).setText(again);
        activity.findViewById(R.id.btn_ok).performClick();
    }
}
