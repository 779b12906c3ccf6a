package com.tellenia.bupm;

import android.app.Application;

import com.tellenia.bupm.common.utils.ActivityManager;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for every test, in one process. The app's process-wide
 * state that keeps the first one is set as a new process would have it: xUtils' x.app() (which
 * the preference readers use) is this test's application, and the activity stack is empty.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field xApp = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        ActivityManager.getInstance().popAllActivity();
    }
}
