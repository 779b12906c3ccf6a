/*
 * Orders phone menu entries in place, ascending, by the integer in their ordered attribute, and
 * returns the same list, or null when given null.
 */
package com.tellenia.bupm.utils;

import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

    /**
     * 数据排序
     */
    public static List<PhoneMenuEntity> sortPhoneMenuEntityList(List<PhoneMenuEntity> list){
        // Collections.sort is stable, so entries with equal rank keep their input order; for
        // example, " 10 " and "3" are trimmed and 3 sorts first.
        if (list != null){
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // A value that fails to parse keeps its default of 0, so such items are
                    // treated as rank 0.
                    int rankId1 = 0;
                    int rankId2 = 0;
                    try {
                        rankId1 = Integer.parseInt(((PhoneMenuEntity) o1).getAttributes().getOrdered().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        rankId2 = Integer.parseInt(((PhoneMenuEntity) o2).getAttributes().getOrdered().trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Returns -1, 0 or 1 by comparing the ranks instead of subtracting them, so
                    // extreme rank values cannot overflow the result.
                    int ret = 0;
                    if (rankId1 < rankId2) {
                        ret = -1;
                    } else if (rankId1 == rankId2) {
                        ret = 0;
                    } else {
                        ret = 1;
                    }
                    return ret;
                }
            });
        }
        return list;
    }
}
