package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellenia.eln.ElnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downloads page, which a learning page opens with BSLTransfer's openWebPage. */
@RunWith(RobolectricTestRunner.class)
public class ElndownLoadActivityTest {

    @Test
    public void theDownloadsPageShowsItsPageAndHearsOfDownloads() throws Exception {
        ElnPage page = new ElnPage();
        try {
            Intent intent = page.openWebPage("download/index");
            assertEquals(ElndownLoadActivity.class.getName(), intent.getComponent().getClassName());
            ElndownLoadActivity downloads = ElnPage.open(ElndownLoadActivity.class, intent);
            String loaded = shadowOf(ElnPage.appView(downloads).getEngine().getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.endsWith("/www/learn/pages/module_elnBf/index.html#module_elnBf/download/index"));

            String js = page.download(downloads);
            assertTrue(js, js.startsWith("updateElnDownload ({\"courseId\":\"c5\",\"status\":5,"));
        } finally {
            page.stopServers();
        }
    }
}
