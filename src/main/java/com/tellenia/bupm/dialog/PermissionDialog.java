package com.tellenia.bupm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.GBSSDialog;

/**
 * 首次启动时说明要申请的权限：去授权，或跳过。点任一按钮先关闭对话框。
 */
public class PermissionDialog extends GBSSDialog {

    private View.OnClickListener okListener;
    private View.OnClickListener passListener;

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_screens_prompt);
        ((TextView) findViewById(R.id.tv_prompt_title)).setText(R.string.permission_dialog_title);
        ((TextView) findViewById(R.id.tv_prompt_content)).setText(R.string.permission_dialog_content);
        TextView okBtn = (TextView) findViewById(R.id.btn_prompt_ok);
        TextView passBtn = (TextView) findViewById(R.id.btn_prompt_cancel);
        okBtn.setText(R.string.permission_dialog_ok);
        passBtn.setText(R.string.permission_dialog_pass);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (passListener != null) {
                    passListener.onClick(v);
                }
            }
        });
        setAllFont();
    }

    /**
     * 去授权
     */
    public void setOKListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    /**
     * 跳过
     */
    public void setPassListener(View.OnClickListener listener) {
        this.passListener = listener;
    }
}
