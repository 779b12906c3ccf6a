/*
 * Models a chat group as a contact that holds two parallel member lists: GroupMember records keyed
 * by user id, and the Contact objects those members came from. addGroupList appends to both lists
 * together, building each GroupMember from the group's identifier and the contact's account name.
 * removeGroupMember drops the matching entry from each list by that same string, and toMemberList
 * flattens the GroupMember list to user ids. GroupType maps group kinds to and from string and
 * integer codes.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.group;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.Contact;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.SessionType;

import java.util.ArrayList;
import java.util.List;

public class Group extends Contact {

    public List<GroupMember> groupMemberList =new ArrayList<>();

    public SessionType type = SessionType.Group;

    public String owner;

    public String detailInfo;

    public GroupType groupType;

    public List<Contact> groupContactMemberList = new ArrayList<>();


    public static enum GroupType {
        User {
            @Override
            public int intValue() {
                return 0;
            }
        },
        System {
            @Override
            public int intValue() {
                return 1;
            }
        };
        
        public abstract int intValue();

        /**
         * Matches case-insensitively; null or any unrecognised string falls back to User, so
         * "system" gives System but "admin" gives User.
         */
        public static GroupType fromStringValue(String s) {
            if ("USER".equalsIgnoreCase(s)) {
                return User;
            } else if ("SYSTEM".equalsIgnoreCase(s)) {
                return System;
            } else {
                return User;
            }
        }

        /**
         * Inverse of intValue: 1 gives System, while 0 and every other value give User.
         */
        public static GroupType fromIntValue(int t) {
            switch (t) {
                case 1:
                    return System;
                case 0:
                    return User;
                default:
                    return User;
            }
        }
    }
    
    /**
     *  从群聊中移除 groupMemberList和groupContactMemberList
     * @param userIdentifier
     */
    public void removeGroupMember(String userIdentifier){
        // If no member matches, memberToRemove stays null and the remove call below leaves the
        // list unchanged unless it holds a null entry.
        GroupMember memberToRemove = null;
        for(GroupMember member:groupMemberList){
            if(member.userId.equals(userIdentifier)){
                memberToRemove = member;
                break;
            }
        }
        groupMemberList.remove(memberToRemove);

        Contact contactRomove = null;
        for(Contact con:groupContactMemberList){
            // Contacts are matched by accountName, the same string addGroupList stores as the
            // member's userId, so both lists shrink together.
            if(con.accountName.equals(userIdentifier)){
                contactRomove = con;
                break;
            }
        }
        groupContactMemberList.remove(contactRomove);
        System.out.print("AAA");
    }

    public void addGroupList(List<Contact> contactList){
        for(Contact contact:contactList){
            // Duplicate check relies on Contact's equals; a contact already present adds neither a
            // contact nor a GroupMember, which keeps the two lists aligned.
            if(!groupContactMemberList.contains(contact)){
                groupContactMemberList.add(contact);
                GroupMember groupMember = new GroupMember(this.identifier,contact.accountName);
                groupMemberList.add(groupMember);
            }
        }
    }

    public List<String> toMemberList(){
        List<String> list=new ArrayList<>();
        // The field is public and may be reassigned, so a null list yields an empty result instead
        // of failing.
        if(groupMemberList!=null){
            for(GroupMember member:groupMemberList){
                list.add(member.userId);
            }
        }
        return list;
    }

}
