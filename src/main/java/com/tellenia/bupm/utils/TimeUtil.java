package com.tellenia.bupm.utils;

import java.util.Calendar;

/**
 * 时间判断
 */
public class TimeUtil {

    /**
     * 判断时间是否在今天之前（昨天或更早）
     *
     * @param time 毫秒时间戳
     * @return 早于今天0点为true
     */
    public static boolean IsYesterday(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }
}
