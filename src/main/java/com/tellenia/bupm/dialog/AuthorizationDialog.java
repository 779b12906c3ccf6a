/*
 * Shows an authorization prompt with OK, cancel and close controls on a transparent window. OK and
 * cancel dismiss the dialog and then call the listener set for each one, if any, while close only
 * dismisses. Listeners are read when a click happens, so they can be set before or after the
 * dialog is shown.
 */
package com.tellenia.bupm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.bupm.R;

public class AuthorizationDialog extends Dialog {

    private TextView cancelBtn;
    private TextView okBtn;
    private ImageView authorizationClose;
    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    public AuthorizationDialog(Context context) {
        super(context);
    }

    public AuthorizationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AuthorizationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉小方框阴影
        setContentView(R.layout.dialog_authorization);
        initView();
    }

    /**
     * Runs from onCreate after the content view is set, because the lookups need the inflated
     * layout.
     */
    public void initView() {
        cancelBtn = (TextView)findViewById(R.id.tv_cancel_btn);
        okBtn = (TextView)findViewById(R.id.tv_ok_btn);
        authorizationClose = (ImageView)findViewById(R.id.iv_authorization_close);

        cancelBtn.setOnClickListener(v -> {
            dismiss();
            if(cancelListener!=null){
                cancelListener.onClick(v);
            }
        });

        okBtn.setOnClickListener(v -> {
            dismiss();
            if(okListener!=null){
                okListener.onClick(v);
            }
        });

        // Closing only dismisses the dialog, and neither listener is called.
        authorizationClose.setOnClickListener(v -> {
            dismiss();
        });
    }


    /**
     * The listener may be null, because the click handler checks for null before calling it.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

}
