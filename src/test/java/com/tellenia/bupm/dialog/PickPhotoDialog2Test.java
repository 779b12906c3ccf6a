package com.tellenia.bupm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.tellenia.bupm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picker sheets show only the options that their caller enabled, and close when one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoDialog2Test {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int albumClicks;

    @Test
    public void disabledOptionsAreHiddenAndAChoiceClosesTheSheet() {
        // CommonImagePlugin with only the album enabled passes null for camera and video
        PickPhotoDialog2 dialog = new PickPhotoDialog2(activity, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumClicks++;
            }
        }, null);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_take_photo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_record_video).getVisibility());

        dialog.findViewById(R.id.tv_pick_album).performClick();
        assertEquals(1, albumClicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressSheetOffersTheScanOnlyWhenACodeWasFound() {
        View.OnClickListener none = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        WebImageLongPressDialog withoutCode = new WebImageLongPressDialog(activity, none, none, null);
        withoutCode.show();
        assertEquals(View.GONE, withoutCode.findViewById(R.id.tv_scan).getVisibility());

        WebImageLongPressDialog withCode = new WebImageLongPressDialog(activity, none, none, none);
        withCode.show();
        assertEquals(View.VISIBLE, withCode.findViewById(R.id.tv_scan).getVisibility());
    }
}
