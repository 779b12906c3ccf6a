package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tellenia.bupm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/** The scanner: a code in a picked image comes back to the caller as its text; images without a code give nothing. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A PNG of the QR code of the text, in the folder: at the first level of error correction whose
     * code the scanner finds (zxing's detector misses a few of the codes that it makes).
     */
    static File qrImage(TemporaryFolder folder, String text) throws Exception {
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
            int[] pixels = new int[240 * 240];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
            File file = File.createTempFile("code", ".png", folder.getRoot());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (CaptureActivity.scanImageBitmap(bitmap) != null) {
                return file;
            }
        }
        throw new AssertionError("no QR code found for " + text);
    }

    @Test
    public void codeInAPickedImageIsReturnedToTheCaller() throws Exception {
        File image = qrImage(folder, "https://example.com/scan?code=扫码");
        // the scan plugin starts it for a result
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.setCallingActivity(new ComponentName("com.tellenia.bupm", "Host"));

        activity.findViewById(R.id.capture_album).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        long end = SystemClock.uptimeMillis() + 10000;
        while (!activity.isFinishing() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://example.com/scan?code=扫码", shadow.getResultIntent().getStringExtra(CaptureActivity.RESULT));
    }

    @Test
    public void aRefusedCameraIsNotAskedForAgainWhenTheScreenComesBack() {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void longPressScanReadsFilesAndMendsMisreadChinese() throws Exception {
        assertEquals("hello", CaptureActivity.scanningImage(qrImage(folder, "hello").getAbsolutePath()).getText());
        File blank = folder.newFile("blank.png");
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(blank);
        white.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertNull(CaptureActivity.scanningImage(blank.getAbsolutePath()));

        String misreadUtf8 = new String("扫码登录".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals("扫码登录", CaptureActivity.recode(misreadUtf8));
        String misreadGbk = new String("扫码登录".getBytes("GB18030"), StandardCharsets.ISO_8859_1);
        assertEquals("扫码登录", CaptureActivity.recode(misreadGbk));
        assertEquals("café", CaptureActivity.recode("café"));
    }
}
