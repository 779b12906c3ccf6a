package com.tellenia.bupm.plugins.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/**
 * The photo preview as ImageHandlePlugin's "previewPhoto" opens it: the entity JSON under "urls"
 * in the app's preview map, the action in the intent. Title, "03/" of "03", no download button,
 * the shown page's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void titleCounterAndThePictureOfTheStartPage() throws Exception {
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
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(BupmApplication.application.previewImageUrlMap.get("urls"));
        assertEquals("商品图片", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("03/", ((TextView) activity.findViewById(R.id.photo_tv_page)).getText().toString());
        assertEquals("03", ((TextView) activity.findViewById(R.id.photo_tv_total)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rly_container).getVisibility());

        HackyViewPager pager = activity.findViewById(R.id.photo_hack_vp);
        assertEquals(2, pager.getCurrentItem());
        PhotoPreviewFragment shown = (PhotoPreviewFragment) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.imageView).getVisibility());
    }
}
