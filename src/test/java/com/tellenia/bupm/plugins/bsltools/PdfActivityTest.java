package com.tellenia.bupm.plugins.bsltools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.tellenia.bupm.FreshProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The PDF viewer as BSLTools.openLocalFile opens a local file ("localFile", "rotation"). The
 * renderer is native and draws nothing here: what the screen does before it is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    @Test
    public void landscapeOnRequestAndAMissingFileIsSaid() throws Exception {
        FreshProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("localFile", "file:///sdcard/docs/missing.pdf").putExtra("rotation", 1);
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/sdcard/docs/missing.pdf", activity.localFile);
        assertEquals("pdf文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
