package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The picture browser as ImageHandlePlugin.previewImage0 opens it ("urls": the page's JSON): it
 * opens at the given position with its page number, each page shows its local picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserActivityTest {

    @Test
    public void opensAtThePositionAndShowsEachLocalPicture() throws Exception {
        FreshProcess.start();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String urls = "{\"url\":[\"" + picture.getPath() + "\",\"/no/such/picture.png\"],"
                + "\"position\":1,\"urlType\":0,\"zoom\":true,\"showPositionTip\":true}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class).putExtra("urls", urls);
        PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView page = activity.findViewById(R.id.photo_tv_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("2/2", page.getText().toString());
        assertEquals(1, ((HackyViewPager) activity.findViewById(R.id.photo_hack_vp)).getCurrentItem());
        assertEquals("本地图片不存在", ShadowToast.getTextOfLatestToast());

        HackyViewPager pager = activity.findViewById(R.id.photo_hack_vp);
        Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.imageView).getVisibility());
        pager.setCurrentItem(0);
        assertEquals("1/2", page.getText().toString());
    }
}
