package com.tellenia.bupm.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示时将小写字母显示为大写（如身份证号末位x显示为X），不改变输入的内容
 */
public class InputLowerToUpper extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
