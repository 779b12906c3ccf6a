/*
 * Converts between second-based timestamps held as int and millisecond-based Java timestamps, and
 * formats or parses them as minute-precision text in the device's default time zone.
 */
package com.tellenia.eln.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *PHP和java时间戳转换成日期
 * */
public class ElnTimestampUtil {

    public static long getPhpToJavaDate(int date){
        Long byString = null;
        try {
            // Appending three zeros to the decimal text multiplies by 1000, so 86400 becomes
            // 86400000. A negative value like -5 yields -5000, and any int result fits in a long.
            byString = Long.valueOf(String.valueOf(date) + "000");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return byString;
    }

    public static int getJavaToPhpDate(long unitxTime){
        // Integer division drops the milliseconds, so 1999 becomes 1, and the int cast limits
        // results to the int range.
        return (int) (unitxTime / 1000);
    }

    public static String getPhpTimeToString(int phpTime){
        long javaDate = getPhpToJavaDate(phpTime);
        Date date = new Date(javaDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static int getStringToPhpTime(String string){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // If parsing fails, d keeps the current time, so unparseable text returns the current
        // moment in seconds.
        Date d = new Date();
        try {
            d = sdf.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getJavaToPhpDate(d.getTime());
    }

    public static String getStringFromLong(long timeStamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date=new Date(timeStamp);
        return format.format(date);
    }

}
