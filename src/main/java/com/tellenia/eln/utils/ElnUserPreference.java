/*
 * Wraps a SharedPreferences file named after the user and offers typed save and get calls per key.
 */
package com.tellenia.eln.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 用于保存用户个人信息类
 */
public class ElnUserPreference {
    private SharedPreferences preferences;//私有成员
    /**
     * 以私有模式打开指定名称的SharedPreferences
     *
     */
    private ElnUserPreference(String userName, Context context) {
        // Naming the file by userName gives each user a separate store, and MODE_PRIVATE limits it
        // to this app.
        preferences = context.getSharedPreferences(
                userName, Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        // commit() writes synchronously before returning, and its boolean result is not passed
        // back to callers. The same holds for every save method below.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveFloat(String key, float value) {
        preferences.edit().putFloat(key, value).commit();
    }

    public Float getFloat(String key, float defValue) {
        // The primitive float result is boxed into a Float on return.
        return preferences.getFloat(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }


}
