package com.tellenia.bupm.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.m.cenarius.Cenarius;
import com.sun.net.httpserver.HttpServer;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account and password login, as the one-key login helper opens it ("from"), with the plain
 * password field (business config useNKeyBoard "0").
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PasswordLoginActivity activity;

    @Before
    public void plainPasswordField() throws Exception {
        FreshProcess.start();
        TelleniaPreferenceManager.instance().saveBussinessConfig(app, "{\"useNKeyBoard\":\"0\"}");
    }

    private ActivityController<PasswordLoginActivity> open() {
        Intent intent = new Intent(app, PasswordLoginActivity.class).putExtra("from", LoginResultEvent.login_home_else);
        ActivityController<PasswordLoginActivity> controller = Robolectric.buildActivity(PasswordLoginActivity.class, intent).setup();
        activity = controller.get();
        activity.findViewById(R.id.iv_select_agreement).performClick();
        return controller;
    }

    private void login(String account, String password, String code) {
        activity.mAccount.setText(account);
        activity.mPassword.setText(password);
        activity.mCheckNumber.setText(code);
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyAccountPasswordOrCodeStopsTheLogin() {
        open();
        login("", "123456", "1234");
        assertEquals(app.getString(R.string.account_is_not_null), ShadowToast.getTextOfLatestToast());
        login("13800000000", "", "1234");
        assertEquals(app.getString(R.string.password_is_not_null), ShadowToast.getTextOfLatestToast());
        login("13800000000", "123456", "");
        assertEquals(app.getString(R.string.catcha_edit_is_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeIsClearedAndANewCaptchaFetched() throws Exception {
        final AtomicInteger captchas = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            exchange.getRequestBody().readAllBytes();
            String body = "";
            if (path.endsWith("/uim/oauth/token")) {
                body = "{\"error_msg\":\"验证码错误\"}";
            } else if (path.endsWith("/uim/captcha/id")) {
                body = "c" + (captchas.get() + 1);
            } else if (path.endsWith("/uim/captcha/image")) {
                captchas.incrementAndGet();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            AppConstants.URL_ACCOUNT_GETAUTHCODEID = host + "/uim/captcha/id";
            AppConstants.URL_ACCOUNT_GETAUTHCODE = host + "/uim/captcha/image";
            Cenarius.setLogin(host + "/uim/oauth/token", "", "");
            open();
            int before = waitFor(captchas, 1);

            login("13800000000", "123456", "9999");
            for (int i = 0; i < 200 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertEquals("", activity.mCheckNumber.getText().toString());
            assertTrue(waitFor(captchas, before + 1) > before);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withoutNetworkTheReminderOpensSettingsAndTheLoginRunsAgainOnReturn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<PasswordLoginActivity> controller = open();
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        login("", "123456", "1234");
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof CommonDialog && reminder.isShowing());
        reminder.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(connected);
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.account_is_not_null)));
    }

    private static int waitFor(AtomicInteger counter, int atLeast) throws InterruptedException {
        for (int i = 0; i < 200 && counter.get() < atLeast; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return counter.get();
    }
}
