package com.tellenia.bupm.dialog;

import android.content.Context;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.GBSSDialog;

/**
 * 加载中对话框：转圈，和一行可选的文字（上传进度等，默认不显示）。
 */
public class LoadingDialog extends GBSSDialog {

    private final TextView progressTv;

    public LoadingDialog(Context context) {
        super(context, R.style.IphoneWaitingDialog);
        setContentView(R.layout.dialog_loading);
        progressTv = (TextView) findViewById(R.id.tv_loading_progress);
        setAllFont();
    }

    /**
     * 显示进度文字的控件，调用方设置文字后自行显示
     */
    public TextView getUploadprogressTextView() {
        return progressTv;
    }
}
