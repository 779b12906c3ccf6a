package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.R;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.standin.server.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Confirming or cancelling a computer's login: the QR code that the server's computer login shows
 * is scanned from the home screen (a picture from the album) and opens this screen with its uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Scans the code from the home screen and gives the uuid that this screen opened with. */
    private String scan(String code) throws Exception {
        AppStart.click("扫一扫");
        Activity capture = AppStart.settle();
        capture.findViewById(R.id.capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CaptureActivityTest.qrImage(folder, code))));
        Activity screen = AppStart.settle();
        assertTrue(AppStart.screen(), screen instanceof ScanLoginActivity);
        return screen.getIntent().getStringExtra(AppConstants.SCAN_LOGIN_UUID).replace("type=pclogin&uuid=", "");
    }

    @Test
    public void aScannedComputerLoginIsConfirmedForTheLoggedInAccountOrCancelled() throws Exception {
        AppServer server = AppStart.startServer();
        try {
            AppStart.homeLoggedIn(server, "13800000001");

            String uuid = scan(server.newQrLogin());
            assertEquals("scanned", server.qrLoginState(uuid));
            AppStart.click("确认登录");
            assertTrue(AppStart.settle() instanceof GbssHomeActivity);
            assertEquals("confirmed 13800000001", server.qrLoginState(uuid));

            uuid = scan(server.newQrLogin());
            AppStart.click("取消登录");
            assertTrue(AppStart.settle() instanceof GbssHomeActivity);
            assertEquals("cancelled", server.qrLoginState(uuid));
        } finally {
            server.stop();
        }
    }
}
