/*
 * Three click callbacks, one each for cancel, ok and another button, and each receives the Dialog
 * it came from.
 */
package com.tellenia.bupm.interfaces.listener;

import android.app.Dialog;

/**
 * Dialog回调接口
 */
public interface DialogListener {

    void cancelButtonClick(Dialog dialog);

    void okButtonClick(Dialog dialog);

    void otherButtonClick(Dialog dialog);
}
