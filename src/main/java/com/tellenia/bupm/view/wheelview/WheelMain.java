package com.tellenia.bupm.view.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期（时间）选择滚轮：在传入的布局（view_dialog_date / view_dialog_time 的 timePicker1）里放入
 * 年、月、日滚轮；布局的 tag 为 "datetime"（view_dialog_time）时再放入时、分滚轮。
 * 可选范围由最小、最大日期限定，越界的选择被拉回范围内。getTime 返回 "yyyy-MM-dd HH:mm"。
 */
public class WheelMain {

    /** view_dialog_time 里 timePicker1 的 tag：同时选择时、分 */
    private static final String TAG_DATE_TIME = "datetime";
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final View view;
    private final boolean hasSelectTime;
    private NumberPicker wvYear;
    private NumberPicker wvMonth;
    private NumberPicker wvDay;
    private NumberPicker wvHour;
    private NumberPicker wvMinute;
    private Calendar minDate;
    private Calendar maxDate;
    private Calendar selected;

    public WheelMain(View view) {
        this.view = view;
        this.hasSelectTime = TAG_DATE_TIME.equals(view.getTag());
    }

    /**
     * @param selectDate 默认选中的日期，如 "2020-05-01" 或 "2020-05-01 08:30"；为空或无法识别时取当前时间
     * @param maxDate    可选的最大日期，为空时不限（至 2100 年底）
     * @param minDate    可选的最小日期，为空时不限（自 1900 年初）
     */
    public void initDateTimePicker(String selectDate, String maxDate, String minDate) {
        this.minDate = parse(minDate, 1900, 1, 1, 0, 0);
        this.maxDate = parse(maxDate, 2100, 12, 31, 23, 59);
        if (!hasSelectTime) {
            // 只选日期时，范围按整天计
            setTime(this.minDate, 0, 0);
            setTime(this.maxDate, 23, 59);
        }
        if (this.maxDate.before(this.minDate)) {
            this.maxDate = (Calendar) this.minDate.clone();
        }
        Calendar now = Calendar.getInstance();
        selected = parse(selectDate, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        clamp(selected);

        ViewGroup container = (ViewGroup) view;
        container.removeAllViews();
        Context context = view.getContext();
        wvYear = addWheel(context, container, "年");
        wvMonth = addWheel(context, container, "月");
        wvDay = addWheel(context, container, "日");
        if (hasSelectTime) {
            wvHour = addWheel(context, container, "时");
            wvMinute = addWheel(context, container, "分");
        }
        refresh();
    }

    /**
     * @return 选中的时间，格式 "yyyy-MM-dd HH:mm"（只选日期时时、分为默认选中值）
     */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1,
                selected.get(Calendar.DAY_OF_MONTH), selected.get(Calendar.HOUR_OF_DAY),
                selected.get(Calendar.MINUTE));
    }

    private NumberPicker addWheel(Context context, ViewGroup container, String unit) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged();
            }
        });
        container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(context);
        label.setText(unit);
        label.setGravity(Gravity.CENTER);
        container.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        // 换月后原来的日可能超出该月天数，取该月最后一天
        c.set(Calendar.DAY_OF_MONTH, Math.min(wvDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setTime(c, hasSelectTime ? wvHour.getValue() : selected.get(Calendar.HOUR_OF_DAY),
                hasSelectTime ? wvMinute.getValue() : selected.get(Calendar.MINUTE));
        clamp(c);
        selected = c;
        refresh();
    }

    /** 按选中值和范围重设各滚轮：到达范围边界的年（月、日、时）只能选边界以内的下一级 */
    private void refresh() {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        int minute = selected.get(Calendar.MINUTE);
        setRange(wvYear, minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR), year);
        boolean atMin = year == minDate.get(Calendar.YEAR);
        boolean atMax = year == maxDate.get(Calendar.YEAR);
        setRange(wvMonth, atMin ? minDate.get(Calendar.MONTH) + 1 : 1, atMax ? maxDate.get(Calendar.MONTH) + 1 : 12, month);
        atMin = atMin && month == minDate.get(Calendar.MONTH) + 1;
        atMax = atMax && month == maxDate.get(Calendar.MONTH) + 1;
        setRange(wvDay, atMin ? minDate.get(Calendar.DAY_OF_MONTH) : 1,
                atMax ? maxDate.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        if (hasSelectTime) {
            atMin = atMin && day == minDate.get(Calendar.DAY_OF_MONTH);
            atMax = atMax && day == maxDate.get(Calendar.DAY_OF_MONTH);
            setRange(wvHour, atMin ? minDate.get(Calendar.HOUR_OF_DAY) : 0, atMax ? maxDate.get(Calendar.HOUR_OF_DAY) : 23, hour);
            atMin = atMin && hour == minDate.get(Calendar.HOUR_OF_DAY);
            atMax = atMax && hour == maxDate.get(Calendar.HOUR_OF_DAY);
            setRange(wvMinute, atMin ? minDate.get(Calendar.MINUTE) : 0, atMax ? maxDate.get(Calendar.MINUTE) : 59, minute);
        }
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    private void clamp(Calendar c) {
        if (c.before(minDate)) {
            c.setTimeInMillis(minDate.getTimeInMillis());
        } else if (c.after(maxDate)) {
            c.setTimeInMillis(maxDate.getTimeInMillis());
        }
    }

    private static void setTime(Calendar c, int hour, int minute) {
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 从 "yyyy-MM-dd[ HH:mm[:ss]]"（分隔符不限）取出年月日时分；不足年月日时用给定的默认值，
     * 越界的月、日、时、分取边界值。
     */
    private static Calendar parse(String text, int year, int month, int day, int hour, int minute) {
        List<Integer> parts = new ArrayList<Integer>();
        if (text != null) {
            Matcher matcher = NUMBER.matcher(text);
            while (matcher.find() && parts.size() < 5) {
                try {
                    parts.add(Integer.parseInt(matcher.group()));
                } catch (NumberFormatException e) {
                    parts.add(0);
                }
            }
        }
        if (parts.size() >= 3) {
            year = parts.get(0);
            month = parts.get(1);
            day = parts.get(2);
            hour = parts.size() > 3 ? parts.get(3) : 0;
            minute = parts.size() > 4 ? parts.get(4) : 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Math.max(1, Math.min(9999, year)), Math.max(1, Math.min(12, month)) - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
        setTime(c, Math.max(0, Math.min(23, hour)), Math.max(0, Math.min(59, minute)));
        return c;
    }
}
