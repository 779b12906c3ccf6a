package com.tellenia.eln.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellenia.bupm.R;

/**
 * Prompt with a title, a message and up to three buttons (positive, negative and a third "other"
 * one), built with chained setters. A button is shown only once it has been set; its listener
 * decides whether the dialog closes.
 */
public class ElnMaterialDialog {

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private final Button otherButton;

    public ElnMaterialDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.eln_material_dialog);
        titleView = (TextView) dialog.findViewById(R.id.eln_material_title);
        messageView = (TextView) dialog.findViewById(R.id.eln_material_message);
        positiveButton = (Button) dialog.findViewById(R.id.eln_material_positive);
        negativeButton = (Button) dialog.findViewById(R.id.eln_material_negative);
        otherButton = (Button) dialog.findViewById(R.id.eln_material_other);
    }

    /** An empty title hides the title line. */
    public ElnMaterialDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ElnMaterialDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ElnMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public ElnMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    public ElnMaterialDialog setOtherButton(String text, View.OnClickListener listener) {
        return setButton(otherButton, text, listener);
    }

    private ElnMaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public ElnMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public ElnMaterialDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
