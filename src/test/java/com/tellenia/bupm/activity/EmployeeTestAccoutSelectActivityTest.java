package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.dialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a test account type, as the employee login opens it ("data": the types as a JSON array). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeTestAccoutSelectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private EmployeeTestAccoutSelectActivity open() {
        Intent intent = new Intent(app, EmployeeTestAccoutSelectActivity.class)
                .putExtra("data", "[{\"name\":\"经销商\",\"num\":\"3\",\"type\":\"DEALER\"},{\"name\":\"顾客\",\"num\":\"1\",\"type\":\"CUSTOMER\"}]");
        return Robolectric.buildActivity(EmployeeTestAccoutSelectActivity.class, intent).setup().get();
    }

    private static void pick(EmployeeTestAccoutSelectActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void thePickedTypesAccountIsLoggedInAndTheScreenCloses() throws Exception {
        try (LocalServer server = new LocalServer().point()) {
            server.answer("/uim/employee/testAccount", "{\"success\":true,\"returnObject\":{\"username\":\"T001\",\"password\":\"pw1\"}}")
                    .answer("/uim/captcha/id", "c9")
                    .answer("/uim/oauth/token", "{\"access_token\":\"t1\"}")
                    .answer("/dealer/pwdLock", "{\"success\":true,\"returnObject\":{\"authType\":\"password\",\"dealerInfo\":{\"dealerNo\":\"D001\"}}}");
            EmployeeTestAccoutSelectActivity activity = open();
            ListView list = activity.findViewById(R.id.listview);
            assertEquals(2, list.getAdapter().getCount());
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("顾客", ((TextView) row.findViewById(R.id.tx_accout_type)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.tx_num)).getText().toString());

            pick(activity, 0);
            assertTrue(LocalServer.waitUntil(activity::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(server.request("/uim/employee/testAccount").contains("type=DEALER"));
            String login = server.request("/uim/oauth/token");
            assertTrue(login, login.contains("username=T001") && login.contains("password=pw1") && login.contains("captchaId=c9"));
            assertEquals("D001", TelleniaPreferenceManager.instance().getUserAccount(app));
            assertTrue(BupmApplication.application.islogined);
        }
    }

    @Test
    public void aRefusedTypeIsExplainedAndTheListStays() throws Exception {
        try (LocalServer server = new LocalServer().point()) {
            server.answer("/uim/employee/testAccount", "{\"success\":false,\"exceptionMessage\":\"暂无可用的测试账号\"}");
            EmployeeTestAccoutSelectActivity activity = open();
            pick(activity, 1);
            assertTrue(LocalServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("暂无可用的测试账号", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
            assertFalse(activity.isFinishing());
            assertEquals(null, server.request("/uim/oauth/token"));
        }
    }
}
