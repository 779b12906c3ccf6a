package com.tellenia.bupm.view.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.tellenia.bupm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The date pickers of the plugins: the wheels in timePicker1, the range, and the time they hand back. */
@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static List<NumberPicker> wheels(View timePicker) {
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        ViewGroup group = (ViewGroup) timePicker;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof NumberPicker) {
                wheels.add((NumberPicker) group.getChildAt(i));
            }
        }
        return wheels;
    }

    @Test
    public void dateDialogShowsDateWheelsLimitedToTheRange() {
        View timePicker = LayoutInflater.from(activity).inflate(R.layout.view_dialog_date, null).findViewById(R.id.timePicker1);
        WheelMain wheelMain = new WheelMain(timePicker);
        wheelMain.initDateTimePicker("2021-06-10", "2021-06-15", "2020-03-01");

        assertEquals("2021-06-10", wheelMain.getTime().split(" ")[0]);
        List<NumberPicker> wheels = wheels(timePicker);
        assertEquals(3, wheels.size());
        assertEquals(2020, wheels.get(0).getMinValue());
        assertEquals(2021, wheels.get(0).getMaxValue());
        // in the last year and month of the range, later months and days cannot be chosen
        assertEquals(6, wheels.get(1).getMaxValue());
        assertEquals(15, wheels.get(2).getMaxValue());
    }

    @Test
    public void dateTimeDialogAddsHourAndMinuteAndPullsADateIntoTheRange() {
        View timePicker = LayoutInflater.from(activity).inflate(R.layout.view_dialog_time, null).findViewById(R.id.timePicker1);
        WheelMain wheelMain = new WheelMain(timePicker);
        wheelMain.initDateTimePicker("2021-06-01 08:30", "", "");
        assertEquals(5, wheels(timePicker).size());
        assertEquals("2021-06-01 08:30", wheelMain.getTime());

        wheelMain.initDateTimePicker("2025-01-01 10:00", "2024-12-31 18:45", "");
        assertEquals("2024-12-31 18:45", wheelMain.getTime());
    }
}
