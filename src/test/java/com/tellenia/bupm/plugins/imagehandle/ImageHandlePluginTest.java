package com.tellenia.bupm.plugins.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.tellenia.bupm.R;
import com.tellenia.bupm.WebPage;
import com.tellenia.bupm.activity.CropImageActivity;
import com.tellenia.bupm.plugins.commonImage.CommonImagePluginTest;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The camera as a page uses it through ImageHandlePlugin's takePhoto and showView's video. */
@RunWith(RobolectricTestRunner.class)
public class ImageHandlePluginTest {

    @Test
    public void pictureTakenWithTheCameraReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPage page = new WebPage();
        ShadowActivity screen = shadowOf(page.activity);
        String call = page.exec("ImageHandlePlugin", "takePhoto", "[\"1\",false]");
        WebPage.waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes its picture to the content uri it was given, which the app's
        // FileProvider maps to its files folder ("files" in file_paths.xml)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(page.activity.getFilesDir(), output.getPath().substring("/files/".length()));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);

        // the crop screen that the plugin opens on it, confirmed as it is
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropScreen.findViewById(R.id.crop_ok).performClick();
        screen.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        assertTrue(WebPage.waitFor(() -> !page.answers(call).isEmpty()));
        Bitmap answered = BitmapFactory.decodeFile((String) WebPage.value(page.answers(call).get(0)));
        assertEquals(40, answered.getWidth());
        assertEquals(30, answered.getHeight());
    }

    @Test
    public void videoRecordedWithTheCameraReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPage page = new WebPage();
        ShadowActivity screen = shadowOf(page.activity);
        String call = page.exec("ImageHandlePlugin", "showView", "[false,\"\",true]");
        WebPage.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record_video).performClick();
        WebPage.waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        CommonImagePluginTest.recordVideo(page.activity, camera);

        assertTrue(WebPage.waitFor(() -> !page.answers(call).isEmpty()));
        JSONObject answered = new JSONArray((String) WebPage.value(page.answers(call).get(0))).getJSONObject(0);
        assertEquals(100, new File(answered.getString("pic")).length());
        assertEquals(40, BitmapFactory.decodeFile(answered.getString("thumb")).getWidth());
    }
}
