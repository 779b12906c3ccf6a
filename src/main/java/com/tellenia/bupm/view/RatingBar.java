package com.tellenia.bupm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * 只读的评分星条（课程评分）：五颗星，半星为最小单位，由 setStar 设置分数。
 */
public class RatingBar extends AppCompatRatingBar {

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    /**
     * @param star 分数（0～5），超出范围时取边界值
     */
    public void setStar(float star) {
        setRating(Math.max(0f, Math.min(getNumStars(), star)));
    }
}
