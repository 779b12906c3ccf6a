/*
 * Dialog base class that resolves the BupmApplication from its context and can apply the
 * application's typeface to the text views in its content. setAllFont walks the content root
 * recursively through changeFont, so it only works after a content view has been set.
 */
package com.tellenia.bupm.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;

/**
 * 统一 dialog 替换字体
 */

public class GBSSDialog extends Dialog {

    /**
     * The context given to the constructor, kept as is; application is the BupmApplication
     * resolved from it.
     */
    public Context mContext;
    public BupmApplication application;

    /**
     * Each constructor needs the context, or its application context, to be a BupmApplication, or
     * else the cast throws ClassCastException; each one also makes the dialog cancelable.
     */
    public GBSSDialog(Context context) {
        super(context);
        this.mContext = context;
        if (context instanceof BupmApplication) {
            application = (BupmApplication) context;
        } else {
            application = (BupmApplication) context.getApplicationContext();
        }
        this.setCancelable(true);
    }
    protected GBSSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext=context;
        if (context instanceof BupmApplication) {
            application = (BupmApplication) context;
        }else {
            application=(BupmApplication) context.getApplicationContext();
        }
        this.setCancelable(true);
    }
    public GBSSDialog(Context context, int theme) {
        super(context, theme);
        this.mContext=context;
        if (context instanceof BupmApplication) {
            application = (BupmApplication) context;
        }else {
            application=(BupmApplication) context.getApplicationContext();
        }
        this.setCancelable(true);
    }

    /**
     * The first child of android.R.id.content is the layout set by setContentView; with no content
     * set, getChildAt returns null.
     */
    private View getRootView() {
        ViewGroup contentView = (ViewGroup) this
                .findViewById(android.R.id.content);
        return contentView.getChildAt(0);
    }


    /**
     * 设置Typeface
     *
     * @param parent
     * @param tfName
     */
    public void changeFont(ViewGroup parent, Typeface tfName) {
        // Button and EditText extend TextView, so all three receive the typeface through the first
        // branch. Recursion descends only into LinearLayout, RelativeLayout and FrameLayout,
        // including their subclasses; text inside other ViewGroup types keeps its font.
        int len = parent.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(tfName);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(tfName);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(tfName);
            } else if (child instanceof LinearLayout ||
                    child instanceof RelativeLayout ||
                    child instanceof FrameLayout) {
                this.changeFont((ViewGroup) child, tfName);
            }
        }
    }

    /**
     * Call after setContentView; application.getTypeface() supplies the font.
     */
    public void setAllFont() {
        ViewGroup parent = (ViewGroup) this.getRootView();
        this.changeFont(parent, application.getTypeface());
    }

}
