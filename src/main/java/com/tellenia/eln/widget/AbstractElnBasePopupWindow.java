package com.tellenia.eln.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the e-learning popups: a focusable window around an inflated view. The constructor runs
 * init, initViews and initEvents in that order, so a subclass's views exist once it is built.
 */
public abstract class AbstractElnBasePopupWindow extends PopupWindow {

    protected View contentView;

    public AbstractElnBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        this.contentView = contentView;
        // A background lets a touch outside or the back key close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        init();
        initViews();
        initEvents();
    }

    public abstract void init();

    public abstract void initViews();

    public abstract void initEvents();

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Shows the window in the middle of the window that parent belongs to. */
    public void showViewCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
