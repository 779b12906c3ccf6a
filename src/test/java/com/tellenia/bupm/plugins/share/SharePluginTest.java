package com.tellenia.bupm.plugins.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellenia.bupm.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shares that pages ask of Plugin, which hands them to SharePlugin. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    @Test
    public void pluginAnswersSharesAsSharePluginDoes() {
        WebPage page = new WebPage();
        // to QQ only: the share reports that QQ is not installed
        String toQq = "[\"[5]\",\"新品\",\"春季新品上市\",\"http://localhost:18080/home\",\"\",\"\",0,\"\"]";
        String direct = page.exec("SharePlugin", "shareContent", toQq);
        String delegated = page.exec("Plugin", "shareContent", toQq);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.answers(delegated).size());
        assertEquals(page.answers(direct).get(0).getMessage(), page.answers(delegated).get(0).getMessage());

        // WeChat first: SharePlugin tells the user to install WeChat and leaves the page unanswered
        String share = page.exec("Plugin", "share2WX", "[\"新品\",\"春季新品上市\",\"http://localhost:18080/home\",\"\",\"\",0,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.answers(share).isEmpty());
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directShareToAPlatformWithoutItsOwnShareGoesToTheChooser() {
        WebPage page = new WebPage();
        // 6 (Sina Weibo) has no direct share here: the chooser opens, which asks for WeChat first
        page.exec("SharePlugin", "shareDirectContent", "[6,\"新品\",\"春季新品上市\",\"http://localhost:18080/home\",\"\",\"\",0,\"\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
