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
 * 底部弹出的选图菜单：拍照、录像、从相册选择，监听为 null 的项不显示。点击某项先关闭对话框，
 * 再执行该项的监听。
 */
public class PickPhotoDialog2 extends Dialog {

    private final View.OnClickListener takePhotoListener;
    private final View.OnClickListener pickAlbumListener;
    private final View.OnClickListener recordVideoListener;

    public PickPhotoDialog2(Context context, View.OnClickListener takePhotoListener,
                            View.OnClickListener pickAlbumListener, View.OnClickListener recordVideoListener) {
        super(context, R.style.BottomDialog);
        this.takePhotoListener = takePhotoListener;
        this.pickAlbumListener = pickAlbumListener;
        this.recordVideoListener = recordVideoListener;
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

        bindItem(R.id.tv_take_photo, takePhotoListener);
        bindItem(R.id.tv_record_video, recordVideoListener);
        bindItem(R.id.tv_pick_album, pickAlbumListener);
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
