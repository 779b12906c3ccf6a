/*
 * Validity checks: strings must be non-null, non-blank and not "null" in any case; collections
 * must be non-empty.
 */
package com.tellenia.bupm.common.utils;

import java.util.Collection;

/**
 * 描述: 字符串工具类
 */
public class TextUtil {

    public static boolean isValidate(String str){
        return str != null && !"".equals(str.trim()) && !"null".equalsIgnoreCase(str.trim());
    }

    public static boolean isValidate(Collection<?> sequence) {
        return sequence != null && sequence.size() > 0;
    }
}
