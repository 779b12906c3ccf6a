/*
 * Draws a crop-frame overlay: a clear rectangle centered in the view, the area around it dimmed
 * with translucent black, and a white two-pixel outline on its edges. onDraw picks the rectangle's
 * size in one of two ways. If both setWidth and setHeight were given positive pixel sizes, those
 * are used. Otherwise the width is the view width less the side margin, and the height comes from
 * the width and height ratios. The setters only store values, so a change appears at the next
 * onDraw.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
    private Paint mPaint;
    public static final int BORDERDISTANCE = 60;// 切图矩形边距离边框的距离
    private double widthSize = 2.5;// 切图的宽比例
    private  double heightSize = 3.5;// 切图的高比例
    private int widthS = 0; // 指定裁剪的宽度px值；
    private int heightS = 0;// 指定裁剪的高度px值；

    public void setWidthSize(double widthSize) {
        this.widthSize = widthSize;
    }

    public void setHeightSize(double heightSize) {
        this.heightSize = heightSize;
    }

    public void setWidth(int width) {
        widthS = width;
    }
    public void setHeight(int height) {
        heightS = height;
    }
    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        int clipWidth = width - BORDERDISTANCE * 2;
        // Ratio mode height, truncated to int. Example: a 1080 px wide view gives clipWidth 960,
        // and the default 2.5 to 3.5 ratio gives 960 / 2.5 * 3.5 = 1344.
        int clipHeight = (int) (clipWidth / widthSize * heightSize);
        // Fixed mode needs both sizes positive; if either is zero, the ratio-mode drawing below
        // runs instead.
        if(widthS>0&&heightS>0){
            mPaint.setColor(0xAA000000);//留空区域颜色
            //绘制矩形边距内,至画布边缘的半透明区域
            canvas.drawRect(0, 0, width,(height-heightS)/2, mPaint);
            canvas.drawRect(0, (height+heightS)/2, width, height, mPaint);
            // Left and right edges center the frame horizontally, e.g. width 1080 and widthS 600
            // give l = 240 and r = 840.
            int l=(width-widthS)/2;
            int r=l+widthS;
            canvas.drawRect(0, (height-heightS)/2, l, (height+heightS)/2, mPaint);
            canvas.drawRect(r, (height-heightS)/2, width, (height+heightS)/2, mPaint);

            //绘制矩形边距,即选区线
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(l, (height-heightS)/2, r , (height-heightS)/2, mPaint);
            canvas.drawLine(l, (height+heightS)/2, r, (height+heightS)/2, mPaint);
            canvas.drawLine(l, (height-heightS)/2, l, (height+heightS)/2, mPaint);
            canvas.drawLine(r, (height-heightS)/2, r, (height+heightS)/2, mPaint);
            return;
        }
        // 绘制矩形以外区域颜色
        mPaint.setColor(0xAA000000);
        //绘制矩形边距内,至画布边缘的半透明区域
        canvas.drawRect(0, 0, width, (height - clipHeight) / 2, mPaint);
        canvas.drawRect(0, (height + clipHeight) / 2, width, height, mPaint);
        // The side strips span only the frame's height, between the top and bottom bands, so no
        // area is dimmed twice; a 1920 px tall view with clipHeight 1344 runs them from 288 to
        // 1632.
        canvas.drawRect(0, (height - clipHeight) / 2, BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
        canvas.drawRect(width - BORDERDISTANCE, (height - clipHeight) / 2, width, (height + clipHeight) / 2, mPaint);
        //绘制矩形边距,即选区线
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(BORDERDISTANCE, (height - clipHeight) / 2, width - BORDERDISTANCE, (height - clipHeight) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height + clipHeight) / 2, width - BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
        canvas.drawLine(BORDERDISTANCE, (height - clipHeight) / 2, BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
        canvas.drawLine(width - BORDERDISTANCE, (height - clipHeight) / 2, width - BORDERDISTANCE, (height + clipHeight) / 2, mPaint);
    }
}
