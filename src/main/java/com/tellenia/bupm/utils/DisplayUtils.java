package com.tellenia.bupm.utils;

import com.tellenia.bupm.BupmApplication;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {

    /**
     * This matches a backslash, 'u' and exactly four hex digits. The Pattern is shared, and each
     * call makes its own Matcher.
     */
    static private Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static int dp2px(float dpValue) {
        final float scale = BupmApplication.application.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at a density of 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @param pxValue
     */
    public static float px2dp(float pxValue) {
        final float scale = BupmApplication.application.getResources().getDisplayMetrics().density;
        // The result is not rounded, so it can be fractional.
        return (pxValue / scale);
    }

    /**
     * json中将中文转化成unicode后按照"\u4E2D\u6587"这种逐个进行存储
     */
    public static String decodeUnicode(String str) {
        Charset set = Charset.forName("UTF-16");
        Matcher m = p.matcher(str);
        StringBuffer sb = new StringBuffer();
        int iend;
        int start = 0;
        // iend marks the end of the previous match, so the text between matches and the tail after
        // the last one are kept verbatim.
        for (iend = 0; m.find(start); iend = m.end()) {
            int pos = m.start();
            if (pos > iend) {
                sb.append(str.substring(iend, pos));
            }
            int code = Integer.valueOf(m.group(1), 16);
            byte[] bb = new byte[4];
            bb[0] = (byte) ((code >> 8) & 0xFF);
            bb[1] = (byte) (code & 0xFF);
            ByteBuffer bytebuffer = ByteBuffer.wrap(bb);
            CharBuffer charbuffer = set.decode(bytebuffer);
            sb.append(String.valueOf(charbuffer).trim());
            start = m.end();
        }
        int len = str.length();
        if (len > iend) {
            sb.append(str.substring(iend, len));
        }
        return sb.toString();
    }
}
