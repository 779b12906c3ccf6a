/*
 * Sorts PhoneMenuEntity items in ascending order of the integer in their attributes' ordered
 * field, compared as numbers, so "2" sorts before "10". A null entity on either side gives -1, and
 * null attributes or a non-numeric ordered value end up as 0.
 */
package com.tellenia.bupm.common.utils;

import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.Comparator;

public class ComparatorPhoneMenuImpl implements Comparator<PhoneMenuEntity> {

    @Override
    public int compare(PhoneMenuEntity lhs, PhoneMenuEntity rhs) {
        // Either side being null gives -1, whatever the other side is.
        if (lhs == null || rhs == null) {
            return -1;
        } else {
            try {
                // 升序,若为降序,改为lhs < rhs ? 1 : -1
                int lhsInt = Integer.parseInt(lhs.getAttributes().getOrdered());
                int rhsInt = Integer.parseInt(rhs.getAttributes().getOrdered());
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
