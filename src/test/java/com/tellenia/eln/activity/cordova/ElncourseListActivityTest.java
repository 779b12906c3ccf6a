package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellenia.eln.ElnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course list page, which a learning page opens with BSLTransfer's openWebPage. */
@RunWith(RobolectricTestRunner.class)
public class ElncourseListActivityTest {

    @Test
    public void theCourseListShowsItsPageAndHearsOfItsDownloads() throws Exception {
        ElnPage page = new ElnPage();
        try {
            Intent intent = page.openWebPage("course/index");
            assertEquals(ElncourseListActivity.class.getName(), intent.getComponent().getClassName());
            ElncourseListActivity list = ElnPage.open(ElncourseListActivity.class, intent);
            String loaded = shadowOf(ElnPage.appView(list).getEngine().getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("file://")
                    && loaded.endsWith("/www/learn/pages/module_elnBf/index.html#module_elnBf/course/index"));

            assertEquals("updateElnDownload ({\"courseId\":\"c5\",\"status\":5,\"fileSize\":2048,\"process\":2048,\"downloadType\":0})",
                    page.download(list));
        } finally {
            page.stopServers();
        }
    }
}
