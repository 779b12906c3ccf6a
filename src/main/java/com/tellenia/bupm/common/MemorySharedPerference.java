/*
 * Stores strings by key in one private SharedPreferences file, reached through a single lazily
 * created instance. Values written by saveWebTempCache are read back by getWebTempCache and are
 * wiped all at once by clearAllData.
 */
package com.tellenia.bupm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MemorySharedPerference {
    private static MemorySharedPerference preferenceManager;
    private SharedPreferences preferences;

    private MemorySharedPerference(Context context) {
        preferences = context.getSharedPreferences("memory_shared_perference", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each build an instance. Only the first call's
     * context opens the file; the contexts of later calls are ignored.
     */
    public static synchronized MemorySharedPerference instance(Context context) {
        if (preferenceManager == null) {
            preferenceManager = new MemorySharedPerference(context);
        }
        return preferenceManager;
    }

    public void saveWebTempCache(String key, String content) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            // Null or empty content is stored as an empty string, which a later read cannot tell
            // apart from a missing key. commit writes to disk before returning.
            editor.putString(key, TextUtils.isEmpty(content) ? "" : content);
            editor.commit();
        }
    }

    public String getWebTempCache(String key) {
        String cache = "";
        if (!TextUtils.isEmpty(key)) {
            cache = preferences.getString(key, "");
        }

        return cache;
    }

    public void clearAllData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
