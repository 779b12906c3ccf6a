package com.tellenia.bupm.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellenia.bupm.entity.ColumnDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The home modules list is kept under "SerialList" and read back, as BupmApplication and ModuleEditFragment do. */
@RunWith(RobolectricTestRunner.class)
public class SerializeUtilTest {

    private static ColumnDataEntity module(int id, String name) {
        ColumnDataEntity entity = new ColumnDataEntity();
        entity.id = id;
        entity.name = name;
        entity.index = "" + id;
        entity.inTitleTab = id == 2;
        return entity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keptModulesListIsReadBackAndAMissingOneIsNull() {
        SerializeUtil store = SerializeUtil.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ColumnDataEntity> modules = new ArrayList<ColumnDataEntity>();
        modules.add(module(1, "订单"));
        modules.add(module(2, "学习"));

        assertTrue(store.saveSerializeObject("SerialList", modules));
        ArrayList<ColumnDataEntity> back = (ArrayList<ColumnDataEntity>) store.getSerializeObject("SerialList");
        assertEquals(2, back.size());
        assertEquals("学习", back.get(1).name);
        assertEquals(2, back.get(1).id);
        assertEquals("1", back.get(0).index);
        assertTrue(back.get(1).inTitleTab);

        // nothing kept for the web list: the caller takes the server's list
        assertNull(store.getSerializeObject("SerialListFromWeb"));
    }
}
