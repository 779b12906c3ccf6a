package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The swipe guide, as the launch opens it from the welcome page (LaunchUtils: "isFromWelcome"). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void threePagesAndTheLastOnesButtonGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GuideActivity.class).putExtra(GuideActivity.IS_FROM_WELCOME, true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.guide_vPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.guide_lv)).getChildCount());

        pager.setCurrentItem(2, false);
        View finish = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_over);
            if (button.getVisibility() == View.VISIBLE) {
                finish = button;
            }
        }
        assertNotNull(finish);
        finish.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GbssHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
