/*
 * A TextView whose setText turns a null text into an empty string before the superclass sees it.
 */
package com.tellenia.eln.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ElnHandyTextView extends TextView {

    public ElnHandyTextView(Context context) {
        super(context);
    }

    public ElnHandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElnHandyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null that reaches this overload is shown as blank instead of being passed on.
        if (text == null) {
            text = "";
        }
        super.setText(text, type);
    }
}
