package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.SerializeUtil;
import com.tellenia.bupm.entity.ColumnDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing the home page's title columns from a web page ("fromWeb", "array": the menu entries):
 * a tap moves a column between the chosen and the other grid, "完成" keeps the chosen order.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleEditActivityTest {

    @Test
    public void columnsMoveBetweenTheGridsAndDoneKeepsTheChoice() throws Exception {
        FreshProcess.start();
        String array = "["
                + "{\"id\":1,\"parentId\":0,\"code\":\"BUPM-PHONE-HOME\",\"name\":\"首页\",\"attributes\":{\"ordered\":\"0\"}},"
                + "{\"id\":2,\"parentId\":1,\"code\":\"BUPM-PHONE-HOME-NEWS\",\"name\":\"要闻\",\"uri\":\"news/index.html\",\"attributes\":{\"ordered\":\"2\"}},"
                + "{\"id\":3,\"parentId\":1,\"code\":\"BUPM-PHONE-HOME-EVENT\",\"name\":\"活动\",\"uri\":\"event/index.html\",\"attributes\":{\"ordered\":\"1\"}},"
                + "{\"id\":10,\"parentId\":1,\"code\":\"BUPM-PHONE-HOME-EDIT\",\"name\":\"编辑\",\"attributes\":{\"ordered\":\"9\"}}]";
        ModuleEditActivity activity = open(array);

        assertEquals("编辑栏目", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        GridView chosen = activity.findViewById(R.id.dragGridView);
        GridView others = activity.findViewById(R.id.dragGridView2);
        assertEquals("[活动, 要闻]", names(chosen).toString());
        assertEquals("[]", names(others).toString());

        chosen.performItemClick(chosen.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[要闻]", names(chosen).toString());
        assertEquals("[活动]", names(others).toString());
        others.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[要闻, 活动]", names(chosen).toString());

        activity.findViewById(R.id.option).performClick();
        assertEquals(123, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<ColumnDataEntity> kept = (List<ColumnDataEntity>) SerializeUtil.getInstance(activity).getSerializeObject("SerialListFromWeb");
        assertEquals("要闻", kept.get(0).name);
        assertEquals(3, kept.get(1).id);
    }

    @Test
    public void aColumnWithoutAttributesIsListed() throws Exception {
        FreshProcess.start();
        String array = "["
                + "{\"id\":1,\"parentId\":0,\"code\":\"BUPM-PHONE-HOME\",\"name\":\"首页\",\"attributes\":{\"ordered\":\"0\"}},"
                + "{\"id\":2,\"parentId\":1,\"code\":\"BUPM-PHONE-HOME-NEWS\",\"name\":\"要闻\",\"uri\":\"news/index.html\"}]";
        assertEquals("[要闻]", names(open(array).findViewById(R.id.dragGridView)).toString());
    }

    private static ModuleEditActivity open(String array) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleEditActivity.class)
                .putExtra("fromWeb", true).putExtra("array", array);
        ModuleEditActivity activity = Robolectric.buildActivity(ModuleEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ColumnDataEntity) grid.getAdapter().getItem(i)).name);
        }
        return names;
    }
}
