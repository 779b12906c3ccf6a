/*
 * Labelled text field. tx_hint shows while the EditText is empty and unfocused, and real_hint
 * takes over once the field gains focus or holds text. init reads the input type, maximum length,
 * both label texts and a right-margin ratio from the lableEdit attributes by index. Focus changes
 * of the inner EditText are passed on to the listener stored on this layout.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;

public class LableEdit extends RelativeLayout {

    private TextView tx_real_hint;
    private TextView tx_hint;
    private EditText editText;

    /**
     * These override View's listener accessors. The listener stored here fires for focus changes
     * of the inner EditText, not for this layout's own focus.
     */
    public OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    private OnFocusChangeListener onFocusChangeListener;

    /**
     * This constructor skips init, so the child fields stay null. The null-guarded methods do
     * nothing, and getEditText returns null.
     */
    public LableEdit(Context context) {
        super(context);
    }


    public LableEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public LableEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public void init(Context context, AttributeSet attrs) {
        View mView = View.inflate(context, R.layout.view_login_edit, this);
        tx_real_hint = (TextView) mView.findViewById(R.id.real_hint);
        tx_hint = (TextView) mView.findViewById(R.id.tx_hint);
        editText = (EditText) mView.findViewById(R.id.et_edit);

        // The indices are used as: 0 edit ratio, 1 hint, 2 input type, 3 maximum length, 4 real
        // hint. Each is applied only when present.
        TypedArray value = context.obtainStyledAttributes(attrs, R.styleable.lableEdit);
        if (value.hasValue(2)) {
            int inputType = value.getInteger(2, 1);
            editText.setInputType(inputType);
        }
        if (value.hasValue(3)) {
            int maxLength = value.getInteger(3, 1000);
            // Replaces any filters already on the field with a single length limit.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (value.hasValue(1)) {
            tx_hint.setText(value.getString(1));
        }

        if (value.hasValue(4)) {
            tx_real_hint.setText(value.getString(4));

        }

        if (value.hasValue(0)) {
            float editRate = value.getFloat(0, 1f);
            // Ratios outside the open range 0 to 1 are ignored. For example, a 1080-pixel-wide
            // screen and a ratio of 0.3 give a right margin of 324 pixels. The cast requires
            // et_edit's parent to be a LinearLayout.
            if (editRate > 0 && editRate < 1) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
                //给editText设置右侧外边距margin
                //拿到屏幕宽度
                int width = displayMetrics.widthPixels;
                //根据设置的比例，计算EditText的右侧外边距
                layoutParams.rightMargin = (int) (width * editRate);
            }
        }

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The host listener runs before the labels switch.
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    tx_hint.setVisibility(INVISIBLE);
                    tx_real_hint.setVisibility(VISIBLE);
                } else {
                    // On focus loss, a field that holds text keeps real_hint shown.
                    if (editText.getText().length() <= 0) {
                        tx_hint.setVisibility(VISIBLE);
                        tx_real_hint.setVisibility(INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Forces the focused-label look whatever the focus or text; showHintText forces the empty
     * look.
     */
    public void hideHintText() {
        if (tx_hint != null) {
            tx_hint.setVisibility(INVISIBLE);
            tx_real_hint.setVisibility(VISIBLE);
        }
    }

    public void showHintText() {
        if (tx_hint != null) {
            tx_hint.setVisibility(VISIBLE);
            tx_real_hint.setVisibility(INVISIBLE);
        }
    }

    public void setInputType(int inputType) {
        if (editText != null) {
            editText.setInputType(inputType);
        }
    }

    public void setIsShowPassword(boolean isShow) {
        if (editText != null) {
            // The cursor index is read before the transformation changes and restored afterwards,
            // so switching between visible and masked text keeps the cursor in place.
            int index = editText.getSelectionStart();
            if (isShow) {
                //显示密码
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //隐藏密码
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            editText.setSelection(index);


        }
    }

    public EditText getEditText() {
        return editText;
    }
}
