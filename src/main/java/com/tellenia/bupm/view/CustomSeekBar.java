/*
 * Seek bar that can take over ACTION_DOWN instead of passing it to the normal seek bar handling.
 * With interception on, a press is accepted only near the thumb, and the press never reaches
 * super, so a tap does not set the progress. All other actions, and every event while interception
 * is off, go through the normal handling.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar {
    private boolean mInterceptClick = false;
    private Rect mRect;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Drawable thumb = getThumb();
                // With no thumb drawable, the press is consumed and has no other effect.
                if(thumb == null) {
                    return true;
                }
                mRect = thumb.getBounds();
                if(mInterceptClick) {
                    return interceptAction(x, y);
                }
                break;
                default:
        }
        return super.onTouchEvent(event);
    }

    private boolean interceptAction(float x, float y) {
        if(mRect == null) {
            return true;
        }
        // The thumb bounds are widened by 50 pixels on each side, horizontally only. For example,
        // a thumb from left 100 to right 140 accepts x from 50 up to 189, because Rect.contains
        // excludes the right edge.
        Rect expandRect = new Rect(mRect.left - 50, mRect.top, mRect.right + 50, mRect.bottom);
        if(expandRect.contains((int)x, (int)y)) {
            return true;
        }
        return false;
    }

    public void interceptAction(boolean isInterceptClick) {
        mInterceptClick = isInterceptClick;
    }
}
