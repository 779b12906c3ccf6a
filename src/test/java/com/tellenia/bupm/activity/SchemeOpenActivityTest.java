package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.standin.server.AppServer;

import java.io.File;
import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An infinitusbupm:// link from a browser: kept while the app starts, shown on the home screen's scan page. */
@RunWith(RobolectricTestRunner.class)
public class SchemeOpenActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void linkIsKeptAndTheAppLaunches() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("infinitusbupm://type=module&name=news"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeOpenActivity.class.getName(), target.activityInfo.name);

        SchemeOpenActivity activity = Robolectric.buildActivity(SchemeOpenActivity.class, view).setup().get();

        assertEquals("infinitusbupm://type=module&name=news", BupmApplication.application.openUrlFromBroswer);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkOpenedWhileTheAppRunsShowsTheScanPage() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.home();
            FragmentActivity home = (FragmentActivity) AppStart.start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("infinitusbupm://type=module&name=news")).addCategory(Intent.CATEGORY_BROWSABLE));
            String page = home.getSupportFragmentManager().findFragmentById(R.id.emptyFl).getArguments().getString("htmlFileURL");
            assertTrue(page, page.endsWith("/information/pages/module_official_scan/index.html"));
            assertTrue(page, new File(URI.create(page)).isFile());
        } finally {
            server.stop();
        }
    }
}
