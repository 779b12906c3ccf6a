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
 * 底部弹出的选图菜单：拍照、从相册选择，设置了录像监听时再显示“录像”。点击后交给调用方的监听
 * （由调用方关闭对话框），“取消”关闭对话框。
 */
public class PickPhotoDialog extends Dialog {

    private final View.OnClickListener takePhotoListener;
    private final View.OnClickListener pickAlbumListener;
    private View.OnClickListener pickVideoListener;

    public PickPhotoDialog(Context context, View.OnClickListener takePhotoListener, View.OnClickListener pickAlbumListener) {
        super(context, R.style.BottomDialog);
        this.takePhotoListener = takePhotoListener;
        this.pickAlbumListener = pickAlbumListener;
    }

    public void setPickVideoListener(View.OnClickListener pickVideoListener) {
        this.pickVideoListener = pickVideoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_photo);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_take_photo).setOnClickListener(takePhotoListener);
        findViewById(R.id.tv_pick_album).setOnClickListener(pickAlbumListener);
        View recordVideo = findViewById(R.id.tv_record_video);
        if (pickVideoListener != null) {
            recordVideo.setVisibility(View.VISIBLE);
            recordVideo.setOnClickListener(pickVideoListener);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
