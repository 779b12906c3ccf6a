/*
 * One menu tab: an icon-font glyph, a title, an image and a selection underline, inflated from
 * item_web_tab. setupData fills the tab from a PhoneMenuEntity and turns the entity's icon code
 * into the glyph. setIconSelected switches the underline and the colours. The glyph uses the font
 * file at the AppConstants path when that file exists.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultipleWebMenuItem extends LinearLayout {
    private View lineSelected;
    private TextView txIcon;
    private TextView txFunc;
    private boolean inited = false;
    boolean isSelected = false;
    private ImageView ivFunc;
    private PhoneMenuEntity entity;

    public MultipleWebMenuItem(Context context) {
        super(context);
        init(context);
    }

    public MultipleWebMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultipleWebMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Only the File is cached, so each getTypeFace call builds a new Typeface from disk.
     */
    private File localttfFile = null;
    public Typeface getTypeFace() {
        if (localttfFile == null) {
            String localPath = AppConstants.getWebResourceFontPath();
            // Stripping the file URL scheme leaves a plain path that File accepts.
            if (localPath.startsWith("file://")) {
                localPath = localPath.replace("file://", "");
            }
            localttfFile = new File(localPath);
        }
        if (localttfFile != null) {
            if (localttfFile.exists()) {
                return Typeface.createFromFile(localttfFile);
            }
        }
        return null;

    }
    public void init(Context context) {
        // Repeat calls return at once, so the layout is never inflated twice.
        if (inited) return;
        LayoutInflater.from(context).inflate(R.layout.item_web_tab, this);
        txIcon = (TextView) findViewById(R.id.tx_icon);
        txFunc = (TextView) findViewById(R.id.tx_func);
        ivFunc = (ImageView) findViewById(R.id.iv_func);
        lineSelected = findViewById(R.id.line_selected);
        if(getTypeFace() != null) {
            txIcon.setTypeface(getTypeFace());
        }
        this.inited = true;
    }

    public void setupData(PhoneMenuEntity entity) {
        this.entity = entity;
        txFunc.setText(entity.getName());
        // Reapplies the stored selection state so fresh data shows the matching colours.
        setIconSelected(isSelected);
        try{
            String xz_uri = entity.getAttributes().getIconUri();
            // A bare hex code gets a literal backslash-u prefix so decodeUnicode's pattern matches
            // it. Any exception, such as a null attributes object, is only printed and leaves the
            // previous glyph in place.
            if(!xz_uri.startsWith("\\")){
                xz_uri = "\\u" + xz_uri;
            }
            String itemTitleStr = decodeUnicode(xz_uri);
            txIcon.setText(itemTitleStr);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean isIconSelected() {
        return isSelected;
    }

    public void setIconSelected(boolean isSelect) {
        this.isSelected = isSelect;
        lineSelected.setVisibility(isSelect ? VISIBLE : INVISIBLE);
        ivFunc.setSelected(isSelect);
        txFunc.setTextColor(getResources()
                .getColor(isSelect ? R.color.ui_gray_green : R.color.french_gray));
        txIcon.setTextColor(getResources()
                .getColor(isSelect ? R.color.white: R.color.ui_gray_green));
    }
    public PhoneMenuEntity getEntity() {
        return entity;
    }


    private static Pattern unicodePattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * unicode 转中文
     */
    public static String decodeUnicode(String s) {
        // Text between matches is copied unchanged, and each backslash-u sequence of four hex
        // digits becomes one decoded character.
        Charset set = Charset.forName("UTF-16");
        Matcher m = unicodePattern.matcher(s);
        int start = 0;
        int start2 = 0;
        StringBuffer sb = new StringBuffer();
        while (m.find(start)) {
            start2 = m.start();
            if (start2 > start) {
                String seg = s.substring(start, start2);
                sb.append(seg);
            }
            String code = m.group(1);
            int i = Integer.valueOf(code, 16);
            // The code goes big-endian into the first two bytes. Decoding all four bytes as UTF-16
            // also yields a NUL character, which trim removes, and trim would equally drop a
            // decoded character at or below U+0020.
            byte[] bb = new byte[4];
            bb[0] = (byte) ((i >> 8) & 0xFF);
            bb[1] = (byte) (i & 0xFF);
            ByteBuffer b = ByteBuffer.wrap(bb);
            sb.append(String.valueOf(set.decode(b)).trim());
            start = m.end();
        }
        // Appends whatever follows the last match, or the whole string when nothing matched.
        start2 = s.length();
        if (start2 > start) {
            String seg = s.substring(start, start2);
            sb.append(seg);
        }
        return sb.toString();
    }
}
