/*
 * Turns the device contacts, fetched from ContactsUtils as a JSON array, into a sorted list of
 * ContactMember entries. Each entry needs a valid name and, once dashes and spaces are stripped, a
 * valid phone. The surviving entries pass through a HashSet and are sorted by the upper-cased
 * pinyin of the name. After sorting, each run of one name is cut to three entries.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.tellenia.bupm.entity.ContactMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContractMember {

    static Cursor cursor;

    public static ArrayList<ContactMember> getContact(
            Activity activity) {
        ArrayList<ContactMember> list = new ArrayList<ContactMember>();
        HashSet<ContactMember> hashSet = new HashSet<ContactMember>();
        JSONArray array = ContactsUtils.getContacts(activity);
        for (int i = 0; i < array.length(); i++) {
            // A missing key or a bad element skips only that contact.
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                ContactMember member = new ContactMember();
                member.contactId = jsonObject.getInt("id");
                member.contactName = jsonObject.getString("name");

                if (TextUtil.isValidate(member.contactName)) {
                    String tel = jsonObject.getString("tel");
                    // Dashes are removed only from non-empty numbers, while spaces are removed in
                    // both cases, so "138-0000 1111" becomes "13800001111".
                    if (TextUtils.isEmpty(tel))
                        tel = "";
                    else
                        tel = tel.replace("-", "");
                    tel = tel.replace(" ", "");
                    member.contactPhone = tel;

                    if (TextUtil.isValidate(member.contactPhone)) {
                        member.groupName = jsonObject.getString("group_name");
                        // The set drops duplicates by ContactMember's own equality, and the sort
                        // below replaces its iteration order.
                        hashSet.add(member);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        list.addAll(hashSet);
        try {
            Collections.sort(list, new Comparator<ContactMember>() {
                public int compare(ContactMember o1, ContactMember o2) {
                    int result = 0;
                    // If building a pinyin key fails on either side, the pair compares as equal.
                    try {

                        String p1 = PingYinUtil.getPingYin(o1.contactName)
                                .toUpperCase();
                        String p2 = PingYinUtil.getPingYin(o2.contactName)
                                .toUpperCase();
                        result = p1.compareTo(p2);
                        if (result == 0) {
                            return result;
                        } else {
                            return (result > 0) ? 1 : -1;
                        }
                    } catch (Exception e) {
                        return 0;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        int sameCount = 0;
        String sameName = "";
        boolean flag = true;

        // 同名联系人最多保留3个
        Iterator<ContactMember> it = list.iterator();
        // The cap counts only adjacent runs of equal names, so it depends on the sort placing them
        // together; four entries named "A" in a row keep the first three.
        while (it.hasNext()) {
            ContactMember c = it.next();
            String name = c.contactName;
            String phone = c.contactPhone;

            // The first element seeds sameName, so its count starts at 1.
            if (flag) {
                flag = false;
                sameName = c.contactName;
            }

            if (sameName.equals(name)) {
                sameCount++;
            } else {
                sameName = c.contactName;
                sameCount = 1;
            }

            if (sameCount > 3) {
                it.remove();
                continue;
            }

        }
        return list;
    }

    /**
     * Returns the upper-cased first letter when it is A-Z and "#" otherwise; an empty name throws
     * from substring.
     */
    private static String getSortKey(String name) {
        String sortString = name.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            return sortString.toUpperCase();
        } else {
            return "#";
        }
    }

}
