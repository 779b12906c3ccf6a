/*
 * Reads password-change flags from a login response and decides whether to show the password
 * prompt. The constructor only stores the fields. checkUpdate must then be called with a listener.
 * It either shows a CommonDialog whose buttons report back to that listener, or calls onNoNeed at
 * once. Only one listener is kept, and the dialog callbacks read it when the user taps a button.
 */
package com.tellenia.bupm.common.utils;

import android.app.Dialog;
import android.content.Context;

import com.tellenia.bupm.R;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import org.json.JSONObject;

public class UpdatePwdHelper {

    private int mNeedPassword;
    private int delayChangePsw;
    private int isServicePwd;
    private int firstLogin;
    private String passwordMsg;
    private String authType;
    Context context;


    /**
     * 读取字段：
     * isNeedChangePassword
     * isDelayChangePassword
     * isServicePwd
     * authType
     * firstLogin
     * changePasswordWarningTip
     */
    public UpdatePwdHelper(Context context, JSONObject jsonObject) {
        this.context = context;
        // optInt yields 0 and optString yields "" for a missing key, so absent flags count as off.
        mNeedPassword = jsonObject.optInt("isNeedChangePassword");
        delayChangePsw = jsonObject.optInt("isDelayChangePassword");
        isServicePwd = jsonObject.optInt("isServicePwd");
        authType = jsonObject.optString("authType");
        firstLogin = jsonObject.optInt("firstLogin");
        passwordMsg = jsonObject.optString("changePasswordWarningTip");
    }

    /**
     * The listener is stored before the check runs, because both the dialog callbacks and the
     * onNoNeed path dereference it.
     */
    public void checkUpdate(UpdatePwdLisener updatePwdLisener) {
        this.updatePwdLisener = updatePwdLisener;
        checkPasswordUpdate();
    }

    /**
     * 检查修改密码
     */
    private void checkPasswordUpdate() {
        CommonDialog dialog;
        // The listener is chosen by authType, but both listeners do the same thing: OK reports
        // onUpdatePwd, and any other button reports onCanceled.
        if ("password".equals(authType)) {
            dialog = new CommonDialog(context, R.style.dialog, selectUpdatePswListener);
        } else {
            dialog = new CommonDialog(context, R.style.dialog, forceUpdatePswListener);
        }
        dialog.setAlertMsg(passwordMsg);
        dialog.setCancelBtnText(getString(R.string.dialog_delay));
        dialog.setOkBtnText(getString(R.string.dialog_ok));
        dialog.setSingleBtnText(getString(R.string.dialog_ok));
        // A first login takes precedence over every other flag. It shows a single OK button and
        // cannot be dismissed with back.
        if (1 == firstLogin) {
            dialog.setAlertBtnCount(false);
            dialog.setSingleBtnText(getString(R.string.dialog_ok));
            dialog.setCancelable(false);
            dialog.show();
        } else if (1 == mNeedPassword) {
            if (1 == delayChangePsw) {
                dialog.setAlertBtnCount(true);
                dialog.setCancelable(false);
            } else {
                dialog.setAlertBtnCount(false);
                dialog.setSingleBtnText(getString(R.string.dialog_ok));
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            // The dialog is built in every case but shown only in the branches above. Here the
            // caller is told no change is needed.
            updatePwdLisener.onNoNeed();
        }
        return;
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Null until checkUpdate runs.
     */
    private UpdatePwdLisener updatePwdLisener;
    /**
     * Every button first cancels the dialog and then notifies the listener, so the listener sees a
     * closed dialog.
     */
    private DialogListener selectUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onUpdatePwd(authType);
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }
    };


    /**
     * Behaves the same as selectUpdatePswListener. It is the one used when authType is anything
     * other than "password".
     */
    private DialogListener forceUpdatePswListener = new DialogListener() {
        @Override
        public void okButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onUpdatePwd(authType);
        }

        @Override
        public void cancelButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }

        @Override
        public void otherButtonClick(Dialog dialog) {
            dialog.cancel();
            updatePwdLisener.onCanceled();
        }
    };


    public interface UpdatePwdLisener {
        void onUpdatePwd(String authType);

        void onCanceled();

        void onNoNeed();
    }

}
