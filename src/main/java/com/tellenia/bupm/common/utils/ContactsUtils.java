package com.tellenia.bupm.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通讯录
 */

public class ContactsUtils {


    private static Map<Integer, String> getGroup(Context context) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Groups._ID));
                String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
                map.put(id, title);
            }
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }


    public static JSONArray getContacts2(Context ctx) {

        Map<Integer, String> group = getGroup(ctx);
        ContentResolver resolver = null;
        Cursor c = null;
        try {
            resolver = ctx.getContentResolver();
            c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
        String contactId = null;
        JSONArray array = new JSONArray();
        while (c.moveToNext()) {
            contactId = c.getString(c.getColumnIndex("_id"));
            final Cursor phoneCursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{"contact_id", "mimetype", "data1"}, "contact_id=" + contactId, null, null);
            String contactName = "";
            String mail = "";
            String photo_id = "";
            String groupId = "";
            try {
                List<String> myTels = new ArrayList<String>();
                while (phoneCursor.moveToNext()) {
                    String mimeType = phoneCursor.getString(phoneCursor.getColumnIndex("mimetype"));
                    String value = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    if (mimeType.contains("/name")) {
                        contactName = value;
                        continue;
                    }
                    if (mimeType.contains("/email")) {
                        mail = value;
                        continue;
                    }

                    if (mimeType.contains("/phone")) {
                        myTels.add(value);
                        continue;
                    }
                    if (mimeType.contains("/photo")) {
                        photo_id = value;
                        continue;
                    }
                    if (mimeType.contains("/group")) {
                        groupId = value;
                        continue;
                    }
                }

                String fName = "";
                if (!TextUtils.isEmpty(groupId) && group != null
                        && group.containsKey(Integer.parseInt(groupId))) {
                    fName = group.get(Integer.parseInt(groupId));
                }
                Iterator<String> it = myTels.iterator();
                String tel = "";

                int num = 0;
                while (it.hasNext()) {
                    if (num > 2) {
                        break;
                    }

                    tel = it.next();
                    JSONObject obj = new JSONObject();
                    obj.put("id", contactId);
                    obj.put("name", contactName);
                    obj.put("email", mail);
                    obj.put("tel", tel);
                    obj.put("photo", photo_id);
                    obj.put("group_name", fName);
                    obj.put("group_id", groupId);
                    array.put(obj);
                    num++;
                }
                phoneCursor.close();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        c.close();
        return array;

    }

    /**
     * 获取本地手机联系人
     */
    public static JSONArray getContacts(Context ctx) {
        getGroup(ctx);
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
        JSONArray contacts = new JSONArray();
        while (cursor != null && cursor.moveToNext()) {
            String contactId = null;
            String name = null;
            String phoneNum = null;
            String sortKey = null;
            String photo = null;
            JSONObject obj = new JSONObject();
            try {
                name = cursor.getString(0);
                contactId = cursor.getString(1);
                sortKey = cursor.getString(2);
                phoneNum = cursor.getString(3);
                photo = cursor.getString(4);

                obj.put("name", name);
                obj.put("id", contactId);
                obj.put("SORT_KEY_PRIMARY", sortKey);
                obj.put("tel", phoneNum);
                obj.put("photo", photo);
                obj.put("group_name", "");
                obj.put("group_id", "");
                contacts.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return contacts;
    }

}
