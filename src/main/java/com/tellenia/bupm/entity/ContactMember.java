/*
 * Models one address-book contact: name, phone, sort key, group, id and an SMS-selection flag.
 * equals and hashCode cover the same six fields, so instances work as set members or map keys.
 */
package com.tellenia.bupm.entity;

import java.util.Arrays;

/**
 * 文件名称：ContactMember.java
 * <p/>
 * 文件描述：将联系人封装成一个类
 */
public class ContactMember {
    public String contactName;

    public String contactPhone;

    public String sortKey;
    public String groupName;
    public int contactId;
    //是否是短信选择联系人
    public boolean isCheck;

    /**
     * Because isCheck takes part in equals and hashCode, toggling the selection of a contact
     * already stored in a hash-based collection changes its hash, and the collection can no longer
     * find it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass never
        // equals a ContactMember.
        if (getClass() != o.getClass()) {
            return false;
        }
        ContactMember other = (ContactMember) o;
        // Every field takes part in equality.
        return equals(contactName, other.contactName)
                && equals(contactPhone, other.contactPhone) && contactId == other.contactId
                && equals(sortKey, other.sortKey) && isCheck == other.isCheck && equals(groupName, other.groupName);
    }

    /**
     * Null-safe field comparison. Two nulls are equal, a null and a non-null are not, and
     * otherwise one.equals(other) decides.
     */
    private boolean equals(Object one, Object other) {
        if (one == other) {
            return true;
        } else if (one != null && one.equals(other)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal members give equal hashes.
        return Arrays.hashCode(new Object[]{contactName, contactPhone, contactId, sortKey, isCheck, groupName});
    }
}
