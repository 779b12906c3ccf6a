/*
 * Handles the buttons of the dialog that asks whether to copy the local H5 files: accepting needs
 * storage permission and then hands the listener to SelectLocalityH5Utils.setLocalityH5, while
 * declining reports false at once. When the dialog is a CommonDialog with its checkbox ticked, the
 * choice is saved, 1 for accept and 2 for decline.
 */
package com.tellenia.bupm.common.utils;

import android.Manifest;
import android.app.Dialog;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.m.cenarius.utils.ToastUtils;

/**
 * 描述: 选择本地H5化的弹出框回调类
 */

class LocalityDialogListener implements DialogListener  {

    final  SelectLocalityH5Utils owner;
    final  OnSelectLocalityH5Listener listener;
    LocalityDialogListener(SelectLocalityH5Utils selectLocalityH5Utils, OnSelectLocalityH5Listener listener) {
        owner=selectLocalityH5Utils;
        this.listener=listener;
    }

    @Override
    public void okButtonClick(Dialog dialog) {
        dialog.cancel();
        // Without write permission the copy is never started and nothing is saved; the listener
        // hears false, the same result as declining.
        if (!PermissionsManager.getInstance().hasPermission(this.owner.mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(this.owner.mActivity, "当前应用没有存储权限，请授权后重试", 3000);
            this.listener.onLocalityH5(false);
            return;
        }
        if (dialog instanceof CommonDialog) {
            boolean checkStatus = ((CommonDialog) dialog).getCheckBoxState();
            if (checkStatus) {
                TelleniaPreferenceManager.instance().saveLocalityH5Status(this.owner.mActivity, 1);
            }
        }
        // The listener is called later, with true, only after the assets copy ends.
        this.owner.setLocalityH5(this.listener);
    }

    @Override
    public void cancelButtonClick(Dialog dialog) {
        dialog.cancel();
        if (dialog instanceof CommonDialog) {
            boolean checkStatus = ((CommonDialog) dialog).getCheckBoxState();
            if (checkStatus) {
                TelleniaPreferenceManager.instance().saveLocalityH5Status(this.owner.mActivity, 2);
            }
        }
        this.listener.onLocalityH5(false);
    }

    @Override
    public void otherButtonClick(Dialog dialog) {

    }
}
