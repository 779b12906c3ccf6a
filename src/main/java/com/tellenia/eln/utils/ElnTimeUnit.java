package com.tellenia.eln.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class ElnTimeUnit {

    /**
     * The date in the given SimpleDateFormat pattern, in the default time zone.
     */
    public static String stringFromDate(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }
}
