package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.fragment.HomeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A group menu of native tabs ("#" with NativeBusinessBar in its helpUri), opened through
 * OpenWebPageBiz as a menu cell opens it: one web tab per sub-menu of the saved menu, in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleWebTabMenuActivityTest {

    @Test
    public void subMenusBecomeTabsEachWithItsPage() throws Exception {
        FreshProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        String menu = "{\"menuArray\":["
                + "{\"id\":\"5\",\"parentId\":\"0\",\"code\":\"BUPM-PHONE-STORE\",\"name\":\"门店\",\"uri\":\"#\",\"group\":true,\"attributes\":{\"ordered\":\"3\",\"helpUri\":\"{\\\"NativeBusinessBar\\\":1}\"}},"
                + "{\"id\":\"7\",\"parentId\":\"5\",\"code\":\"BUPM-PHONE-STORE-STOCK\",\"name\":\"库存\",\"uri\":\"store//pages#/stock\",\"attributes\":{\"ordered\":\"2\"}},"
                + "{\"id\":\"6\",\"parentId\":\"5\",\"code\":\"BUPM-PHONE-STORE-SALE\",\"name\":\"销售\",\"uri\":\"http://localhost:18080/sale/index.html\",\"attributes\":{\"ordered\":\"1\"}}"
                + "]}";
        TelleniaPreferenceManager.instance().saveUserFunctionList(app, menu);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenWebPageBiz(host, null, false).openPage(host, false, 0, DealerInfoBiz.getDealerInfobyCode("BUPM-PHONE-STORE"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        MultipleWebTabMenuActivity activity = Robolectric.buildActivity(MultipleWebTabMenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("门店", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.option)).getText().toString());
        ViewGroup tabs = activity.findViewById(R.id.tab_bar);
        assertEquals(2, tabs.getChildCount());
        assertEquals("BUPM-PHONE-STORE-SALE", new JSONObject(activity.getCurrentBarMenuStatus()).getString("menuCode"));
        Fragment sale = shown(activity);
        assertEquals("http://localhost:18080/sale/index.html", sale.getArguments().getString("uri"));

        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment stock = shown(activity);
        assertTrue(stock instanceof HomeFragment);
        assertEquals("store/pages#stock", stock.getArguments().getString("uri"));
        assertTrue(sale.isHidden());
        assertFalse(stock.isHidden());
    }

    private static Fragment shown(MultipleWebTabMenuActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment;
            }
        }
        return shown;
    }
}
