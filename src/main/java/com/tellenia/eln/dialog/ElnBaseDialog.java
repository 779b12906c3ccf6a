package com.tellenia.eln.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button prompt: button 1 on the left (the "no" choice), button 2 on the right (the "yes"
 * choice). A button closes the dialog after its listener only when the listener dismisses it.
 */
public class ElnBaseDialog extends AlertDialog {

    public ElnBaseDialog(Context context) {
        super(context);
    }

    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }
}
