package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.plugins.imagehandle.picker.FileTraversal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album list as the picture grid opens it (ImgsActivity.tobreak): one row a folder, the chosen one goes back. */
@RunWith(RobolectricTestRunner.class)
public class ImgFileListActivityTest {

    @Test
    public void foldersWithTheirCountsAndTheChosenOneGoesBack() throws Exception {
        FreshProcess.start();
        MediaRows.install(new Object[]{"/storage/emulated/0/DCIM/Camera/a.jpg", 300L},
                new Object[]{"/storage/emulated/0/Pictures/Screenshots/s.png", 200L},
                new Object[]{"/storage/emulated/0/DCIM/Camera/b.jpg", 100L});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgFileListActivity.class)
                .putExtra("photoText", false).putExtra("max", "9").putExtra("jsonStr", "[]");
        ImgFileListActivity activity = Robolectric.buildActivity(ImgFileListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView albums = activity.findViewById(R.id.listView1);
        assertEquals(2, albums.getChildCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.filename_textview)).getText().toString());
        assertEquals("2张", ((TextView) albums.getChildAt(0).findViewById(R.id.filecount_textview)).getText().toString());
        assertEquals("Screenshots", ((TextView) albums.getChildAt(1).findViewById(R.id.filename_textview)).getText().toString());

        albums.performItemClick(albums.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        FileTraversal chosen = (FileTraversal) result.getSerializableExtra("data");
        assertEquals("Screenshots", chosen.filename);
        assertEquals("/storage/emulated/0/Pictures/Screenshots/s.png", chosen.filecontent.get(0).filePath);
        assertEquals("9", result.getStringExtra("max"));
    }
}
