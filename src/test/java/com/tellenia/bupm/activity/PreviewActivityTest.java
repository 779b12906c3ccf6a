package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image preview as Plugin.imagePreview opens it ("urls": a JSON array with the options first). */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void onePagePerPictureFromThePositionAndBackCloses() throws Exception {
        FreshProcess.start();
        String urls = "[{\"url\":\"[\\\"/sdcard/a.jpg\\\",\\\"file:///sdcard/b.jpg\\\",\\\"/sdcard/c.jpg\\\"]\","
                + "\"position\":1,\"urlType\":1,\"zoom\":true,\"showPositionTip\":true}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("urls", urls);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        HackyViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView position = activity.findViewById(R.id.tv);
        assertEquals(View.VISIBLE, position.getVisibility());
        assertEquals("2/3", position.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", position.getText().toString());
        // none of the pictures is there: each failed load is tried again (from its failure callback)
        // without breaking the screen, and the page keeps its spinner
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.progress_bar).getVisibility());

        activity.findViewById(R.id.item_prewview_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBase64PictureGetsItsPage() throws Exception {
        FreshProcess.start();
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        String urls = "[{\"url\":\"[\\\"" + png + "\\\"]\",\"urlType\":2,\"zoom\":true}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("urls", urls);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((HackyViewPager) activity.findViewById(R.id.vp)).getAdapter().getCount());
    }
}
