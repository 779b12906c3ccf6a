package com.tellenia.bupm.plugins.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.view.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo preview as ImageHandlePlugin's "previewPhoto" opens it: the entity JSON under "urls"
 * in the app's preview map, the action in the intent. Title, "03/" of "03", no download button,
 * the shown page's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    /** Opens the preview of two missing files and a picture (the start page), as the plugin does. */
    private static ActivityController<PhotoPreviewActivity> open() throws Exception {
        FreshProcess.start();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String entity = "{\"url\":[\"/no/a.png\",\"/no/b.png\",\"" + picture.getPath() + "\"],\"position\":2,\"urlType\":0,"
                + "\"zoom\":true,\"showPositionTip\":true,\"showDownload\":false,\"title\":\"商品图片\"}";
        BupmApplication.application.previewImageUrlMap.clear();
        BupmApplication.application.previewImageUrlMap.put("urls", entity);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtra("action", "previewPhoto");
        ActivityController<PhotoPreviewActivity> controller = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The picture of the pager's page 2 shows. */
    private static void assertStartPageShows(PhotoPreviewActivity activity) {
        HackyViewPager pager = activity.findViewById(R.id.photo_hack_vp);
        assertEquals(2, pager.getCurrentItem());
        PhotoPreviewFragment shown = (PhotoPreviewFragment) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void titleCounterAndThePictureOfTheStartPage() throws Exception {
        PhotoPreviewActivity activity = open().get();

        assertEquals("商品图片", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("03/", ((TextView) activity.findViewById(R.id.photo_tv_page)).getText().toString());
        assertEquals("03", ((TextView) activity.findViewById(R.id.photo_tv_total)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rly_container).getVisibility());
        assertStartPageShows(activity);
    }

    @Test
    public void aPreviewRecreatedByARotationShowsTheSamePages() throws Exception {
        ActivityController<PhotoPreviewActivity> controller = open();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        HackyViewPager pager = controller.get().findViewById(R.id.photo_hack_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertStartPageShows(controller.get());
    }
}
