package com.tellenia.bupm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.GBSSDialog;

/**
 * 不同意隐私政策时的再次确认：退出应用（交给 setCancelClickLis 的监听），或回去再看。
 */
public class PrivacyDialog extends GBSSDialog {

    private View.OnClickListener cancelClickLis;

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_screens_prompt);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_prompt_title)).setText(R.string.privacy_dialog_title);
        ((TextView) findViewById(R.id.tv_prompt_content)).setText(R.string.privacy_dialog_content);
        TextView exitBtn = (TextView) findViewById(R.id.btn_prompt_cancel);
        TextView backBtn = (TextView) findViewById(R.id.btn_prompt_ok);
        exitBtn.setText(R.string.privacy_dialog_exit);
        backBtn.setText(R.string.privacy_dialog_back);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelClickLis != null) {
                    cancelClickLis.onClick(v);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setAllFont();
    }

    /**
     * 点"退出应用"
     */
    public void setCancelClickLis(View.OnClickListener listener) {
        this.cancelClickLis = listener;
    }
}
