package com.tellenia.bupm.plugins.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.WebPage;
import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.activity.login.PhoneLoginActivity;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.standin.server.AppServer;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The login state that pages ask for, directly and through Plugin's "login", and after a page's
 * logout; the business password check that pages ask for, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    /**
     * The application whose state the plugins read: the app itself when the manifest names it,
     * else a bare one (its onCreate, which starts the SDKs, not run).
     */
    @Before
    public void application() {
        BupmApplication.application = RuntimeEnvironment.getApplication() instanceof BupmApplication
                ? (BupmApplication) RuntimeEnvironment.getApplication() : new BupmApplication();
    }

    private final Map<String, PluginResult> results = new HashMap<String, PluginResult>();

    /** The plugins of a page in the activity; what they answer is kept in results. */
    private PluginManager page(BaseCordovaActivity activity) {
        CordovaWebView page = new CordovaWebView(activity, new SystemWebViewEngine(new SystemWebView(activity)));
        page.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
        return page.getPluginManager();
    }

    @Test
    public void loggedInUserIsReportedByLoginPluginAndThroughPlugin() {
        PluginManager plugins = page(Robolectric.buildActivity(BaseCordovaActivity.class).setup().get());
        BupmApplication.application.islogined = true;

        plugins.exec("LoginPlugin", "login", "l1", "[]");
        assertEquals("1", results.get("l1").getMessage());
        plugins.exec("Plugin", "login", "l2", "[]");
        assertEquals("1", results.get("l2").getMessage());
    }

    @Test
    public void businessPasswordIsCheckedByTheServerOnceTheCheckTimeHasPassed() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            Dialog ask = askBusinessPassword(server);
            ((EditText) ask.findViewById(R.id.tv_dialog_edittext)).setText("000000");
            AppStart.click("确认");
            AppStart.settle();
            assertEquals("密码错误，您还可以输入4次。输错5次后，需要重新登录！", ((TextView) ask.findViewById(R.id.errortips)).getText().toString());
            assertNull(results.get("c1"));

            ((EditText) ask.findViewById(R.id.tv_dialog_edittext)).setText("135790");
            AppStart.click("确认");
            AppStart.settle();
            assertEquals(1, new JSONObject(results.get("c1").getMessage()).getInt("code"));
            assertFalse(ask.isShowing());
        } finally {
            server.stop();
        }
    }

    /** Logs in, lets the check time pass and asks for the business password from a page (callback "c1"). */
    private Dialog askBusinessPassword(AppServer server) throws Exception {
        AppStart.passwordLogin(server, "13800000001", "135790");
        TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(RuntimeEnvironment.getApplication(), 0);
        PluginManager plugins = page((BaseCordovaActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), BaseCordovaActivity.class)));
        plugins.exec("LoginPlugin", "confirmBusinessPwd", "c1", "[0]");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUnreachableServerIsNotCountedAsAWrongBusinessPassword() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            Dialog ask = askBusinessPassword(server);
            server.stop();
            ((EditText) ask.findViewById(R.id.tv_dialog_edittext)).setText("135790");
            AppStart.click("确认");
            AppStart.settle();
            assertEquals("验证失败，请稍后再试！", ((TextView) ask.findViewById(R.id.errortips)).getText().toString());
            assertEquals(0, BupmApplication.application.gbssPwdErrorTimes);
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterLogoutLoginOpensTheLoginScreenAndAnswersNotLoggedInWhenLeft() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.homeLoggedIn(server, "13800000001");
            PluginManager plugins = page((BaseCordovaActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), BaseCordovaActivity.class)));

            plugins.exec("LogoutPlugin", "logout", "o1", "[false]");
            AppStart.click("确定");
            AppStart.settle();
            assertFalse(BupmApplication.application.islogined);
            assertNull(LoginWidget.getAccessToken());

            plugins.exec("LoginPlugin", "login", "l1", "[]");
            assertTrue(AppStart.settle() instanceof PhoneLoginActivity);
            AppStart.click("返回");
            AppStart.click("确定");
            assertTrue(AppStart.settle() instanceof BaseCordovaActivity);
            assertEquals("0", results.get("l1").getMessage());
        } finally {
            server.stop();
        }
    }

    @Test
    public void quietLogoutEndsTheLoginAndItsServerSessionWithoutAsking() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            Activity home = AppStart.homeLoggedIn(server, "13800000001");
            String token = LoginWidget.getAccessToken();

            new WebPage().exec("LogoutPlugin", "quietLogout", "[]");
            AppStart.settle();
            assertFalse(BupmApplication.application.islogined);
            assertEquals(View.VISIBLE, home.findViewById(R.id.gbss_main_rb_login).getVisibility());
            HttpURLConnection loginInfo = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/gbss-mobile/dealer/pwdLock").openConnection();
            loginInfo.setRequestProperty("Cookie", AppServer.TOKEN_COOKIE + "=" + token);
            assertTrue(new String(loginInfo.getInputStream().readAllBytes(), "UTF-8").contains("\"isAnonymous\":\"true\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void kickOutLeavesTheAppLoggedOutAndLoginOpensTheLoginScreen() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            Activity home = AppStart.homeLoggedIn(server, "13800000001");

            new WebPage().exec("LogoutPlugin", "logoutByUserInvalid", "[]");
            AppStart.settle();
            assertFalse(BupmApplication.application.islogined);
            assertEquals(View.VISIBLE, home.findViewById(R.id.gbss_title_login_ll).getVisibility());
            AppStart.click("登录");
            assertTrue(AppStart.settle() instanceof PhoneLoginActivity);
        } finally {
            server.stop();
        }
    }
}
