package com.tellenia.eln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plain web page that ElnPlugin's openWebViewController opens for addresses other than course details. */
@RunWith(RobolectricTestRunner.class)
public class ElnDetailerrorActivityTest {

    private static ElnDetailerrorActivity open(ElnPage page, String pathUrl) {
        page.exec("openWebViewController", "[\"" + pathUrl + "\"]");
        Intent intent = page.started();
        assertEquals(ElnDetailerrorActivity.class.getName(), intent.getComponent().getClassName());
        return ElnPage.open(ElnDetailerrorActivity.class, intent);
    }

    private static WebView web(ElnDetailerrorActivity screen) {
        return (WebView) screen.findViewById(R.id.eln_detail_webview);
    }

    private static void back(ElnDetailerrorActivity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aPathOfTheLocalPackageIsShownFromTheCache() throws Exception {
        ElnPage page = new ElnPage();
        ElnDetailerrorActivity screen = open(page, "learn/pages/error/index.html");
        assertEquals("file://" + new File(ElnUrl.CACHE_FILE_PATH + "www", "learn/pages/error/index.html").getPath(),
                shadowOf(web(screen)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageThenCloses() throws Exception {
        ElnPage page = new ElnPage();
        ElnDetailerrorActivity screen = open(page, "https://learn.example.test/notice");
        assertEquals("https://learn.example.test/notice", shadowOf(web(screen)).getLastLoadedUrl());
        // the page follows a link
        shadowOf(web(screen)).pushEntryToHistory("https://learn.example.test/notice");
        shadowOf(web(screen)).pushEntryToHistory("https://learn.example.test/notice/2");

        back(screen);
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());
    }
}
