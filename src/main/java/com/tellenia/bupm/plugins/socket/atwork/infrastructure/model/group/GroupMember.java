/*
 * Records one user's membership in a group, with the entry time taken when it is built from a
 * group id and user id.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.group;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.TimeUtil;

import java.io.Serializable;

public class GroupMember implements Serializable {

    public String groupId;

    public String userId;

    public long entryTimestamp;

    public String identifier;

    public GroupMember() {
    }

    public GroupMember(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        this.entryTimestamp = TimeUtil.getCurrentTimeInMillis();
    }

    /**
     * 该equals方法用于对象比较
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof GroupMember))
            return false;
        GroupMember other = (GroupMember) obj;
        // Equality depends on userId alone and ignores groupId, so Group's list remove and
        // contains match any member with that user id; a null userId on either side makes objects
        // unequal, even to themselves.
        if (this.userId != null && other.userId != null) {
            return this.userId.equals(other.userId);
        }
        return false;
    }
}
