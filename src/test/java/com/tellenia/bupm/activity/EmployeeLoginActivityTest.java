package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.event.NetworkConnectEvent;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Employee login, as the login screen's hidden entry opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class EmployeeLoginActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(EmployeeLoginActivity activity, String jobNo, String password) {
        ((EditText) activity.findViewById(R.id.et_job_no)).setText(jobNo);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyJobNumberOrPasswordIsRefusedOnTheScreen() {
        EmployeeLoginActivity activity = Robolectric.buildActivity(EmployeeLoginActivity.class).setup().get();

        type(activity, " ", "123456");
        assertEquals(app.getString(R.string.employee_login_job_no_empty), ShadowToast.getTextOfLatestToast());

        type(activity, "E001", "");
        assertEquals(app.getString(R.string.employee_login_password_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountTypesOfThePassedEmployeeGoToTheAccountChoice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uim/employee/login", exchange -> {
            String query = exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = query.contains("password=pw123")
                    ? "{\"success\":true,\"returnObject\":[{\"name\":\"经销商\",\"num\":\"3\",\"type\":\"DEALER\"}]}"
                    : "{\"success\":false,\"exceptionMessage\":\"工号或密码错误\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            AppConstants.URL_EMPLOYEE_LOGIN = "http://127.0.0.1:" + server.getAddress().getPort() + "/uim/employee/login";
            EmployeeLoginActivity activity = Robolectric.buildActivity(EmployeeLoginActivity.class).setup().get();

            type(activity, "E001", "wrong");
            Intent next = waitForStartOrToast("工号或密码错误");
            assertNull(next);

            type(activity, "E001", "pw123");
            next = waitForStartOrToast(null);
            assertEquals(EmployeeTestAccoutSelectActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("[{\"name\":\"经销商\",\"num\":\"3\",\"type\":\"DEALER\"}]", next.getStringExtra("data"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lostNetworkShowsTheBarUnderTheTitle() {
        EmployeeLoginActivity activity = Robolectric.buildActivity(EmployeeLoginActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.base_network_state_tv).getVisibility());

        EventBus.getDefault().post(new NetworkConnectEvent(NetworkConnectEvent.IS_NOT_CONNECTED));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_network_state_tv).getVisibility());
        EventBus.getDefault().post(new NetworkConnectEvent(NetworkConnectEvent.IS_CONNECTED));
        assertEquals(View.GONE, activity.findViewById(R.id.base_network_state_tv).getVisibility());
    }

    /** Runs the main looper until a screen is started or the toast shows (at most 10 s). */
    private Intent waitForStartOrToast(String toast) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (toast != null && toast.equals(ShadowToast.getTextOfLatestToast())) {
                return null;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("neither a screen nor the toast " + toast + "; last toast " + ShadowToast.getTextOfLatestToast());
    }
}
