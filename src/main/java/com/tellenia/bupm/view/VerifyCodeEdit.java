/*
 * An edit box that keeps the caret pinned at the end of its text and swallows rapid repeated taps.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 此类用于重写编辑框光标会移动位置的问题
 */
public class VerifyCodeEdit extends AppCompatEditText {

    public VerifyCodeEdit(Context context) {
        super(context);
    }

    public VerifyCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 每次选择变化的时候都将其重置
        setSelection(getText().length());
    }

    private long lastTime = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 500毫秒内的连续按下事件直接消费，不再处理
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            long time1 = System.currentTimeMillis();
            // lastTime is updated even when the tap is consumed, so a steady stream stays blocked:
            // downs at 1000, 1300 and 1700 ms give gaps of 300 and 400, and both later taps are
            // swallowed.
            if(time1 -lastTime < 500){
                lastTime = time1;
                return true;
            }
            lastTime = time1;
        }

        return super.onTouchEvent(event);

    }
}
