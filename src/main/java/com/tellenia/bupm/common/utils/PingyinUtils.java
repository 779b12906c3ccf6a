/*
 * Converts Chinese text to toneless Hanyu pinyin with pinyin4j, either as a full string or as a
 * single index letter for grouping. The three-argument toPinYin does the conversion; the
 * one-argument form calls it in uppercase mode with no separator and keeps only the first
 * character.
 */
package com.tellenia.bupm.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingyinUtils {

    public enum Type {
        UPPERCASE,// 全部大写
        LOWERCASE,// 全部小写
        FIRSTUPPER// 首字母大写
    }

    /**
     * 取字符串转换为大写拼音后的第一个字符，无法转换时返回 #
     *
     * @param chinese 汉字
     * @return 拼音首字符
     */
    public static String toPinYin(String chinese) {
        // Falls back to "#" when conversion throws or TextUtil.isValidate rejects the result.
        // ASCII input is neither converted nor upper-cased: "张三" gives "Z" but "abc" gives "a".
        String pinyin = "#";
        try {
            pinyin = PingyinUtils.toPinYin(chinese, "", PingyinUtils.Type.UPPERCASE);
        } catch (Exception e) {
        }
        if (TextUtil.isValidate(pinyin)) {
            pinyin = pinyin.substring(0, 1);
        } else
            pinyin = "#";
        return pinyin;

    }

    /**
     * 将字符串转移为拼音
     *
     * @param chinese        汉字字符串
     * @param spearator      多个汉字之间的分隔符
     * @param pinYinHeadType 声母的所属格式 全部大写  第一个大写 全部小写
     * @return ;
     * @throws BadHanyuPinyinOutputFormatCombination ;
     */
    public static String toPinYin(String chinese, String spearator, Type pinYinHeadType) throws BadHanyuPinyinOutputFormatCombination {
        String pinyinStr = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // The case set here is replaced below according to pinYinHeadType; null or blank input
        // returns "" before any lookup.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        if (chinese == null || chinese.trim().length() == 0) {
            return "";
        }

        if (pinYinHeadType == Type.UPPERCASE) {
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        } else {
            // FIRSTUPPER also uses lowercase output and capitalises only the first letter
            // afterwards.
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        }
        for (int i = 0; i < chinese.length(); i++) {

            char char1 = chinese.charAt(i);
            // 当为标准字符时
            if (char1 <= 128) {
                // Characters with a code up to 128 are copied unchanged and get no separator after
                // them.
                pinyinStr += char1;
                continue;
            }
            String[] hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(char1, format);
            // Characters pinyin4j cannot map, such as punctuation and symbols, are also copied
            // unchanged without a separator.
            if (hanyuPinyinStringArray == null) {
                pinyinStr += char1;
                continue;
            }

            // 默认取第一个值
            String firstPinYin = hanyuPinyinStringArray[0];

            if (pinYinHeadType == Type.FIRSTUPPER) {
                firstPinYin = hanyuPinyinStringArray[0].toUpperCase().charAt(0) + firstPinYin.substring(1);
            }
            // The separator follows each converted character except the one at the last index. For
            // example, "张三" with "-" and FIRSTUPPER gives "Zhang-San", and the final trim drops
            // leading or trailing spaces copied from the input.
            pinyinStr += firstPinYin + (i == chinese.length() - 1 ? "" : spearator);

        }
        return pinyinStr.trim();
    }
}
