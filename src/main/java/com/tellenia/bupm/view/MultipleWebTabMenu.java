/*
 * Tab bar that builds one MultipleWebMenuItem per PhoneMenuEntity and keeps at most one of them
 * selected. A tap reads the index stored in the tab's tag and goes through setCurrentTabPosition.
 * That method updates every tab's look, tracks the current and previous index, and notifies the
 * listener only when a tab that was not selected becomes selected.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.List;

public class MultipleWebTabMenu extends LinearLayout implements View.OnClickListener {
    private List<PhoneMenuEntity> entities;
    /**
     * Both stay -1 until the first selection; after that, lastPosition holds the index that was
     * selected before the latest change.
     */
    public int currentTabPosition = -1;
    public int lastPosition = -1;
    /*
     * click tab label listener.
     */
    private OnTabChangedListener onTabChangedListener;

    public MultipleWebTabMenu(Context context) {
        super(context);
    }

    public MultipleWebTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleWebTabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerMenuItems(List<PhoneMenuEntity> entities) {
        // Null or empty input is logged and leaves the existing tabs and entities untouched.
        if (entities == null || entities.size() <= 0) {
            Log.e("bupm", "registerMenuItems 数据 为空");
            return;
        }
        removeAllViews();
        this.entities = entities;
        int count = entities.size();

        MultipleWebMenuItem tab = null;
        for (int i = 0; i < count; i++) {
            tab = new MultipleWebMenuItem(getContext());
            tab.setupData(entities.get(i));
            // The tag holds the list index that onClick casts back to an Integer.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // WRAP_CONTENT width with weight 1 splits the leftover width equally between the tabs.
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 1.0f);
            addView(tab, lp);
        }
        this.setBackgroundColor(Color.WHITE);
        MultipleWebTabMenu.this.invalidate();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        try {
            setCurrentTabPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set current tab by index.
     *
     * @param position
     */
    public void setCurrentTabPosition(int position) {
        try {
            int tabs = getChildCount();
            MultipleWebMenuItem tab = null;
            for (int i = 0; i < tabs; i++) {
                tab = ((MultipleWebMenuItem) getChildAt(i));
                // Reselecting the current tab changes nothing and fires no callback. A position
                // outside 0 to count-1 deselects every tab but leaves the indices as they were.
                // For example, with tab 1 current, selecting 2 sets lastPosition to 1 and
                // currentTabPosition to 2, and the listener gets 2.
                if (i == position) {
                    if (!tab.isIconSelected()) {
                        tab.setIconSelected(true);
                        lastPosition = currentTabPosition;
                        currentTabPosition = position;
                        if (onTabChangedListener != null) {
                            onTabChangedListener.onTabChanged(i);
                        }
                    }
                } else {
                    tab.setIconSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get tab view by index.
     *
     * @param position
     * @return
     */
    public View getTabView(int position) {
        return getChildAt(position);
    }
    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    public OnTabChangedListener getOnTabChangedListener() {
        return onTabChangedListener;
    }

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        this.onTabChangedListener = onTabChangedListener;
    }
}
