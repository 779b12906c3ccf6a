package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.common.util.LogUtil;

/**
 * 将可序列化的对象（如列表）序列化后存入SharedPreferences，并按key读回
 */
public class SerializeUtil {

    private static final String PREFERENCES_NAME = "serialize_objects";

    private static SerializeUtil instance;
    private final SharedPreferences preferences;

    private SerializeUtil(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SerializeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SerializeUtil(context);
        }
        return instance;
    }

    /**
     * 保存对象（须可序列化）；null则删除该key
     *
     * @return 保存成功为true
     */
    public boolean saveSerializeObject(String key, Object object) {
        try {
            String value = Serialize2String.serialize(object);
            SharedPreferences.Editor editor = preferences.edit();
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            return editor.commit();
        } catch (Exception e) {
            LogUtil.e("序列化保存失败，key=" + key, e);
            return false;
        }
    }

    /**
     * @return 保存的对象；没有保存或无法读出时为null
     */
    public Object getSerializeObject(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return Serialize2String.deserialize(value);
        } catch (Exception e) {
            LogUtil.e("反序列化失败，key=" + key, e);
            return null;
        }
    }
}
