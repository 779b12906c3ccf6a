package com.tellenia.bupm.common.utils;

import static org.junit.Assert.assertEquals;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.entity.ColumnDataEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** BupmApplication keeps the home modules list (SerializeUtil, "SerialList") and reads it back on the next refresh. */
@RunWith(RobolectricTestRunner.class)
public class SerializeUtilTest {

    private static ArrayList<ColumnDataEntity> fromServer(Object... idNameSort) {
        ArrayList<ColumnDataEntity> list = new ArrayList<ColumnDataEntity>();
        for (int i = 0; i < idNameSort.length; i += 3) {
            ColumnDataEntity entity = new ColumnDataEntity();
            entity.id = (Integer) idNameSort[i];
            entity.name = (String) idNameSort[i + 1];
            entity.sortId = (Integer) idNameSort[i + 2];
            list.add(entity);
        }
        return list;
    }

    private static String names(ArrayList<ColumnDataEntity> modules) {
        StringBuilder text = new StringBuilder();
        for (ColumnDataEntity module : modules) {
            text.append(module.index).append(module.name).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void keptModulesListIsReadBackOnTheNextRefresh() {
        BupmApplication app = (BupmApplication) RuntimeEnvironment.getApplication();
        TelleniaPreferenceManager.instance().saveCurrentVersion(app, "2.0");

        // nothing kept yet: the server's modules in their order, and kept
        assertEquals("0学习 1订单 2消息", names(app.comparisonModuleData(fromServer(1, "订单", 2, 2, "学习", 1, 3, "消息", 3), false)));

        // next refresh: the server drops 学习 and orders otherwise; the kept order stays
        assertEquals("0订单 1消息", names(app.comparisonModuleData(fromServer(3, "消息", 1, 1, "订单", 2), false)));
    }
}
