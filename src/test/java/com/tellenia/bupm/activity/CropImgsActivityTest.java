package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.tellenia.bupm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;

/** The chosen files' grid: a tapped picture goes to the crop screen and comes back cropped; videos stay. */
@RunWith(RobolectricTestRunner.class)
public class CropImgsActivityTest {

    @Test
    public void tappedPictureIsReplacedByItsCropAndVideosAreLeftAlone() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        // the picker's result: the chosen paths and the videos' thumbnails
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_file_list", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.mp4")));
        intent.putExtra("videoData", "[{\"id\":1,\"videoPath\":\"/sdcard/b.mp4\",\"videoThumbnailPath\":\"/sdcard/b.jpg\",\"videoDuration\":3000}]");
        CropImgsActivity activity = Robolectric.buildActivity(CropImgsActivity.class, intent).setup().get();
        assertEquals("/sdcard/b.jpg", activity.getVideoIdData().get(0).getVideoThumbnailPath());
        GridView grid = activity.findViewById(R.id.crop_imgs_grid);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);

        grid.getChildAt(1).performClick();
        assertNull(shadow.getNextStartedActivity());

        grid.getChildAt(0).performClick();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", crop.getStringExtra("filepath"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("pic_file", "/cache/crop/IMG_1.jpg"));

        activity.findViewById(R.id.crop_imgs_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/cache/crop/IMG_1.jpg", "/sdcard/b.mp4"),
                shadow.getResultIntent().getStringArrayListExtra("select_file_list"));
    }
}
