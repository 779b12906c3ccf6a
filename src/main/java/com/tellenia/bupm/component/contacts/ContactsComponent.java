/*
 * Gives callers two ways into the device contacts, both gated on the READ_CONTACTS permission.
 * pickContacts opens the system contact picker, and when the picker returns, onActivityResult
 * looks up the chosen contact's first phone number and hands it to the stored callback.
 * getContacts loads every contact on a background task, copies one page of them into the shared
 * contactMemberList and answers with a JSON array. getContactsPermission stores the activity and
 * callback in fields before asking for permission, and the picker path depends on them; a denial
 * answers through answerFailure.
 */
package com.tellenia.bupm.component.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.utils.PingyinUtils;
import com.tellenia.bupm.weex.module.common.BaseComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsComponent extends BaseComponent {
    private static final String TAG = ContactsComponent.class.getCanonicalName();
    /**
     * Shared across calls: getContacts clears it, and the background task fills and serializes it,
     * so overlapping getContacts calls write into the same list.
     */
    private List<ContactMember> contactMemberList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Callback for the pending picker request; onActivityResult answers it once and then sets it
     * to null.
     */
    private ComponentCallback mComponentCallback;

    public void pickContacts(final Activity activity, final ComponentCallback componentCallback) {
        getContactsPermission(activity, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Uses the activity stored by getContactsPermission, which sets mActivity before
                // requesting permission. 0x2FD is the request code onActivityResult checks for.
                mActivity.startActivityForResult(intent, 0x2FD);
            }
        }, new Runnable() {
            @Override
            public void run() {
                answerFailure(componentCallback);
            }
        }, componentCallback);
    }

    /**
     * A denial or a failed pick is reported as status -1 with code 1 and the literal string "[]",
     * not a JSON array.
     */
    private static void answerFailure(ComponentCallback componentCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "[]");
            jsonObject.put("code", 1);
        } catch (JSONException e) {
        }
        componentCallback.done(-1, jsonObject);
    }

    /**
     * Does nothing when activity or componentCallback is null, so then neither runnable runs and
     * the caller gets no answer.
     */
    private void getContactsPermission(Activity activity, final Runnable permissionCallback, final Runnable rejectPerimissionCallback, final ComponentCallback componentCallback) {
        if (activity != null && componentCallback != null) {
            if (activity instanceof BaseActivity) {
            }
            this.mActivity = activity;
            this.mComponentCallback = componentCallback;

            String[] permissions = {Manifest.permission.READ_CONTACTS};
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
                // Lets the granted runnable run at most once per request, however often the grant
                // is reported; onDenied has no such guard.
                private boolean isFirst = true;
                @Override
                public void onGranted() {
                    if (isFirst) {
                        runOnUiThread(mActivity, permissionCallback);
                        isFirst = false;
                    }
                }

                @Override
                public void onDenied(String permission) {
                    runOnUiThread(mActivity, rejectPerimissionCallback);
                }
            });
        }
    }

    public void getContacts(final Activity activity, final int page, final int numbers, final ComponentCallback componentCallback) {
        if (activity != null && componentCallback != null) {
            // Cleared before the permission request so that the page built by the task holds only
            // this call's entries.
            contactMemberList.clear();
            getContactsPermission(activity, new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            // Loading and sorting all contacts happens in doInBackground, off the
                            // UI thread.
                            AsyncTaskMgr.getInstance().runAsyncTask(new GetContactsAsyncTask(activity, page, numbers, componentCallback), new Void[0]);
                        }
                    });
                }
            }, new Runnable() {
                @Override
                public void run() {
                    answerFailure(componentCallback);
                }
            }, componentCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x2FD) {
            try {
                // A cancelled pick gives null data. The exception is caught below and reported to
                // the callback, which is then cleared.
                Uri contactData = data.getData();
                String num = getContactPhone(contactData);
                Log.d("num====", num);
                if (mComponentCallback != null) {
                    // Success answers status 1 with the number stripped of spaces, e.g. "12 34 56"
                    // becomes "123456".
                    mComponentCallback.done(1, num.replace(" ",""));
                }
                mComponentCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (mComponentCallback != null) {
                    answerFailure(mComponentCallback);
                }
                mComponentCallback = null;
            }
        }
    }



    /**
     * Resolves a picker result URI to a phone number: it reads _ID from the picked contact's first
     * row, queries phone rows with that CONTACT_ID and returns the NUMBER of the first one. It
     * returns an empty string when the activity is gone or finishing, or when the contact query
     * gives no cursor. A contact with no phone rows leaves the phone cursor without a current row,
     * so getString throws and onActivityResult reports failure.
     */
    public String getContactPhone(Uri conatctData) {

        if(mActivity == null || mActivity.isFinishing()) return "";



        ContentResolver reContentResolverol = mActivity.getContentResolver();

        Cursor testCursor = reContentResolverol.query(conatctData, null, null, null, null);

        if (testCursor != null) {

            testCursor.moveToFirst();

            String contactID = testCursor.getString(testCursor.getColumnIndex(ContactsContract.Contacts._ID));

            String phoneNumber = "";

            Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

                    null,

                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID,

                    null,

                    null);

            if (phone != null) {

                phone.moveToFirst();

                phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            }

            phone.close();

            testCursor.close();

            return phoneNumber;

        } else {

            return "";

        }

    }



    /**
     * Loads all contacts through GetContractMember in the background and answers the callback on
     * the UI thread with one page of them as JSON.
     */
    class GetContactsAsyncTask extends AsyncTask<Void, Void, String> {
        private ComponentCallback componentCallback;
        private int page;
        private int numbers;
        private Activity activity;

        public GetContactsAsyncTask(Activity activity, int page, int numbers, ComponentCallback cb) {
            this.page = page;
            this.numbers = numbers;
            this.componentCallback = cb;
            this.activity = activity;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... integers) {
            ArrayList<ContactMember> contactList = GetContractMember.getContact(activity);
            // page -999 turns paging off and copies every loaded contact.
            if (page == -999) {
                contactMemberList.addAll(contactList);
                return "true";
            }
            // Out-of-range arguments fall back to page 1 and 10 entries per page.
            if (page < 1) {
                page = 1;
            }
            if (numbers < 1) {
                numbers = 10;
            }
            // Copying starts at (page - 1) * numbers and stops once contactMemberList, cleared by
            // getContacts, holds numbers entries. With 25 contacts and numbers 10, page 3 copies
            // indices 20 to 24 and page 4 copies nothing, giving an empty array.
            if ((page - 1) * numbers < contactList.size()) {
                int startIndex = (page - 1) * numbers;
                for (; startIndex < contactList.size(); startIndex++) {
                    if (contactMemberList.size() >= numbers)
                        break;
                    contactMemberList.add(contactList.get(startIndex));
                }
            }
            return "true";
        }

        @Override
        protected void onPostExecute(String integer) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "");
                // A non-empty return selects code 0 with the serialized page; a JSON failure
                // switches to code 2 with the string "[]". Either way the callback gets status 1.
                if (TextUtils.isEmpty(integer)) {
                    jsonObject.put("result", "[]");
                    jsonObject.put("code", 1);
                } else {
                    jsonObject.put("result", getSelectedContract(contactMemberList));
                    jsonObject.put("code", 0);
                }
            } catch (JSONException e) {
                try {
                    jsonObject.put("code", 2);
                    jsonObject.put("result", "[]");
                } catch (JSONException ec) {
                    ec.printStackTrace();
                }
            }
            componentCallback.done(1, jsonObject);
        }
    }

    /**
     * fullName, firstName and lastName all carry the whole contactName, and nameType carries its
     * pinyin from PingyinUtils.
     */
    private JSONArray getSelectedContract(List<ContactMember> contactMemberList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < contactMemberList.size(); i++) {
            ContactMember contactMember = contactMemberList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fullName", contactMember.contactName);
                jsonObject.put("firstName", contactMember.contactName);
                jsonObject.put("lastName", contactMember.contactName);
                jsonObject.put("mobile", contactMember.contactPhone);
                jsonObject.put("groupName", contactMember.groupName);
                jsonObject.put("nameType", PingyinUtils.toPinYin(contactMember.contactName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
