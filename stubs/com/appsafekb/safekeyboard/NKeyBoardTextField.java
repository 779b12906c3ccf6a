/*
 * Stand-in for the safe keyboard SDK (com.appsafekb.safekeyboard), which no registry here serves.
 * Written from this project's callers. The vendor's own secure keyboard is not rebuilt: this is a
 * password field that keeps what is typed with the system keyboard, limits its length, and tells
 * its KeyBoardListener when the keyboard opens (focus gained), a key is typed, the done key is
 * pressed, and the keyboard closes (focus lost). The licence key is only kept as given; none is
 * made here.
 */
package com.appsafekb.safekeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.appsafekb.safekeyboard.interfaces.KeyBoardListener;

public class NKeyBoardTextField extends EditText {

    private static String licenseKey;

    private KeyBoardListener keyBoardListener;
    private int keyboardType;

    public NKeyBoardTextField(Context context) {
        super(context);
        init();
    }

    public NKeyBoardTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public static void setNlicenseKey(String key) {
        licenseKey = key;
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        keyBoardListener = listener;
        if (listener != null) {
            listener.onConfigLoadSucc();
        }
    }

    /** Kept as given; the system keyboard stands in for every vendor keyboard type. */
    public void setNkeyboardType(int type) {
        keyboardType = type;
    }

    public void setNKeyboardMaxInputLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getNKeyboardText() {
        return getText() == null ? "" : getText().toString();
    }

    public int getNKeyboardTextLength() {
        return getNKeyboardText().length();
    }

    public void clearNkeyboard() {
        setText("");
    }

    public void hideNKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (keyBoardListener != null) {
            keyBoardListener.onDismiss(null);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (keyBoardListener == null) {
            return;
        }
        if (focused) {
            keyBoardListener.onShow(null);
        } else {
            keyBoardListener.onDismiss(null);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (keyBoardListener != null && lengthAfter > 0) {
            keyBoardListener.onKey(text.charAt(start + lengthAfter - 1));
        }
    }

    /** The keyboard's done key: it closes unless the listener asks to keep it shown. */
    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_DONE && keyBoardListener != null
                && !keyBoardListener.onCompleteKeyboardKeepShow()) {
            hideNKeyboard();
        }
        super.onEditorAction(actionCode);
    }
}
