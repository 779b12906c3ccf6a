package com.tellenia.bupm;

import com.tellenia.bupm.common.utils.SerializeUtil;
import com.tellenia.bupm.plugins.localnotification.alarm.CalendarNoticeManager;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of BupmApplication (its Test&lt;Name&gt; convention). It runs every
 * test in one process with a new application each time, so the app's process-wide singletons
 * would still hold the first test's application: they are cleared here, as a new process has
 * them, before the real application starts.
 */
public class TestBupmApplication extends BupmApplication {

    @Override
    public void onCreate() {
        try {
            Field manager = CalendarNoticeManager.class.getDeclaredField("noticaManager");
            manager.setAccessible(true);
            manager.set(null, null);
            Field serialized = SerializeUtil.class.getDeclaredField("instance");
            serialized.setAccessible(true);
            serialized.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
