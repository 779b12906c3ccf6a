package com.tellenia.bupm.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tellenia.bupm.WebPage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The notification that a page shows and closes through NotificationPlugin. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {

    @Test
    public void pageNotificationShowsItsTitleAndTextUntilClosed() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        WebPage page = new WebPage();
        page.exec("NotificationPlugin", "show_notification", "[\"订单已发货\",\"订单 A-17 已发货\"]");
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("订单已发货", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("订单 A-17 已发货", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals("OK", WebPage.value(page.call("NotificationPlugin", "close_notification", "[]")));
        assertEquals(0, notifications.size());
        // the float window's own removal, three seconds after it showed, finds it closed already
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
