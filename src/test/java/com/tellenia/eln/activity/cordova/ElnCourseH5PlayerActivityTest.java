package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The H5 course player that ElnPlugin's coursePlayer opens for player type 4. */
@RunWith(RobolectricTestRunner.class)
public class ElnCourseH5PlayerActivityTest {

    private static ElnCourseH5PlayerActivity open(ElnPage page, String courseId) throws Exception {
        JSONObject course = new JSONObject();
        course.put("courseId", courseId);
        course.put("title", "Window display");
        course.put("packageUrl", "https://learn.example.test/h5/" + courseId + "/index.html");
        page.exec("coursePlayer", new JSONArray().put(courseId).put(4).put(course.toString()).toString());
        Intent intent = page.started();
        assertEquals(ElnCourseH5PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return ElnPage.open(ElnCourseH5PlayerActivity.class, intent);
    }

    private static WebView web(ElnCourseH5PlayerActivity screen) throws Exception {
        return ElnPage.appView(screen).getEngine().getWebView();
    }

    @Test
    public void anOnlineCourseIsPlayedFromItsPackageAddress() throws Exception {
        ElnCourseH5PlayerActivity screen = open(new ElnPage(), "h1");
        assertEquals("https://learn.example.test/h5/h1/index.html", shadowOf(web(screen)).getLastLoadedUrl());
        assertEquals("Window display", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aDownloadedCourseIsPlayedFromItsUnpackedFolder() throws Exception {
        ElnPage page = new ElnPage();
        File index = new File(ElnUrl.CACHE_FILE_PATH + "learner1/course/Course_h2/h5/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        ElnCourseH5PlayerActivity screen = open(page, "h2");
        String loaded = shadowOf(web(screen)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///") && loaded.endsWith(index.getPath()));
    }

    @Test
    public void leavingBeforeThePageSaysFinishedAsksFirst() throws Exception {
        ElnCourseH5PlayerActivity screen = open(new ElnPage(), "h3");
        screen.finish();
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您尚未学完课程，未学完将无法获得学分喔~",
                ((TextView) dialog.findViewById(R.id.eln_material_message)).getText().toString());
    }

    @Test
    public void afterThePageSaysFinishedTheScreenClosesAndTheCourseIsStudied() throws Exception {
        ElnPage page = new ElnPage();
        ElnCourseH5PlayerActivity screen = open(page, "h4");
        ElnCourseH5PlayerActivity.UpgradeCourseStatus bridge = (ElnCourseH5PlayerActivity.UpgradeCourseStatus)
                shadowOf(web(screen)).getJavascriptInterface("UpgradeCourseStatus");
        bridge.setValue("1", "h4");
        assertEquals("updatePage(\"course_details\",\"refreshStudied\",\"h4\")",
                shadowOf(page.webView()).getLastEvaluatedJavascript());

        screen.finish();
        assertTrue(screen.isFinishing());
    }
}
