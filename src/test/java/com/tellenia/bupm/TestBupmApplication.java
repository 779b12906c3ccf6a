package com.tellenia.bupm;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric uses this in place of BupmApplication (its Test&lt;Name&gt; convention). It runs every
 * test in one process with a new application and a new data folder each time, so the app's
 * process-wide singletons would still hold the first test's application or database: they are
 * cleared here, as a new process has them, before the real application starts.
 */
public class TestBupmApplication extends BupmApplication {

    private static final String[][] SINGLETONS = {
            {"com.tellenia.bupm.plugins.localnotification.alarm.CalendarNoticeManager", "noticaManager"},
            {"com.tellenia.bupm.plugins.socket.PushMessageManager", "instance"},
            {"com.tellenia.bupm.plugins.socket.PushNoticeManager", "instance"},
            {"com.tellenia.bupm.plugins.socket.PushSettingManager", "instance"},
            {"com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.database.PushMessageDao", "pushMessageDao"},
            {"com.tellenia.eln.utils.db.ElnDBCourseUtil", "instance"},
            {"com.tellenia.eln.utils.db.ElnDBUpdateUtil", "updateUtil"},
            {"com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager", "mAlarmManager"},
            {"com.tellenia.bupm.common.utils.SerializeUtil", "instance"},
            {"com.tellenia.bupm.common.utils.UECCommonUtils", "commonParamsCache"},
    };

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // xUtils keeps one database manager per database name for the process
            Field daoMap = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
            daoMap.setAccessible(true);
            ((Map<?, ?>) daoMap.get(null)).clear();
            // FileProvider keeps each authority's roots (under the first test's data folder)
            Field fileRoots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            fileRoots.setAccessible(true);
            ((Map<?, ?>) fileRoots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
