/*
 * Builds a centered, themed loading dialog from a layout holding a progress bar and a message
 * text. createDialog stores each new instance in a static field, and the instance methods find
 * their views on that stored dialog rather than on the receiver, so they act on the dialog created
 * most recently. An empty message hides the text view.
 */
package com.tellenia.eln.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.bupm.R;

/**
 * 等待的进度条
 *
 */
public class ElnCustomProgressDialog extends Dialog {

    /**
     * Holds the dialog built by the latest createDialog call and is replaced on each call.
     */
    private static ElnCustomProgressDialog customProgressDialog = null;

    private Context context = null;

    public ElnCustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ElnCustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Applies the custom theme and layout, then sets the window gravity to center before the
     * dialog is returned.
     */
    public static ElnCustomProgressDialog createDialog(Context context) {
        customProgressDialog = new ElnCustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.eln_customprogressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return customProgressDialog;
    }

    /**
     * Runs on each focus gain or loss and makes the progress bar visible; it returns early if no
     * dialog has been created yet.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

        ProgressBar loadingImageView = (ProgressBar) customProgressDialog.findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.VISIBLE);
    }

    /**
     *
     * [Summary]
     *       setTitile 标题（不做任何设置）
     *
     */
    public ElnCustomProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    /**
     *
     * [Summary]
     *       setMessage 提示内容
     *
     */
    public ElnCustomProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        if (TextUtils.isEmpty(strMessage)) {
            tvMsg.setVisibility(View.GONE);
        }

        return customProgressDialog;
    }
}
