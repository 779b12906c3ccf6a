/*
 * Persists recent logins as JSON arrays in preferences under two tags: "all" for every login, and
 * "onlyPhone" for logins of types 1, 2 and 4. The login flow sets currentLoginPhone and
 * currentLoginType before calling insertCurrentLoginRecord. Reads drop records older than lastDay
 * days. Writes merge by phone, sort newest first and keep three, and they run through x.task()
 * rather than inline.
 */
package com.tellenia.bupm.activity.login;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.LoginRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.x;

public class LoginRecordUtil {
    /**
     * Shared mutable state: insertCurrentLoginRecord copies these two values, so they must be set
     * before it is called.
     */
    public static String currentLoginPhone = "";
    public static int currentLoginType = 4;

    /**
     * The record is stamped with the current time. Because insertion is asynchronous, a read right
     * after this call may not see it.
     */
    public static void insertCurrentLoginRecord(String userType, String dealId, String name) {
        LoginRecord loginRecord = new LoginRecord();
        loginRecord.setLoginType(currentLoginType);
        loginRecord.setPhone(currentLoginPhone);
        loginRecord.setDealerNo(dealId);
        loginRecord.setName(name);
        loginRecord.setUserType(userType);
        loginRecord.setLoginTime(System.currentTimeMillis());
        insertRecord(loginRecord);

    }

    /**
     * Returns the newest record from the "all" list, or null when none falls within the time
     * window.
     */
    public static LoginRecord getLastLoginRecord() {

        List<LoginRecord> records = getAll(BupmApplication.application, false);
        if (records == null || records.size() == 0) {
            return null;
        }
        Collections.sort(records, new Comparator<LoginRecord>() {
            @Override
            public int compare(LoginRecord o1, LoginRecord o2) {
                return (int) (o2.getLoginTime() - o1.getLoginTime());
            }
        });
        return records.get(0);
    }

    //只返回 3天之内的登录记录
    public static int lastDay = 3;
    public static int maxRecord = 3;
    /**
     * These tags select which stored list getLoginRecords and saveLoginRecords use.
     */
    public static final String type_all = "all";
    public static final String type_phone = "onlyPhone";

