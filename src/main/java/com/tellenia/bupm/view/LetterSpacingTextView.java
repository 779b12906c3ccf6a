/*
 * Replaces the platform letter spacing with its own. Every text is rebuilt with a non-breaking
 * space between each pair of characters, and each space is scaled horizontally by a factor derived
 * from the spacing value. getText returns the text as it was given, without the inserted spaces.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {
    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float letterSpacing = LetterSpacing.NORMAL;

    private CharSequence originalText;
    public class LetterSpacing {
        public static final float NORMAL = 0;
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applyLetterSpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applyLetterSpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applyLetterSpacing() {
        StringBuilder builder = null;
        SpannableString finalText = null;
        try{
            builder = new StringBuilder();
            for(int i = 0; i < originalText.length(); i++) {
                builder.append(originalText.charAt(i));
                if(i + 1 < originalText.length()) {
                    //non-breaking space
                    builder.append("\u00A0");
                }
            }
            finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // The odd indices are exactly the inserted spaces; for example, "abc" becomes a,
                // space, b, space, c, with spans on 1 and 3. The scale is (spacing + 1) / 10, so
                // spacing 0 gives 0.1 of a space's width and spacing 9 gives a full space.
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    finalText.setSpan(
                            new ScaleXSpan((letterSpacing + 1) / 10), i,
                            i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
