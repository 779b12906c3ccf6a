package com.tellenia.bupm.common.utils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于联系人按拼音排序
 */
public class PingYinUtil {

    /**
     * 将字符串转为小写全拼（不带声调、无分隔符），非汉字原样保留，如 "张三a" 得 "zhangsana"；null得""
     *
     * @throws BadHanyuPinyinOutputFormatCombination 拼音转换失败
     */
    public static String getPingYin(String inputString) throws BadHanyuPinyinOutputFormatCombination {
        return PingyinUtils.toPinYin(inputString, "", PingyinUtils.Type.LOWERCASE);
    }
}
