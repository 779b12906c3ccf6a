package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.event.GbssUserInfoEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice after a password change, as GetPswActivity and ReSetEPswActivity open it ("title", "from"). */
@RunWith(RobolectricTestRunner.class)
public class ModifyPassSuccessActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private static String text(ModifyPassSuccessActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromTheLoginTheLoginPasswordNoticeClosesAfterFiveSeconds() {
        Intent intent = new Intent(app, ModifyPassSuccessActivity.class).putExtra("title", "修改登录密码").putExtra("from", "login");
        ModifyPassSuccessActivity activity = Robolectric.buildActivity(ModifyPassSuccessActivity.class, intent).setup().get();
        assertEquals("提交成功", text(activity, R.id.title));
        assertEquals("登录密码修改成功，请重新登录！电脑端的登录密码也会同步修改。", text(activity, R.id.tx_tips));
        assertEquals("系统将在5秒后进入登录页面。", text(activity, R.id.tx_count));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("系统将在1秒后进入登录页面。", text(activity, R.id.tx_count));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elsewhereTheBusinessPasswordNoticeAsksForTheLoginAtOnce() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            Intent intent = new Intent(app, ModifyPassSuccessActivity.class).putExtra("title", "修改业务密码");
            ModifyPassSuccessActivity activity = Robolectric.buildActivity(ModifyPassSuccessActivity.class, intent).setup().get();
            assertEquals("业务密码修改成功，请重新登录！", text(activity, R.id.tx_tips));

            activity.findViewById(R.id.btn_login).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1, events.received.size());
            assertEquals(GbssUserInfoEvent.LOGIN_NOING, events.received.get(0).getLogin());
            assertEquals("LoginActivity", events.received.get(0).getMenuCode());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(1, events.received.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    public static class Events {
        final List<GbssUserInfoEvent> received = new ArrayList<>();

        @Subscribe
        public void on(GbssUserInfoEvent event) {
            received.add(event);
        }
    }
}
