/*
 * Builds the sorted, deduplicated contact list that ContactsComponent pages through. getContact
 * converts the JSON from ContactsUtils.getContacts into ContactMember objects and drops entries
 * that lack a name or a number. It then removes duplicates through a HashSet, sorts by the
 * uppercase pinyin of each name and trims runs of the same name to three entries.
 */
package com.tellenia.bupm.component.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.tellenia.bupm.common.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取通讯录所有联系人的姓名和电话<br>
 *
 */
public class GetContractMember {


    static Cursor c;

    public static ArrayList<ContactMember> getContact(Activity activity) {

        ArrayList<ContactMember> list = new ArrayList<ContactMember>();
        Set<ContactMember> set = new HashSet<>();


        JSONArray resultArray = ContactsUtils.getContacts(activity);

        for (int i = 0; i < resultArray.length(); i++) {
            try {
                JSONObject jsonObject = resultArray.getJSONObject(i);
                ContactMember member = new ContactMember();
                // getInt accepts the id that ContactsUtils stored as a numeric string. Any
                // exception on an entry is printed and that entry is skipped.
                member.contactId = jsonObject.getInt("id");
                member.contactName = jsonObject.getString("name");
                if (TextUtils.isEmpty(member.contactName))
                    continue;
                // A null number is never stored in the JSON, so getString throws and the entry is
                // skipped; otherwise dashes and spaces are removed, e.g. "12-34 56" becomes
                // "123456".
                String tel = jsonObject.getString("tel");
                tel = TextUtils.isEmpty(tel) ? "" : tel.replace("-", "").replace(" ", "");
                member.contactPhone = tel;

                if (TextUtils.isEmpty(member.contactPhone))
                    continue;
                member.groupName = jsonObject.getString("group_name");
                // Entries equal in id, name, normalized phone and group collapse here, so the same
                // number stored twice with different formatting counts once.
                set.add(member);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        list.addAll(set);
        try {
            // The comparator maps any exception to 0, treating those two names as equal. An
            // exception from the sort itself is printed, and the list is used as it stands.
            Collections.sort(list, new Comparator<ContactMember>() {
                @Override
                public int compare(ContactMember obj1, ContactMember obj2) {
                    try {
                        String str1 = PingYinUtil.getPingYin(obj1.contactName).toUpperCase();
                        String str2 = PingYinUtil.getPingYin(obj2.contactName).toUpperCase();
                        int result = str1.compareTo(str2);
                        if (result == 0)
                            return result;
                        else if (result > 0)
                            return 1;
                        else
                            return -1;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counts consecutive entries with the same name in the sorted list and removes the fourth
        // and later ones, so names A, A, A, A, B keep three A and the B.
        int temp = 0;
        String name = "";
        Boolean flag = true;
        Iterator<ContactMember> intr = list.iterator();
        while (intr.hasNext()) {
            ContactMember m = intr.next();
            String temp_name = m.contactName;
            String temp_num = m.contactPhone;
            if (flag) {
                flag = false;
                name = m.contactName;
            }
            if (name.equals(temp_name)) {
                temp++;
            } else {
                temp = 1;
                name = m.contactName;
            }
            if (temp > 3) {
                intr.remove();
            }
        }
        return list;
    }

    private static String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }
}
