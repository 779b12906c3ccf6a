/*
 * Creates dialogs. One is a blocking progress dialog whose back key reports to a Handler. The
 * other is a permission-denied dialog built from a layout with cancel and submit buttons.
 * showDialogPermission wraps the permission name in a fixed Chinese sentence and delegates to
 * showDialogWithPermissionContent. That method returns the dialog without showing it, so the
 * caller must call show().
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;

public class DialogUtils {

    public static ProgressDialog showProgressDialog(Context context, final Handler handler, String title, CharSequence message) {
        final ProgressDialog progressDialog= new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled by touch or by the default back handling; the key
        // listener below takes over the back key instead.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On back, the dialog is dismissed and message 103 is sent to the supplied
                // handler. Returning true consumes the key, and any other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.dismiss();
                    handler.sendEmptyMessage(103);
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
        return progressDialog;
    }


    public static Dialog showDialogWithPermissionContent(Activity activity, String content, final View.OnClickListener cancelOnClickListener , final View.OnClickListener submitOnClickListener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_perimission_denied, null);
        TextView txContent = (TextView)view.findViewById(R.id.tx_content);
        txContent.setText(content);
        // The dialog is returned unshown, so the caller decides when to display it.
        dialog.setContentView(view);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, and the cancel
                // listener may be null.
                dialog.dismiss();
                if(cancelOnClickListener != null)
                    cancelOnClickListener.onClick(v);
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitOnClickListener.onClick(v);
            }
        });
        return dialog;
    }


    public static Dialog showDialogPermission(Activity activity, String permissionName, View.OnClickListener cancelOnClickListener, View.OnClickListener submitOnClickListener){
        String staticContent = "未取得您的";
        String staticContent1 = "使用权限，此功能无法使用。请前往应用权限设置打开权限。";
        // The result reads as "未取得您的" + permissionName + "使用权限，此功能无法使用。请前往应用权限设置打开权限。".
        String content = staticContent + permissionName + staticContent1;
        return showDialogWithPermissionContent(activity, content, cancelOnClickListener, submitOnClickListener);
    }

}
