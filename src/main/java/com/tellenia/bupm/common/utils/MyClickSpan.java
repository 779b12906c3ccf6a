/*
 * A ClickableSpan whose text color, underline and click action are set by the caller instead of
 * coming from the default link style.
 */
package com.tellenia.bupm.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickSpan extends ClickableSpan {
    // 设置颜色
    private int mHighLightColor = 0xffff0000;
    // 是否有下划线
    private boolean mUnderLine = false;
    /**
     * May stay null with the no-argument constructor; onClick then does nothing.
     */
    private
    // 点击事件监听
    View.OnClickListener mClickListener;
    
    public MyClickSpan(){
        super(); 
    }
    // 设置传递过来的颜色以及下划线
    public MyClickSpan(int color, boolean underline, View.OnClickListener mClickListener){
    	this.mHighLightColor=color;
    	this.mUnderLine=underline;  
    	this.mClickListener=mClickListener;
    }
    /**
     * 带点击事件构造函数
     * @param mOnClickListener
     */
    public MyClickSpan(View.OnClickListener mOnClickListener){
        super();
        mClickListener =mOnClickListener; 
     }

    @Override
    public void onClick(View widget) {
       if (mClickListener!=null){
            mClickListener.onClick(widget);
       }  
    }
    /**
     * Does not call super, so the paint's link color and the default underline are not applied.
     * Text is drawn in mHighLightColor (opaque red by default) and is underlined only when
     * mUnderLine is true.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mHighLightColor);
        ds.setUnderlineText(mUnderLine);
    }
    
    /**
     * These setters change fields read at draw time, so the text must be redrawn before a new
     * color or underline shows.
     */
    public void setmHighLightColor(int mHighLightColor) {
        this.mHighLightColor = mHighLightColor;
    }

    public void setmUnderLine(boolean mUnderLine) {
        this.mUnderLine = mUnderLine;
    }
    public void setmClickListener(View.OnClickListener mClickLisntener) {
        this.mClickListener= mClickLisntener;
    }
}
