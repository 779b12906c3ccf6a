package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.event.ExitAPPEvent;
import com.tellenia.bupm.event.SelectedTabItemEvent;
import com.tellenia.bupm.event.SetMsgCountEvent;
import com.tellenia.bupm.fragment.HomeFragment;
import com.tellenia.bupm.view.RadioItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen that a launch ends in: its bottom tabs come from the user's menu that the launch
 * saved, and a web tab shows its page in the Cordova fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class GbssHomeActivityTest {

    private static final String NEWS_PAGE = "http://localhost:18080/pages/news/index.html";
    private static final String SHOP_PAGE = "http://localhost:18080/pages/shop/index.html";

    @Before
    public void savedMenu() throws Exception {
        FreshProcess.start();
        // as DealerInfoBiz.getDealerInfo keeps it after the launch's login info request
        String menu = "{\"menuArray\":["
                + "{\"id\":\"1\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-BOTTOMMENU\",\"name\":\"底部菜单\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"0\"}},"
                + "{\"id\":\"2\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-NEWS\",\"name\":\"资讯\",\"uri\":\"" + NEWS_PAGE + "\",\"attributes\":{\"ordered\":\"1\",\"iconUri\":\"img/news.png\"}},"
                + "{\"id\":\"3\",\"parentId\":\"1\",\"code\":\"BUPM-PHONE-SHOP\",\"name\":\"商城\",\"uri\":\"" + SHOP_PAGE + "\",\"attributes\":{\"ordered\":\"2\",\"iconUri\":\"img/shop.png\"}}"
                + "]}";
        TelleniaPreferenceManager.instance().saveUserFunctionList(RuntimeEnvironment.getApplication(), menu);
    }

    private static String pageOf(Fragment fragment) {
        WebView webView = (WebView) fragment.getView();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void tabsOfTheMenuAndTheFirstTabsPage() {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = home.findViewById(R.id.gbss_main_rg_tab);
        assertEquals(2, tabs.getChildCount());
        assertEquals("BUPM-PHONE-NEWS", ((RadioItem) tabs.getChildAt(0)).getCode());
        assertEquals("BUPM-PHONE-SHOP", ((RadioItem) tabs.getChildAt(1)).getCode());
        assertEquals("BUPM-PHONE-NEWS", home.getCurrentTabMenuCode());

        Fragment first = home.getSupportFragmentManager().findFragmentById(R.id.gbss_main_fl);
        assertTrue(first instanceof HomeFragment);
        assertEquals(NEWS_PAGE, pageOf(first));
    }

    @Test
    public void pagesSwitchTabsAndSetTheirCounts() {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();

        EventBus.getDefault().post(new SelectedTabItemEvent(1, "", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BUPM-PHONE-SHOP", home.getCurrentTabMenuCode());
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment;
            }
        }
        assertNotNull(shown);
        assertEquals(SHOP_PAGE, pageOf(shown));

        EventBus.getDefault().post(new SetMsgCountEvent("BUPM-PHONE-SHOP", 3));
        ViewGroup tabs = home.findViewById(R.id.gbss_main_rg_tab);
        assertTrue(shownTexts(tabs.getChildAt(1)).contains("3"));
        assertFalse(shownTexts(tabs.getChildAt(0)).contains("3"));
    }

    @Test
    public void firstBackOnlyWarnsAndTheSecondLeaves() {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        home.onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(BupmApplication.application.isExitFromAppBack);
    }

    @Test
    public void restartAfterLongInBackgroundGoesThroughTheLaunchAgain() {
        GbssHomeActivity home = Robolectric.buildActivity(GbssHomeActivity.class).setup().get();
        ExitAPPEvent event = new ExitAPPEvent();
        event.setRestart(true);
        EventBus.getDefault().post(event);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
