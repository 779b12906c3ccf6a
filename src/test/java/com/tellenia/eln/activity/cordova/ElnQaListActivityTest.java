package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tellenia.eln.ElnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The questions page, which a learning page opens with BSLTransfer's openWebPage. */
@RunWith(RobolectricTestRunner.class)
public class ElnQaListActivityTest {

    @Test
    public void theQuestionsPageIsShownFromTheCache() throws Exception {
        ElnPage page = new ElnPage();
        Intent intent = page.openWebPage("qa/index");
        assertEquals(ElnQaListActivity.class.getName(), intent.getComponent().getClassName());
        ElnQaListActivity qa = ElnPage.open(ElnQaListActivity.class, intent);
        String loaded = shadowOf(ElnPage.appView(qa).getEngine().getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://")
                && loaded.endsWith("/www/learn/pages/module_elnBf/index.html#module_elnBf/qa/index"));
    }
}
