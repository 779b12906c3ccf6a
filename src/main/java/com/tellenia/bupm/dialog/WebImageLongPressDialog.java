package com.tellenia.bupm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tellenia.bupm.R;

/**
 * 长按网页图片时底部弹出的菜单：发送给朋友、保存图片；识别到二维码时（识别监听不为 null）
 * 再显示“识别图中二维码”。点击某项先关闭对话框，再执行该项的监听。
 */
public class WebImageLongPressDialog extends Dialog {

    private final View.OnClickListener shareListener;
    private final View.OnClickListener saveListener;
    private final View.OnClickListener scanListener;

    public WebImageLongPressDialog(Context context, View.OnClickListener shareListener,
                                   View.OnClickListener saveListener, View.OnClickListener scanListener) {
        super(context, R.style.BottomDialog);
        this.shareListener = shareListener;
        this.saveListener = saveListener;
        this.scanListener = scanListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_image_long_press);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        setCanceledOnTouchOutside(true);

        bindItem(R.id.tv_share, shareListener);
        bindItem(R.id.tv_save, saveListener);
        bindItem(R.id.tv_scan, scanListener);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindItem(int id, final View.OnClickListener listener) {
        View item = findViewById(id);
        if (listener == null) {
            item.setVisibility(View.GONE);
            return;
        }
        item.setVisibility(View.VISIBLE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
