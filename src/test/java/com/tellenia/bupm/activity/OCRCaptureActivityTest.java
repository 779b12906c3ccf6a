package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Licence recognition as BSLTools.openOCR starts it ("type"): the recognised fields go back as "data". */
@RunWith(RobolectricTestRunner.class)
public class OCRCaptureActivityTest {

    @Test
    public void recognitionReturnsTheLicenceFields() throws Exception {
        FreshProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRCaptureActivity.class).putExtra("type", 1);
        OCRCaptureActivity activity = Robolectric.buildActivity(OCRCaptureActivity.class, intent).setup().get();

        activity.findViewById(R.id.ocr).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject data = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("data"));
        assertEquals("910000000000000000", data.getString("biz_license_credit_code"));
    }
}
