package com.tellenia.bupm.plugins.commonImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.tellenia.bupm.WebPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The camera as a page uses it through CommonImagePlugin's imagePicker with only the camera or only video. */
@RunWith(RobolectricTestRunner.class)
public class CommonImagePluginTest {

    @Test
    public void pictureTakenWithTheCameraReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPage page = new WebPage();
        ShadowActivity screen = shadowOf(page.activity);
        String call = page.exec("CommonImagePlugin", "imagePicker", "[{\"camera\":true,\"album\":false,\"imageSetting\":{\"enablePreview\":false}}]");
        WebPage.waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes its picture to the content uri it was given, which the app's
        // FileProvider maps to its external files folder ("external_files" in file_paths.xml)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(page.activity.getExternalFilesDir(null), output.getPath().substring("/external_files/".length()));
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertTrue(WebPage.waitFor(() -> !page.answers(call).isEmpty()));
        JSONArray pictures = ((JSONObject) WebPage.value(page.answers(call).get(0))).getJSONArray("images");
        assertEquals(1, pictures.length());
        assertEquals(40, pictures.getJSONObject(0).getInt("width"));
        assertEquals(30, pictures.getJSONObject(0).getInt("height"));
    }

    @Test
    public void videoRecordedWithTheCameraReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPage page = new WebPage();
        ShadowActivity screen = shadowOf(page.activity);
        String call = page.exec("CommonImagePlugin", "imagePicker", "[{\"recordVideo\":true,\"album\":false}]");
        WebPage.waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        recordVideo(page.activity, camera);

        assertTrue(WebPage.waitFor(() -> !page.answers(call).isEmpty()));
        JSONObject answered = ((JSONObject) WebPage.value(page.answers(call).get(0))).getJSONArray("images").getJSONObject(0);
        assertEquals(100, new File(answered.getString("path")).length());
        assertEquals(40, BitmapFactory.decodeFile(answered.getString("thumb")).getWidth());
    }

    /**
     * The camera app, started for a video, writes one (100 bytes, 40x30) to the content uri it was
     * given, which the app's FileProvider maps to its files folder, and returns that uri; the media
     * framework's stand-in is told what the video holds.
     */
    public static void recordVideo(Activity activity, ShadowActivity.IntentForResult camera) throws Exception {
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String video = new File(activity.getFilesDir(), output.getPath().substring("/files/".length())).getPath();
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[100]);
        }
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(output));
    }
}
