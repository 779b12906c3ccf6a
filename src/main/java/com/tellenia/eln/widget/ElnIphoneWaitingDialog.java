/*
 * Shows a centered loading dialog with one line of tip text. The text can be given to show(msg)
 * and is then applied when onCreate binds the tip view. It can also be changed later with
 * setMessage, which hands the update to handler so the view is touched on that handler's thread.
 */
package com.tellenia.eln.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellenia.bupm.R;

/**
 * 模拟iphone的加载提示框
 */
public class ElnIphoneWaitingDialog extends Dialog {

    TextView tipTv;
    String tip;

    /**
     * 实现模拟ios的加载提示框
     *
     * @param activity 上下文对象
     */
    public ElnIphoneWaitingDialog(Context activity) {
        super(activity, R.style.IphoneWaitingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.eln_dialog_iphone_loading);
        this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
        this.setCanceledOnTouchOutside(false);
        tipTv = (TextView) findViewById(R.id.dialog_tip);
        if (tipTv != null) {
            tipTv.setText(tip);
        }
    }

    public void setMessage(String msg) {
        this.tip = msg;
        // Before onCreate has run, tipTv is still null and the message does nothing, but tip is
        // already stored and onCreate reads it.
        handler.sendEmptyMessage(9);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                if (tipTv != null) {
                    tipTv.setText(tip);
                }
            }
        }
    };

    public void show(String msg) {
        this.tip = msg;
        // The first show runs onCreate, which picks up the tip stored just above.
        this.show();
    }
}
