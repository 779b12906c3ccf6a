package com.tellenia.bupm.plugins.localnotification.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.tellenia.bupm.db.AppDatabaseHelper;
import com.tellenia.bupm.entity.AlarmTaskNoticeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Local notifications are kept in app.db and found again by their attributes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTaskNoticeDaoTest {

    private static AlarmTaskNoticeEntity alarm(String json) {
        AlarmTaskNoticeEntity entity = new AlarmTaskNoticeEntity();
        entity.attributeContent = json;
        return entity;
    }

    @Test
    public void storedAlarmsAreFoundAndDeletedByTheirAttributes() {
        SQLiteDatabase db = new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        AlarmTaskNoticeDao dao = new AlarmTaskNoticeDao(db);
        dao.insert(alarm("{\"alarmTaskId\":\"1\",\"title\":\"study\"}"));
        dao.insert(alarm("{\"alarmTaskId\":\"2\",\"title\":\"exam\"}"));

        List<AlarmTaskNoticeEntity> found = dao.query(alarm("{\"alarmTaskId\":\"2\"}"));
        assertEquals(1, found.size());
        assertEquals("exam", found.get(0).getAttributeMap().get("title"));

        assertTrue(dao.delete(alarm("{\"alarmTaskId\":\"2\"}")));
        assertEquals(1, dao.getListAll().size());
        assertFalse(dao.delete(alarm("{\"title\":\"none\"}")));
    }
}
