package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.bupm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The nearby-stores screen lists the page's points with the chosen one selected, and its right button goes home. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    @Test
    public void pointsAreListedWithTheSelectedOneCheckedAndHomeIsOneTapAway() {
        // the extras of BaiduMapPlugin's showMapPoint
        Intent intent = new Intent();
        intent.putExtra("title", "附近店铺");
        intent.putExtra("rightContent", "首页");
        intent.putExtra("rotation", 0);
        intent.putExtra("showtitle", true);
        intent.putExtra("overlays", "[{\"lat\":23.1,\"lng\":113.3,\"name\":\"天河店\",\"content\":\"天河路1号\",\"tel\":\"020-1\"},"
                + "{\"lat\":23.2,\"lng\":113.4,\"name\":\"越秀店\",\"content\":\"中山路2号\",\"tel\":\"\"}]");
        intent.putExtra("isShowLocation", false);
        intent.putExtra("selectIndex", 1);
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();

        assertEquals("附近店铺", ((TextView) activity.findViewById(R.id.map_title)).getText().toString());
        ListView points = activity.findViewById(R.id.map_points);
        assertEquals(2, points.getCount());
        assertEquals(1, points.getCheckedItemPosition());

        activity.findViewById(R.id.map_right).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(GbssHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
