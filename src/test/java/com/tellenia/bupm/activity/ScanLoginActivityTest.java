package com.tellenia.bupm.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.m.cenarius.widget.LoginWidget;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.R;
import com.tellenia.bupm.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Confirming a computer's login by a scanned code. Nothing in the app starts this screen yet; it is
 * started with the extra in the form that BarcodeResultHelper.handleScanResult gives a scanned
 * computer-login code ("type=pclogin&uuid=...").
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();
    }

    @Test
    public void confirmingSendsTheUuidWithTheTokenAndClosesWhenTheServerAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginWidget.saveAccessToken("tok1");
        try (LocalServer server = new LocalServer().point()) {
            server.answer("/acknowledgeQrLogin", "{\"success\":true,\"returnObject\":true}");
            Intent intent = new Intent(app, ScanLoginActivity.class).putExtra(AppConstants.SCAN_LOGIN_UUID, "type=pclogin&uuid=u42");
            ScanLoginActivity activity = Robolectric.buildActivity(ScanLoginActivity.class, intent).setup().get();

            activity.findViewById(R.id.confirmLoginBtn).performClick();
            assertTrue(LocalServer.waitUntil(activity::isFinishing));
            String request = server.request("/uim/qrcodeLogin/acknowledgeQrLogin");
            assertTrue(request, request.contains("uuid=u42") && request.contains("accessToken=tok1"));
        }
    }
}
