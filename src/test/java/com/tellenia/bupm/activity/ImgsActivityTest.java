package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.plugins.imagehandle.picker.FileItem;
import com.tellenia.bupm.plugins.imagehandle.picker.FileTraversal;
import com.tellenia.bupm.plugins.imagehandle.picker.ImgsAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The picture grid with its picker options ("max", "jsonStr" of pictures already chosen): newest
 * first, at most max picked, another album through the album list, the picks returned in order.
 */
@RunWith(RobolectricTestRunner.class)
public class ImgsActivityTest {

    private static final String A = "/storage/emulated/0/DCIM/Camera/a.jpg";
    private static final String B = "/storage/emulated/0/DCIM/Camera/b.jpg";
    private static final String S = "/storage/emulated/0/Pictures/Screenshots/s.png";

    @Test
    public void picksUpToMaxAcrossAlbumsAndReturnsThemInOrder() throws Exception {
        FreshProcess.start();
        MediaRows.install(new Object[]{B, 100L}, new Object[]{S, 200L}, new Object[]{A, 300L});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgsActivity.class)
                .putExtra("max", "2").putExtra("scale", 0d)
                .putExtra("jsonStr", "[{\"original_pic\":\"" + S + "\"}]");
        ImgsActivity activity = Robolectric.buildActivity(ImgsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridView1);
        Button send = activity.findViewById(R.id.button2);

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(A, ((FileItem) grid.getAdapter().getItem(0)).filePath);
        assertEquals("发送(1)", send.getText().toString());
        grid.getChildAt(0).performClick();
        assertEquals("发送(2)", send.getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("至多选择2张照片发送", ShadowToast.getTextOfLatestToast());

        ShadowActivity shadow = shadowOf(activity);
        activity.tobreak(null);
        Intent albums = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImgFileListActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("2", albums.getStringExtra("max"));

        FileTraversal camera = new FileTraversal();
        camera.filename = "Camera";
        for (String path : new String[]{A, B}) {
            FileItem item = new FileItem();
            item.filePath = path;
            camera.filecontent.add(item);
        }
        shadow.receiveResult(albums, Activity.RESULT_OK, new Intent().putExtra("data", camera)
                .putExtra("max", "2").putExtra("jsonStr", "[{\"original_pic\":\"" + B + "\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("发送(1)", send.getText().toString());
        grid.getChildAt(0).performClick();

        activity.sendfiles(null);
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent());
        assertEquals(Arrays.asList(B, A), shadow.getResultIntent().getStringArrayListExtra("select_file_list"));
    }

    @Test
    public void thumbnailsOutsideTheInternalStorageKeepTheirPaths() {
        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals("/sdcard/DCIM/Camera/a.jpg", ImgsAdapter.changeVideoPath(root + "/DCIM/Camera/a.jpg"));
        assertEquals("/storage/1A2B-3C4D/DCIM/a.jpg", ImgsAdapter.changeVideoPath("/storage/1A2B-3C4D/DCIM/a.jpg"));
    }
}
