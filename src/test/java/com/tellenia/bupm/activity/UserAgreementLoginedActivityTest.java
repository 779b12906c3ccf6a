package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The agreement page, as the login opens it after a login (getIntent(context)) and as its links open it (preview). */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementLoginedActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void agreeingUnlocksSixSecondsAfterThePageAndIsReportedBeforeClosing() throws Exception {
        try (LocalServer server = new LocalServer().point()) {
            TelleniaPreferenceManager.instance().saveUserAccount(app, "D001");
            TelleniaPreferenceManager.instance().saveBussinessConfig(app, "{\"userAgreementUrl\":\"http://127.0.0.1/user.html\"}");
            UserAgreementLoginedActivity activity = Robolectric.buildActivity(UserAgreementLoginedActivity.class,
                    UserAgreementLoginedActivity.getIntent(app)).setup().get();
            assertEquals(app.getString(R.string.greement1), ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
            WebView page = activity.findViewById(R.id.gbss_cordovaWebView);
            ShadowWebView shadowPage = shadowOf(page);
            assertEquals("http://127.0.0.1/user.html", shadowPage.getLastLoadedUrl());
            Button agree = activity.findViewById(R.id.gbss_user_btn_agree);
            assertFalse(agree.isEnabled());

            shadowPage.getWebViewClient().onPageFinished(page, "http://127.0.0.1/user.html");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.gbss_user_linear).getVisibility());
            assertFalse(agree.isEnabled());
            assertTrue(agree.getText().toString().startsWith("同意并继续("));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue(agree.isEnabled());
            assertEquals("同意并继续", agree.getText().toString());

            agree.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(LocalServer.waitUntil(activity::isFinishing));
            assertTrue(server.request("/gbss-mobile/agreement/agreeInfo").contains("userName=D001"));
        }
    }

    @Test
    public void theLinksPreviewHasNoAgreeButton() {
        UserAgreementLoginedActivity activity = Robolectric.buildActivity(UserAgreementLoginedActivity.class,
                UserAgreementLoginedActivity.getIntent(app, true, UserAgreementLoginedActivity.DISCERN_INDIVIDUAL)).setup().get();
        assertEquals(app.getString(R.string.greement2), ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gbss_user_btn_agree).getVisibility());
        activity.findViewById(R.id.relate_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
