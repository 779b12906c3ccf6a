/*
 * Password field on a secure-keyboard text field with a two-label hint: tx_hint shows while the
 * field is empty, and real_hint shows once the keyboard opens. The labels follow the keyboard's
 * show and dismiss callbacks, not focus. Callers reach the inner field through
 * getmKeyboardEditText.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsafekb.safekeyboard.NKeyBoardTextField;
import com.appsafekb.safekeyboard.interfaces.KeyBoardListener;
import com.tellenia.bupm.R;

public class PasswordEdit extends RelativeLayout {




    private TextView tx_real_hint;
    private TextView tx_hint;
    private NKeyBoardTextField mKeyboardEditText;

    /**
     * This constructor skips init, so the getter returns null and no label switching is set up.
     */
    public PasswordEdit(Context context) {
        super(context);
    }


    public PasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public PasswordEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        View mView = View.inflate(context, R.layout.view_password_edit, this);
        tx_real_hint = (TextView) mView.findViewById(R.id.real_hint);
        tx_hint = (TextView) mView.findViewById(R.id.tx_hint);
        mKeyboardEditText = mView.findViewById(R.id.et_keyboard);
        mKeyboardEditText.setKeyBoardListener(new KeyBoardListener() {
            @Override
            public void onConfigLoadSucc() {

            }

            @Override
            public void onShow(DialogInterface dialogInterface) {
                tx_hint.setVisibility(INVISIBLE);
                tx_real_hint.setVisibility(VISIBLE);
            }

            @Override
            public void onKey(int i) {

            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // After dismissal, a field that still holds text keeps real_hint shown.
                if (mKeyboardEditText == null || mKeyboardEditText.getNKeyboardText().length() <= 0) {
                    tx_hint.setVisibility(VISIBLE);
                    tx_real_hint.setVisibility(INVISIBLE);
                }
            }

            @Override
            public boolean onCompleteKeyboardKeepShow() {
                // The field's focus is cleared each time the keyboard makes this call.
                if (mKeyboardEditText != null) {
                    mKeyboardEditText.clearFocus();
                }
                return false;
            }
        });
    }

    public NKeyBoardTextField getmKeyboardEditText() {
        return mKeyboardEditText;
    }

}