    /**
     * Returns null when the stored string fails TextUtil.isValidate, doesn't start with "[", or
     * parses to nothing. Otherwise it returns a new list of the records younger than the window,
     * which may be empty. The window is computed in int: 3 days is 259,200,000 ms, and lastDay
     * must stay at 24 or below to avoid overflow.
     */
    public static List<LoginRecord> getAll(Context context, boolean phoneOnly) {

        String recordsStr = TelleniaPreferenceManager.instance().getLoginRecords(context, phoneOnly ? type_phone : type_all);
        if (TextUtil.isValidate(recordsStr) && recordsStr.startsWith("[")) {
            List<LoginRecord> loginRecords = JSON.parseArray(recordsStr, LoginRecord.class);
            if (loginRecords != null && loginRecords.size() > 0) {
                List<LoginRecord> newRecords = new ArrayList<>();
                long cha = lastDay * 24 * 60 * 60 * 1000;
                for (LoginRecord loginRecord : loginRecords) {
                    if ((System.currentTimeMillis() - loginRecord.getLoginTime()) < cha) {
                        newRecords.add(loginRecord);
                    }
                }
                return newRecords;
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * Always writes to "all", and also to "onlyPhone" for phone login types. Each list is re-read
     * inside the task, so it starts from what is currently stored.
     */
    public static void insertRecord(LoginRecord loginRecord) {

        x.task().run(new Runnable() {
            @Override
            public void run() {
                List<LoginRecord> records = getAll(BupmApplication.application, false);
                insertDataToType(records, type_all, loginRecord);
                if (isRecordPhoneLoginType(loginRecord)) {
                    List<LoginRecord> phoneRecords = getAll(BupmApplication.application, true);
                    insertDataToType(phoneRecords, type_phone, loginRecord);

                }

            }
        });

    }

    /**
     * Every stored record with the same phone is updated in place; otherwise the new record is
     * appended. Expired records were already dropped by getAll, so saving also prunes them. For
     * example, stored A (10:00), B (09:00) and C (08:00) plus a new D (11:00) sort to D, A, B, C,
     * and D, A, B are saved.
     */
    private static void insertDataToType(List<LoginRecord> records, String tag, LoginRecord loginRecord) {
        if (records != null && records.size() > 0) {
            boolean hasSameRecord = false;
            for (LoginRecord record : records) {
                if (loginRecord.getPhone().equals(record.getPhone())) {
                    record.setUserType(loginRecord.getUserType());
                    record.setLoginTime(loginRecord.getLoginTime());
                    record.setName(loginRecord.getName());
                    record.setDealerNo(loginRecord.getDealerNo());
                    record.setLoginType(loginRecord.getLoginType());
                    hasSameRecord = true;

                }
            }
            if (!hasSameRecord) {
                records.add(loginRecord);

            }
            Collections.sort(records, new Comparator<LoginRecord>() {
                @Override
                public int compare(LoginRecord o1, LoginRecord o2) {
                    return (int) (o2.getLoginTime() - o1.getLoginTime());
                }
            });

            if (records.size() > 3) {
                saveDatas(records.subList(0, 3), tag);

            } else {
                saveDatas(records, tag);


            }
        } else {
            List<LoginRecord> newRecords = new ArrayList<>();
            newRecords.add(loginRecord);
            saveDatas(newRecords, tag);
        }

    }

    private static void saveDatas(List<LoginRecord> recordList, String tag) {
        String resultStr = JSON.toJSONString(recordList);
        TelleniaPreferenceManager.instance().saveLoginRecords(BupmApplication.application, tag, resultStr);
    }

    /**
     * Sorted newest first. With onlyPhone set, records of type 3 are skipped. The result is
     * trimmed to recordCount as a subList view, and it is null when nothing is stored within the
     * window.
     */
    public static List<LoginRecord> getLastestLoginRecord(int recordCount, boolean onlyPhone) {
        List<LoginRecord> records = getAll(BupmApplication.application, onlyPhone);
        if (records == null || records.size() <= 0) {
            return null;
        } else {
            List<LoginRecord> newRecords = new ArrayList<>();
            Collections.sort(records, new Comparator<LoginRecord>() {
                @Override
                public int compare(LoginRecord o1, LoginRecord o2) {
                    return (int) (o2.getLoginTime() - o1.getLoginTime());
                }
            });
            for (int i = 0; i < records.size(); i++) {
                LoginRecord checkedRecord = records.get(i);
                if (onlyPhone) {
                    if (checkedRecord.getLoginType() == 3) {
                    } else {
                        newRecords.add(checkedRecord);
                    }
                } else {
                    newRecords.add(checkedRecord);
                }
            }
            if (newRecords.size() > recordCount) {
                return newRecords.subList(0, recordCount);

            } else {
                return newRecords;

            }
        }
    }

    /**
     * The deletion is queued through x.task(), so preferences change after this method returns.
     */
    public static void delete(LoginRecord loginRecord) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                deleteRecordFromType(false, loginRecord);
                if (isRecordPhoneLoginType(loginRecord)) {
                    deleteRecordFromType(true, loginRecord);
                }

            }
        });

    }

    /**
     * Only types 1, 2 and 4 are also kept in the "onlyPhone" list.
     */
    private static boolean isRecordPhoneLoginType(LoginRecord loginRecord) {


        return loginRecord.getLoginType() == 2
                || loginRecord.getLoginType() == 4 || loginRecord.getLoginType() == 1;

    }

    /**
     * Matches on loginTime, not phone, and removes only the first match before saving. The break
     * is needed because removing while the for-each loop continues would throw
     * ConcurrentModificationException.
     */
    private static void deleteRecordFromType(boolean onlyPhone, LoginRecord loginRecord) {
        List<LoginRecord> records = getAll(BupmApplication.application, onlyPhone);

        if (records != null && records.size() > 0) {
            for (LoginRecord record : records) {
                if (record.getLoginTime() == loginRecord.getLoginTime()) {
                    records.remove(record);
                    saveDatas(records, onlyPhone ? type_phone : type_all);
                    break;
                }
            }

        }
    }
}
