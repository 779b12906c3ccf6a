package com.tellenia.bupm.common.utils;

import org.xutils.x;

/**
 * 以应用上下文（x.app()）读取已保存的登录用户信息，见PreferencesUtils
 */
public class Preferences {

    /**
     * @return 已保存的用户信息JSON；未保存时为null
     */
    public static String getUserInfo() {
        return PreferencesUtils.getUserInfo(x.app());
    }

    /**
     * @return 用户信息中key对应的值；没有时为""
     */
    public static String getUserInfoForKey(String key) {
        return PreferencesUtils.getUserInfoForKey(x.app(), key);
    }

    /**
     * @param keys 需要的key；不传时返回全部用户信息
     * @return 用户信息JSON；未保存时为null
     */
    public static String getUserInfoForKeyToMap(String... keys) {
        return PreferencesUtils.getUserInfoForKeyToMap(x.app(), keys);
    }
}
