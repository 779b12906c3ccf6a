package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.tellenia.bupm.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen after taking or picking a photo: what it hands back as pic_file and thumb_file. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 600x400 photo, red on the left half and blue on the right. */
    private String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] blue = new int[300 * 400];
        java.util.Arrays.fill(blue, Color.BLUE);
        bitmap.setPixels(blue, 0, 300, 300, 0, 300, 400);
        File file = folder.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    private static ShadowActivity confirm(Intent intent) {
        Activity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.crop_ok).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void fixedSizeClipReturnsTheFramedPictureAtThatSize() throws Exception {
        // CommonImagePlugin after the camera: clip type 2 with the wanted width and height
        Intent intent = new Intent();
        intent.putExtra("filepath", photo());
        intent.putExtra("isNeedClip", true);
        intent.putExtra("arguments", "{\"type\":2,\"width\":120,\"height\":80}");
        ShadowActivity result = confirm(intent);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Bitmap pic = BitmapFactory.decodeFile(result.getResultIntent().getStringExtra("pic_file"));
        assertEquals(120, pic.getWidth());
        assertEquals(80, pic.getHeight());
        // the frame has the photo's proportions, so it holds the whole photo: red left, blue right
        assertTrue(Color.red(pic.getPixel(10, 40)) > 200 && Color.blue(pic.getPixel(10, 40)) < 60);
        assertTrue(Color.blue(pic.getPixel(110, 40)) > 200 && Color.red(pic.getPixel(110, 40)) < 60);
        assertTrue(new File(result.getResultIntent().getStringExtra("thumb_file")).exists());
    }

    @Test
    public void previewWithoutClipOrCompressionKeepsTheFileAndScalesTheThumb() throws Exception {
        // ImageHandlePlugin after its camera: thumbScale from the page, no clip
        String path = photo();
        Intent intent = new Intent();
        intent.putExtra("filepath", path);
        intent.putExtra("thumbScale", 50);
        intent.putExtra("isNeedClip", false);
        intent.putExtra("isNeedCompress", false);
        ShadowActivity result = confirm(intent);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(path, result.getResultIntent().getStringExtra("pic_file"));
        Bitmap thumb = BitmapFactory.decodeFile(result.getResultIntent().getStringExtra("thumb_file"));
        assertEquals(300, thumb.getWidth());
        assertEquals(200, thumb.getHeight());
    }
}
