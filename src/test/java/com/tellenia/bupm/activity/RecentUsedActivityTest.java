package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "More" of the home page's recent menus (HomePageFragment: "key_phone_menus"): a grid of them that opens each page. */
@RunWith(RobolectricTestRunner.class)
public class RecentUsedActivityTest {

    private static PhoneMenuEntity menu(String code, String name, String uri) {
        PhoneMenuEntity entity = new PhoneMenuEntity();
        entity.setCode(code);
        entity.setName(name);
        entity.setUri(uri);
        entity.setAttributes(new PhoneMenuEntity.AttributesBean());
        return entity;
    }

    @Test
    public void listsTheRecentMenusAndOpensOne() throws Exception {
        FreshProcess.start();
        ArrayList<PhoneMenuEntity> recent = new ArrayList<>();
        recent.add(menu("BUPM-PHONE-ORDER", "订货", "http://localhost:18080/order/index.html"));
        recent.add(menu("BUPM-PHONE-STOCK", "库存", "http://localhost:18080/stock/index.html"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecentUsedActivity.class)
                .putExtra(RecentUsedActivity.KEY_PHONE_MENUS, recent);
        RecentUsedActivity activity = Robolectric.buildActivity(RecentUsedActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("最近使用", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        GridView grid = activity.findViewById(R.id.list_fuc);
        assertEquals(2, grid.getChildCount());
        assertEquals("库存", ((TextView) grid.getChildAt(1).findViewById(R.id.tx_func)).getText().toString());

        grid.getChildAt(1).findViewById(R.id.view_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CubeAndroid.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18080/stock/index.html", next.getStringExtra("htmlFileURL"));
    }
}
