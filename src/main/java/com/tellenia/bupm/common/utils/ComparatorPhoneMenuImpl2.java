/*
 * Sorts PhoneMenuEntity items in ascending numeric order of attributes.ordered, like
 * ComparatorPhoneMenuImpl, but checks null attributes before parsing. A null entity still gives
 * -1, and a non-numeric ordered value still compares as 0.
 */
package com.tellenia.bupm.common.utils;

import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.Comparator;

public class ComparatorPhoneMenuImpl2 implements Comparator<PhoneMenuEntity> {

    @Override
    public int compare(PhoneMenuEntity lhs, PhoneMenuEntity rhs) {
        // Either entity being null gives -1, whatever the other side is.
        if (lhs == null || rhs == null) {
            return -1;
        } else {
            try {
                // 升序,若为降序,改为lhs < rhs ? 1 : -1
                PhoneMenuEntity.AttributesBean lhsAB = lhs.getAttributes();
                PhoneMenuEntity.AttributesBean rhsAB = rhs.getAttributes();
                if (lhsAB == null || rhsAB == null) {
                    // Null attributes sort first: null on the left with a present right gives -1,
                    // present left with null right gives 1, and both null give 0.
                    return lhsAB == rhsAB ? 0 : (lhsAB == null ? -1 : 1);
                }
                // The values compare as numbers, so "9" against "10" gives -1. An empty, null or
                // non-numeric ordered value throws NumberFormatException, which the catch turns
                // into 0.
                int lhsInt = Integer.parseInt(lhsAB.getOrdered());
                int rhsInt = Integer.parseInt(rhsAB.getOrdered());
                if (lhsInt > rhsInt) {
                    return 1;
                } else if (lhsInt == rhsInt) {
                    return 0;
                } else {
                    return -1;
                }
            } catch (Exception e) {

            }
        }
        return 0;
    }

}
