package com.tellenia.bupm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tellenia.bupm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login tabs: one tab checked at a time, changes reported, and a re-check of the checked tab silent. */
@RunWith(RobolectricTestRunner.class)
public class XRadioGroupTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> changes = new ArrayList<Integer>();
    private final XRadioGroup.OnCheckedChangeListener recorder = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(XRadioGroup group, int checkedId) {
            changes.add(checkedId);
        }
    };

    @Test
    public void loginTabsSwitchAndCheckingTheCheckedTabIsSilent() {
        View login = LayoutInflater.from(activity).inflate(R.layout.activity_login, null);
        XRadioGroup tabs = login.findViewById(R.id.loginTabRg);
        RadioButton account = login.findViewById(R.id.accoutRbt);
        RadioButton phone = login.findViewById(R.id.phoneNumRbt);
        tabs.setOnCheckedChangeListener(recorder);

        // LoginActivity checks the account tab, already checked by the layout, before all its views exist
        tabs.check(R.id.accoutRbt);
        assertTrue(changes.isEmpty());

        phone.performClick();
        assertEquals(Arrays.asList(R.id.phoneNumRbt), changes);
        assertFalse(account.isChecked());

        tabs.check(R.id.accoutRbt);
        assertEquals(Arrays.asList(R.id.phoneNumRbt, R.id.accoutRbt), changes);
        assertTrue(account.isChecked());
        assertFalse(phone.isChecked());
    }

    @Test
    public void buttonsNestedInChildLayoutsBelongToTheGroup() {
        XRadioGroup group = new XRadioGroup(activity);
        LinearLayout row1 = new LinearLayout(activity);
        LinearLayout row2 = new LinearLayout(activity);
        RadioButton first = new RadioButton(activity);
        RadioButton second = new RadioButton(activity);
        first.setChecked(true);
        row1.addView(first);
        row2.addView(second);
        group.addView(row1);
        group.addView(row2);
        group.setOnCheckedChangeListener(recorder);

        second.performClick();
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        assertEquals(Arrays.asList(second.getId()), changes);
    }
}
