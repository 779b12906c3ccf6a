/*
 * Text helpers: handleText cuts a string to a character limit and adds an ellipsis, and
 * setTextHighLightWithClick turns every occurrence of the given phrases in a TextView into
 * clickable, coloured spans. The highlight method builds its text in the static spannableString
 * field, which spanTx then edits, so the two share state and must not run concurrently.
 */
package com.tellenia.bupm.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.common.utils.MyClickSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 处理字符串
     *
     * @param sourceText 源数据
     * @param num        可以展示的数量
     */
    public static String handleText(String sourceText, int num) {
        // Null or empty input is returned as is; for non-empty text, num must not be negative or
        // substring throws. For example, "abcdef" with 4 gives "abcd...".
        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }
        char[] strNums = sourceText.toCharArray();
        if (strNums.length <= num) {
            return sourceText;
        } else {
            return sourceText.substring(0, num) + "...";
        }
    }

    private static SpannableString spannableString;

    public static void setTextHighLightWithClick(TextView targetTextView, String textSource, ArrayList<String> textHighLightList, ArrayList<View.OnClickListener> highLightWithClickList, ArrayList<Integer> highlightColorList) {
        targetTextView.setClickable(true);
        // Colour 0 is transparent, so pressing a span shows no background highlight;
        // LinkMovementMethod is what routes taps to the click spans.
        targetTextView.setHighlightColor(0);
        targetTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置文本
        spannableString = new SpannableString(textSource);
        if (textHighLightList != null && textHighLightList.size() > 0) {
            for (int i = 0; i < textHighLightList.size(); i++) {//遍历要设置高亮的文字
                String txt = textHighLightList.get(i);
                //创建点击事件
                MyClickSpan clickSpan = new MyClickSpan();
                // The i-th listener and colour pair with the i-th phrase; a shorter or null list
                // leaves that span without them.
                if (highLightWithClickList != null && highLightWithClickList.size() > i) {
                    clickSpan.setmClickListener(highLightWithClickList.get(i));
                }
                if (highlightColorList != null && highlightColorList.size() > i) {
                    clickSpan.setmHighLightColor(highlightColorList.get(i));
                }
                spanTx(txt, clickSpan);
            }
        }
        if (spannableString != null) {
            targetTextView.setText(spannableString);
        }
    }

    private static void spanTx(String target, MyClickSpan clickSpan) {
        //要匹配的内容
        Pattern pattern = Pattern.compile(Pattern.quote(target));
        //创建文本matcher，其实就是要匹配的内容和spannable长什么一样
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {//找到了几个和target相同的文字，就循环几次
            int start = matcher.start();//从0开始
            int end = matcher.end();
            spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
