package com.tellenia.bupm.weex.module.navigation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title bar that NavigationComponent gives a page whose activity brings none. */
@RunWith(RobolectricTestRunner.class)
public class NavigationComponentTest {

    @Test
    public void anActivityWithoutATitleViewGetsOneAboveItsContent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = new NavigationComponent().generateNavigation(activity,
                new JSONObject().put("title", "订单").put("rightItems", new JSONArray().put(new JSONObject().put("title", "筛选"))));

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(bar, activity.findViewById(R.id.common_title_layout));
        assertEquals("订单", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertEquals("筛选", ((TextView) bar.findViewById(R.id.option)).getText().toString());
    }
}
