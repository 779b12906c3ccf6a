/*
 * Reads the device address book through ContentResolver queries and flattens it into JSON arrays
 * of contact entries. getContacts makes one query over phone rows sorted by the primary sort key
 * and emits one entry per row, leaving the group fields empty. getContacts2 instead walks every
 * contact, gathers that contact's data rows by MIME type and emits up to three entries, one per
 * phone number. It resolves the group title from the id-to-title map that getGroup builds.
 */
package com.tellenia.bupm.component.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtils {
    /**
     * Maps each contact group's _ID to its TITLE; when the query gives no cursor the map is empty.
     */
    private static Map<Integer, String> getGroup(Context context) {
        Map<Integer, String> result = new HashMap<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                result.put(id, name);
            }

        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    public static JSONArray getContacts2(Context context) {
        Map<Integer, String> groups = getGroup(context);
        ContentResolver resolver;
        Cursor cursor = null;
        try {
            resolver = context.getContentResolver();
            //查询所有联系人的id
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }


        JSONArray jsonArray = new JSONArray();
        // For each contact id, a second query pulls its data rows, and each row's MIME type
        // decides which field its DATA1 fills.
        while (cursor.moveToNext()) {//遍历所有联系人

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //根据联系人ID查询对应的数据
            Cursor phones = resolver.query(
                    ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.PHOTO_URI},
                    "contact_id=" + contactId, null, null);
            try {
                List<String> tels = new ArrayList<>();
                String name = "";
                String email = "";
                String head = "";
                String group_id = "";
                String group_name = "";
                while (phones.moveToNext()) {
                    String tag = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.Data.MIMETYPE));
                    String value = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.Data.DATA1));

                    // Matching is by substring of the MIME type, and the first match in this order
                    // wins. For name and email a later row overwrites an earlier one, phones
                    // accumulate, and photo takes the row's PHOTO_URI instead of DATA1.
                    if (tag.contains("/name")) {
                        name = value;
                    } else if (tag.contains("/email")) {
                        email = value;
                    } else if (tag.contains("/phone")) {
                        tels.add(value);
                    } else if (tag.contains("/photo")) {
                        head = phones.getString(phones.getColumnIndex(ContactsContract.Data.PHOTO_URI));
                    } else if (tag.contains("/group")) {
                        group_id = value;
                    }
                }
                // group_id holds the membership row's DATA1 as text and is parsed only for the
                // title lookup. Without a membership row both group fields stay empty.
                if (!TextUtils.isEmpty(group_id) && groups != null) {
                    if (groups.containsKey(Integer.parseInt(group_id))) {
                        group_name = groups.get(Integer.parseInt(group_id));
                    }
                }

                // i counts the entries already written, and the break at i > 2 caps each contact
                // at three. A contact with five numbers yields entries for its first three, and
                // one with no numbers yields none.
                int i = 0;
                for (String temp : tels) {
                    if (i > 2)
                        break;
                    JSONObject item = new JSONObject();
                    item.put("id", contactId);
                    item.put("name", name);
                    item.put("email", email);
                    item.put("tel", temp);
                    item.put("photo", head);
                    item.put("group_name", group_name);
                    item.put("group_id", group_id);
                    jsonArray.put(item);
                    i++;
                }
                phones.close();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        cursor.close();
        return jsonArray;
    }

    public static JSONArray getContacts(Context context) {
        getGroup(context);
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The projection columns are read by position below: 0 display name, 1 contact id, 2
            // sort key, 3 DATA1 (the number on a phone row), 4 photo URI. Sorting by
            // SORT_KEY_PRIMARY fixes the output order.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.CommonDataKinds.StructuredPostal.DATA1, ContactsContract.CommonDataKinds.Photo.PHOTO_URI}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        } catch (Exception e) {
            // A failing query gives an empty array instead of an exception.
            e.printStackTrace();
            return new JSONArray();
        }
        JSONArray jsonArray = new JSONArray();
        // Each phone row becomes its own entry, so a contact with two numbers appears twice with
        // the same id.
        while (cursor != null && cursor.moveToNext()) {

            JSONObject item = new JSONObject();
            try {
                item.put("name", cursor.getString(0));
                item.put("id", cursor.getString(1));
                item.put("SORT_KEY_PRIMARY", cursor.getString(2));
                item.put("tel", cursor.getString(3));
                item.put("photo", cursor.getString(4));
                item.put("group_name", "");
                item.put("group_id", "");
                jsonArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return jsonArray;
    }
}
