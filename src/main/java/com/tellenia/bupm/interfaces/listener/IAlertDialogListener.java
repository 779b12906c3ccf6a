/*
 * Two click callbacks, cancel and ok, each receiving its Dialog, without DialogListener's third
 * button.
 */
package com.tellenia.bupm.interfaces.listener;

import android.app.Dialog;

public interface IAlertDialogListener {

    void cancelButtonClick(Dialog dialog);

    void okButtonClick(Dialog dialog);
}
