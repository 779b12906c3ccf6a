package com.tellenia.bupm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页底部导航的一个标签：上方图标、下方标题，右上角为未读数角标。code 是该标签对应菜单的编码，
 * 消息数按 code 分发到标签上。
 */
public class RadioItem extends FrameLayout {

    private ImageView tabIcon;
    private TextView tabTitle;
    private TextView tabCount;
    private String code;

    public RadioItem(Context context) {
        this(context, null);
    }

    public RadioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        tabIcon = new ImageView(context);
        tabIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = dp(24);
        content.addView(tabIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        tabTitle = new TextView(context);
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tabTitle.setGravity(Gravity.CENTER);
        tabTitle.setSingleLine(true);
        content.addView(tabTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        tabCount = new TextView(context);
        tabCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tabCount.setTextColor(Color.WHITE);
        tabCount.setGravity(Gravity.CENTER);
        tabCount.setMinWidth(dp(16));
        tabCount.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#E53935"));
        badge.setCornerRadius(dp(8));
        tabCount.setBackground(badge);
        tabCount.setVisibility(View.GONE);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        countParams.leftMargin = dp(20);
        countParams.topMargin = dp(2);
        addView(tabCount, countParams);
        setClickable(true);
    }

    public void setTabTobBitmap(Bitmap bitmap) {
        tabIcon.setImageBitmap(bitmap);
        tabIcon.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setTabTitle(String title) {
        tabTitle.setText(title);
    }

    public void setTextColor(int color) {
        tabTitle.setTextColor(color);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 未读数：大于 0 时显示角标（超过 99 显示 99+），否则隐藏。
     */
    public void setCount(int count) {
        if (count > 0) {
            tabCount.setText(count > 99 ? "99+" : String.valueOf(count));
            tabCount.setVisibility(View.VISIBLE);
        } else {
            tabCount.setVisibility(View.GONE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
