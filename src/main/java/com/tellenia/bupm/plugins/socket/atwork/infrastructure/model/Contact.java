package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model;

import java.io.Serializable;

/**
 * 联系人：用户、群组和应用的共同父类
 */
public class Contact implements Serializable {

    /**
     * 唯一标识
     */
    public String identifier;

    /**
     * 账号名，群成员以此标识
     */
    public String accountName;

    public SessionType type;

    /**
     * Two contacts are equal when they have the same identifier; a contact without one equals
     * nothing but itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) obj;
        return identifier != null && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        return identifier == null ? System.identityHashCode(this) : identifier.hashCode();
    }
}
