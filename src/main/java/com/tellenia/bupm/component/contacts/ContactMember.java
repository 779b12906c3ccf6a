/*
 * Plain holder for one contact entry with value equality, so that duplicate entries collapse when
 * GetContractMember gathers them in a HashSet.
 */
package com.tellenia.bupm.component.contacts;

import java.util.Arrays;

public class ContactMember {
    public int contactId;
    public String contactName;
    public String contactPhone;
    public boolean isCheck;
    public String groupName;
    /**
     * GetContractMember never sets sortKey, so there it stays null on every member and compares
     * equal.
     */
    public String sortKey;

    /**
     * Equality covers name, phone, id, sort key, check flag and group name.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactMember other = (ContactMember) obj;
        if (!equals(this.contactName, other.contactName))
            return false;
        if (!equals(this.contactPhone, other.contactPhone))
            return false;
        if (this.contactId != other.contactId)
            return false;
        if (!equals(this.sortKey, other.sortKey))
            return false;
        if (this.isCheck != other.isCheck)
            return false;
        return equals(this.groupName, other.groupName);
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal members give equal hashes.
        return Arrays.hashCode(new Object[]{contactName, contactPhone, contactId, sortKey, isCheck, groupName});
    }

    /**
     * Null-safe comparison used by equals: two nulls count as equal, and a null never equals a
     * non-null value.
     */
    private boolean equals(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }
}
