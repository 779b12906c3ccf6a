package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.dialog.PrivacyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The consent screen of a first start, as the launch opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConfirmActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingIsKeptAndTheLaunchStartsAgain() {
        PrivacyConfirmActivity activity = Robolectric.buildActivity(PrivacyConfirmActivity.class).setup().get();
        activity.findViewById(R.id.tv_agree_btn).performClick();

        assertTrue(TelleniaPreferenceManager.instance().getPrivacy(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingAsksOnceMoreAndLookingAgainKeepsTheScreen() {
        PrivacyConfirmActivity activity = Robolectric.buildActivity(PrivacyConfirmActivity.class).setup().get();
        activity.findViewById(R.id.tv_no_agree_btn).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView back = dialog.findViewById(R.id.btn_prompt_ok);
        assertEquals(app.getString(R.string.privacy_dialog_back), back.getText().toString());
        back.performClick();

        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(TelleniaPreferenceManager.instance().getPrivacy(app));
    }
}
