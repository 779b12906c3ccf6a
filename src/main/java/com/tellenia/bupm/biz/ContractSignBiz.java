/*
 * Decides, from a ContractSignEntity, whether to send an Activity straight to a contract-signing
 * web page or to build a prompt offering to sign. sign either opens the page through goSignPage
 * and returns null, or returns an unshown CommonDialog. That dialog's buttons open the page or
 * defer, record the choice in AppConstants.isMakeAuthorization and forward the click to the
 * optional dialogListener.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.tellenia.bupm.R;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.ContractSignEntity;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import org.xutils.common.util.LogUtil;

/**
 * 跳转签约逻辑
 */
public class ContractSignBiz {

    /**
     * Code passed to OpenWebPageBiz.openPage when the signing page is opened.
     */
    public static final int CONTRACT_SIGN_CODE = 1030;

    /**
     * Optional listener; each button click is forwarded to it after the dialog is dismissed, and
     * null means nothing is forwarded.
     */
    private DialogListener dialogListener;

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    public Dialog sign(final Context context, final ContractSignEntity contractSignEntity) {
        LogUtil.e("");
        if (contractSignEntity == null) {
            return null;
        }
        final boolean isNeedSign = contractSignEntity.isNeedSign();
        final String url = contractSignEntity.getContractSignUrl();
        // Nothing happens and null is returned unless the context is an Activity, signing is
        // needed and the URL is non-empty.
        if (context != null && context instanceof Activity && isNeedSign && !TextUtils.isEmpty(url)) {
            if (contractSignEntity.isNeedGoExam()) {
                goSignPage((Activity) context, url);
            } else {
                Dialog dialog;
                CommonDialog commonDialog = new CommonDialog(context, R.style.dialog);
                commonDialog.setTitle("提示");
                commonDialog.setAlertMsg("为保障您的合法权益，请点击＂立即签约＂进行签约操作。");
                // After a transition the page opens at once and null is returned instead of a
                // dialog.
                if (contractSignEntity.isAfterTransition()) {
                    goSignPage((Activity) context, url);
                    dialog = null;
                } else {
                    // The OK button is labelled to postpone and the cancel button to sign now, so
                    // cancelButtonClick is the path that opens the signing page. The dialog is
                    // returned unshown; the caller must show it.
                    commonDialog.setAlertBtnCount(true);
                    commonDialog.setCancelable(false);
                    commonDialog.setOkBtnText("下次再说");
                    commonDialog.setCancelBtnText("立即签约");
                    commonDialog.setAlertDialogListener(new DialogListener() {
                        @Override
                        public void okButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            AppConstants.isMakeAuthorization = false;
                            if (dialogListener != null) {
                                dialogListener.okButtonClick(dialog);
                            }
                        }

                        @Override
                        public void cancelButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            goSignPage((Activity) context, url);
                            AppConstants.isMakeAuthorization = true;
                            if (dialogListener != null) {
                                dialogListener.cancelButtonClick(dialog);
                            }
                        }

                        @Override
                        public void otherButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            if (dialogListener != null) {
                                dialogListener.otherButtonClick(dialog);
                            }
                        }
                    });
                    dialog = commonDialog;
                }
                return dialog;
            }
        }
        return null;
    }


    /**
     * 签约
     */
    private void goSignPage(Activity activity, String url) {
        // Opens the URL through OpenWebPageBiz with a fixed help-parameter JSON and passes
        // CONTRACT_SIGN_CODE to openPage.
        new OpenWebPageBiz(
                activity,
                new CubeAndroidOption.Builder()
                        .setUrl(url)
                        .putHelpUriParam("{\"navigationBar\":1,\"unneedwebcache\":1}")
                        .build(),
                false
        ).openPage(activity, true, CONTRACT_SIGN_CODE, null);
    }
}
