package com.tellenia.bupm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.GBSSDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;

/**
 * 提示下载（或打开）应用：确定、取消两个按钮交给 DialogListener；必须下载时不显示取消。
 */
public class DownloadDialog extends GBSSDialog {

    private final TextView contentTv;
    private final TextView okBtn;
    private final TextView cancelBtn;

    public DownloadDialog(Context context, int theme, final DialogListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_screens_prompt);
        ((TextView) findViewById(R.id.tv_prompt_title)).setText(R.string.download_dialog_title);
        contentTv = (TextView) findViewById(R.id.tv_prompt_content);
        okBtn = (TextView) findViewById(R.id.btn_prompt_ok);
        cancelBtn = (TextView) findViewById(R.id.btn_prompt_cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.okButtonClick(DownloadDialog.this);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelButtonClick(DownloadDialog.this);
                }
            }
        });
        setAllFont();
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setOkBtnText(String text) {
        okBtn.setText(text);
    }

    public void setCancelBtnText(String text) {
        cancelBtn.setText(text);
    }

    /**
     * 必须下载：只留确定按钮
     */
    public void setMustDownloadNoCancelBtn(boolean mustDownload) {
        cancelBtn.setVisibility(mustDownload ? View.GONE : View.VISIBLE);
    }
}
