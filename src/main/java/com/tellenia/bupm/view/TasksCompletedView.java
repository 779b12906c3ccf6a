/*
 * Draws a progress ring: a full inner circle centred in the view, with an outer arc hugging it
 * whose sweep grows with progress. The constructor reads XML attributes before building the paints
 * from them. setProgress stores the value and schedules a redraw.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tellenia.bupm.R;

public class TasksCompletedView extends View {

    /**
     * 中心圆圈绘制属性
     */
    private Paint mInsideRingPaint;

    /**
     * 中心圆圈的颜色
     */
    private int mInsideRingColor;

    /**
     * 中间部分的图片
     */
    private int mMiddleDrawable;
    private float mInsideRingStrokeWidth;
    private float mInsideRingRadius;

    /**
     * 外圆圈的颜色
     */
    private int mOutsideRingColor;

    /**
     * 外部圆圈绘制属性
     */
    private Paint mOutsideRingPaint;

    /**
     * 外部圆圈宽度
     */
    private float mOutsideStrokeWidth;
    /**
     * The arc's centre-line radius is derived from the inner ring, so the two strokes touch
     * without overlapping.
     */
    private float mOutSideRingRadius;

    /**
     * 当前进度，进度值
     */
    private int mProgress;

    /**
     * 外部圆圈的总进度值，默认为100
     */
    private int mTotalProgress = 100;

    private int mXCenter;
    private int mYCenter;

    public TasksCompletedView(Context context, AttributeSet attr) {
        super(context, attr);

        initAttrs(context, attr);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attr) {
        // getDimension returns pixels, so the numeric defaults below are raw pixels.
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attr, R.styleable.TasksCompletedView, 0, 0);
        mMiddleDrawable = typeArray.getResourceId(R.styleable.TasksCompletedView_middle_drawable, R.drawable.middle_rawable_bg);
        mInsideRingColor = typeArray.getColor(R.styleable.TasksCompletedView_inside_ring_color, Color.WHITE);
        mInsideRingStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_inside_ring_stroke_width, 10);
        mInsideRingRadius = typeArray.getDimension(R.styleable.TasksCompletedView_inside_ring_radius, 80);
        // A stroke is centred on its path, so adding half its width puts the ring's inner edge at
        // the configured radius: with the defaults, 80 + 10/2 = 85.
        mInsideRingRadius = mInsideRingRadius + mInsideRingStrokeWidth / 2;
        mOutsideRingColor = typeArray.getColor(R.styleable.TasksCompletedView_outside_ring_color, Color.WHITE);
        mOutsideStrokeWidth = typeArray.getDimension(R.styleable.TasksCompletedView_outside_ring_stroke_width, 10);
        // The arc path sits half its own width beyond the inner ring's outer edge: the defaults
        // give 85 + 5 + 5 = 95, so the outer stroke spans 90 to 100.
        mOutSideRingRadius = mInsideRingRadius + mInsideRingStrokeWidth / 2 + mOutsideStrokeWidth / 2;
    }

    private void initVariable() {
        mInsideRingPaint = new Paint();
        mInsideRingPaint.setAntiAlias(true);
        mInsideRingPaint.setColor(mInsideRingColor);
        mInsideRingPaint.setStyle(Paint.Style.STROKE);
        mInsideRingPaint.setStrokeWidth(mInsideRingStrokeWidth);

        mOutsideRingPaint = new Paint();
        mOutsideRingPaint.setAntiAlias(true);
        mOutsideRingPaint.setColor(mOutsideRingColor);
        mOutsideRingPaint.setStyle(Paint.Style.STROKE);
        mOutsideRingPaint.setStrokeWidth(mOutsideStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These are recomputed on every draw, so the rings stay centred after a resize.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        // 绘制中心圆圈
        canvas.drawCircle(mXCenter, mYCenter, mInsideRingRadius, mInsideRingPaint);

        // At zero or negative progress only the inner ring shows.
        if (mProgress > 0) {
            RectF oval = new RectF();
            oval.left = mXCenter - mOutSideRingRadius;
            oval.top = mYCenter - mOutSideRingRadius;
            // This reduces to centre plus radius, so the bounds form a square of side 2 × radius.
            oval.right = mXCenter - mOutSideRingRadius + mOutSideRingRadius * 2;
            oval.bottom = mYCenter - mOutSideRingRadius + mOutSideRingRadius * 2;

            // The arc starts at -90 degrees (the top) and sweeps clockwise. The float cast avoids
            // integer division, so 25 of 100 gives 0.25 × 360 = 90 degrees.
            canvas.drawArc(oval, -90, ((float) mProgress / mTotalProgress) * 360, false, mOutsideRingPaint);
        }
    }

    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        // postInvalidate also works from a non-UI thread and leads to onDraw.
        postInvalidate();
    }

}
