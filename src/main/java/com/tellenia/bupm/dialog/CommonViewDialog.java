/*
 * Builds a themed alert dialog in onCreate from values stored earlier by the setters: a title, an
 * optional check box, an optional caller view and up to three buttons. Configure it before the
 * first show, because onCreate reads those fields only when the window is created. show then
 * applies theme drawables to the buttons and the container background, and dismiss or cancel post
 * a delayed release of those drawables. Clicks are routed by button id 0, 1 or 2 to the matching
 * DialogListener method, and cancel also reports through the optional RequestCallback.
 */
package com.tellenia.bupm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.DensityUtils;
import com.tellenia.bupm.common.utils.GBSSDialog;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.util.ArrayList;
import java.util.List;

public class CommonViewDialog extends GBSSDialog implements View.OnClickListener {
    /**
     * Button labels; onCreate makes a button for each of the first three indexes and stacks them
     * vertically when there are more than two.
     */
    String[] btnsText;

    private DialogListener listener;

    private TextView title;

    private String titleText;

    /**
     * Null until onCreate runs; show, resetButton, setCancleRADIUS and the release runnable walk
     * its children, which alternate buttons and divider ImageViews.
     */
    public LinearLayout btnLayout;

    private ImageView titleBg;

    public Context mContext;

    ProgressBar updateProgressbar;

    TextView updateTipProgresstext;

    CheckBox checkBox;

    boolean showCheckBox;

    boolean showTitle = true;

    View mainView;

    View containView;

    private float buttonFontSize = 16f;

    private String checkText;

    RelativeLayout mainViewLayout;

    RelativeLayout progresslayout;

    /**
     * Pixel height converted from dp by setMainView; 0 leaves the main view at wrap content.
     */
    int mainViewheight;

    boolean setCheck;

    public Button button1;

    public Button button2;

    public Button button3;

    public RequestCallback cancleCallBack;

    TextView tipstext;

    boolean allgone;
    /**
     * Set by show and cleared by the delayed release, so backgrounds are stripped at most once per
     * show.
     */
    private boolean isLoadSkin = false;
    /**
     * dialog宽占手机屏幕的百分比 默认为0.9即90%
     */
    public double per = 0.9;

    public CommonViewDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        // Touching outside does not close the dialog, but the back key does.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
    }

    public CommonViewDialog(Context context, double per) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.per = per;
    }

    @Override
    public void show() {
        // An exception from showing is printed, and theming below still runs.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThemeInfoManger manger = ThemeInfoManger.getInstance(mContext);

        String theme = TelleniaPreferenceManager.instance().getCurrentTheme(mContext);
        // When no theme is stored, the default name is saved so later reads return the same value.
        if (TextUtils.isEmpty(theme)) {
            theme = "skinSpring";
            TelleniaPreferenceManager.instance().saveCurrentTheme(mContext, theme);
        }
        manger.setFileName(SkinImageConfigure.getInstance().getImagePath(theme));

        isLoadSkin = true;
        List<Integer> indexs;

        // Collects the indexes of Button children only, skipping dividers, so i counts buttons,
        // not children; for two buttons the children are Button, ImageView, Button and indexs is
        // [0, 2].
        try {
            indexs = new ArrayList<Integer>();
            for (int i = 0; i < btnLayout.getChildCount(); i++) {
                if (btnLayout.getChildAt(i) instanceof Button) {
                    indexs.add(i);
                }
            }

            int buttonCount = indexs.size();
            for (int i = 0; i < indexs.size(); i++) {
                Integer index = indexs.get(i);
                View view = btnLayout.getChildAt(index);
                if (Build.VERSION.SDK_INT >= 16) {

                    // Variant by position and count: a single button gets 2; with two, the first
                    // gets -1 and the second 1; with three, the first two get 0 and the third 2.
                    if (i == 0) {
                        if (buttonCount == 1) {
                            view.setBackground(manger.getDialogSelectColor(mContext, 2));
                        } else if (buttonCount == 2) {
                            view.setBackground(manger.getDialogSelectColor(mContext, -1));
                        } else {
                            view.setBackground(manger.getDialogSelectColor(mContext, 0));
                        }
                    } else if (i == 1) {
                        if (buttonCount == 2) {
                            view.setBackground(manger.getDialogSelectColor(mContext, 1));
                        } else {
                            view.setBackground(manger.getDialogSelectColor(mContext, 0));
                        }
                    } else {
                        view.setBackground(manger.getDialogSelectColor(mContext, 2));
                    }
                } else {

                    // Same selection as above through setBackgroundDrawable for API levels below
                    // 16.
                    if (i == 0) {
                        if (buttonCount == 1) {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 2));
                        } else if (buttonCount == 2) {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, -1));
                        } else {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 0));
                        }
                    } else if (i == 1) {
                        if (buttonCount == 2) {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 1));
                        } else {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 0));
                        }
                    } else {
                        view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 2));
                    }

                }
            }
            // The container background is cast to GradientDrawable and recoloured; any exception
            // in this block, including a null btnLayout before onCreate, is caught and ignored.
            GradientDrawable gradientDrawable = (GradientDrawable) containView.getBackground();
            gradientDrawable.setColor(SkinColorConfigure.getInstance(mContext).alert_bg);
        } catch (Exception e) {
        }

    }

    /**
     * Gives button2 the variant-2 background and hides every divider; onCreate must have created
     * at least two buttons, and resetButton makes the dividers visible again.
     */
    public void setCancleRADIUS() {
        ThemeInfoManger manger = ThemeInfoManger.getInstance(mContext);
        if (Build.VERSION.SDK_INT >= 16) {
            button2.setBackground(manger.getDialogSelectColor(mContext, 2));
        } else {
            button2.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 2));
        }
        for (int i = 0; i < btnLayout.getChildCount(); i++) {
            View view = btnLayout.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike the two-argument constructors, this leaves cancelable and cancel-on-touch-outside at
     * the dialog defaults; per stays 0.9.
     */
    public CommonViewDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public CommonViewDialog(Context context, int theme, DialogListener listener) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The release is posted after the window is removed.
        super.dismiss();
        realseDrawble();
    }

    @Override
    public void cancel() {
        // The framework's cancel also calls dismiss, so the release may be posted twice; the
        // isLoadSkin flag makes the later run do nothing.
        super.cancel();
        realseDrawble();
        if (cancleCallBack != null) {
            // Reports the cancel as done(1, null) after the release is scheduled.
            cancleCallBack.done(1, null);
        }
    }

    /**
     * After 100 ms, detaches the title, container and button backgrounds and clears their drawable
     * callbacks, so the drawables no longer point back at these views; it acts only if show set
     * isLoadSkin.
     */
    private void realseDrawble() {
        // new Handler() binds to the looper of the calling thread, so dismiss or cancel must run
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoadSkin) {
                    Drawable titleBgDrawable = titleBg.getBackground();
                    if (titleBgDrawable != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            titleBg.setBackground(null);
                        } else {
                            titleBg.setBackgroundDrawable(null);
                        }
                        titleBgDrawable.setCallback(null);
                    }
                    Drawable containViewDrawabe = containView.getBackground();
                    if (containViewDrawabe != null) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            containView.setBackground(null);
                        } else {
                            containView.setBackgroundDrawable(null);
                        }
                        containViewDrawabe.setCallback(null);
                    }
                    for (int i = 0; i < btnLayout.getChildCount(); i++) {
                        View childAt = btnLayout.getChildAt(i);
                        if (childAt instanceof Button) {
                            Drawable drawable = childAt.getBackground();
                            if (Build.VERSION.SDK_INT >= 16) {
                                childAt.setBackground(null);
                            } else {
                                childAt.setBackgroundDrawable(null);
                            }
                            drawable.setCallback(null);
                        }
                    }
                    isLoadSkin = false;
                }
            }
        }, 100);
    }

    public void setAlertDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // The context must be an Activity for this cast; the display width in pixels sizes the
        // window in portrait.
        Display display = ((Activity) this.mContext).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // Inflated with no parent, so the root's layout size comes from window.setLayout at the
        // end rather than the XML.
        containView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_view_tools, null);
        setContentView(containView);

        title = (TextView) this.findViewById(R.id.tv_dialog_title);
        titleBg = (ImageView) this.findViewById(R.id.dialog_title_bg);
        checkBox = (CheckBox) this.findViewById(R.id.trafficStatus);
        mainViewLayout = (RelativeLayout) this.findViewById(R.id.mainViewLayout);
        progresslayout = (RelativeLayout) this.findViewById(R.id.progresslayout);
        updateProgressbar = (ProgressBar) this.findViewById(R.id.update_progressbar);
        updateProgressbar.setMax(100);
        updateTipProgresstext = (TextView) this.findViewById(R.id.updatetip_progresstext);
        tipstext = (TextView) this.findViewById(R.id.tipstext);

        if (!TextUtils.isEmpty(checkText)) {
            checkBox.setText(checkText);
        }
        // This local shadows the title field: this.title is the TextView, while this layout is the
        // title bar hidden when showTitle is false.
        LinearLayout title = (LinearLayout) this.findViewById(R.id.dialog_title_layout);

        // The caller's view is centred with a 30 dp left margin; a height passed to setMainView
        // replaces wrap content.
        if (mainView != null) {
            RelativeLayout.LayoutParams mainviewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            mainviewParam.leftMargin = DensityUtils.dip2px(mContext, 30);
            mainviewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (mainViewheight != 0) {
                mainviewParam.height = mainViewheight;
                mainViewLayout.addView(mainView, mainviewParam);
            } else {
                mainViewLayout.addView(mainView, mainviewParam);
            }
        }


        int color = Color.parseColor("#D9D3CF");

        btnLayout = (LinearLayout) findViewById(R.id.buttonlayout);

        // Buttons and 1 px dividers are interleaved: three labels give a vertical column Button,
        // line, Button, line, Button with 1 px high lines; two labels give a row with a 1 px wide
        // line, and weight 1 splits the width equally.
        if (btnsText != null) {
            if (btnsText.length > 2) {
                btnLayout.setOrientation(LinearLayout.VERTICAL);
            }
            for (int i = 0; i < btnsText.length; i++) {
                LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                buttonParam.height = DensityUtils.dip2px(mContext, 50);
                buttonParam.weight = 1;
                if (i == 0) {
                    button1 = getButton(i);
                    btnLayout.addView(button1, buttonParam);
                } else if (i == 1) {
                    button2 = getButton(i);
                    btnLayout.addView(button2, buttonParam);
                } else if (i == 2) {
                    button3 = getButton(i);
                    btnLayout.addView(button3, buttonParam);
                }
                // divider line between buttons: horizontal when stacked vertically, vertical otherwise
                if (i < btnsText.length - 1) {
                    LinearLayout.LayoutParams lineparam;
                    if (btnsText.length > 2) {
                        lineparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        lineparam.height = 1;
                    } else {
                        lineparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                        lineparam.width = 1;
                    }
                    ImageView lineView = getLineView();
                    lineView.setBackgroundColor(color);
                    btnLayout.addView(lineView, lineparam);
                }
            }
        } else {
            // Without labels the separator is made invisible, which keeps its space in the layout.
            View line = this.findViewById(R.id.line1);
            line.setVisibility(View.INVISIBLE);
        }
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            if (setCheck) {
                checkBox.setChecked(true);
            }
        }
        // A null or empty title falls back to a fixed default text.
        if (TextUtils.isEmpty(titleText)) {
            this.title.setText("温馨提示");
        } else {
            this.title.setText(titleText);
        }
        if (!showTitle) {
            title.setVisibility(View.GONE);
        }

        setAllFont();
        // Portrait width is per times the display width, for example 1080 px × 0.9 = 972 px.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (width * per), LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Only stored for onCreate; after creation use setTitleForRefresh to change the shown title.
     */
    public void setTitle2(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Writes the TextView directly, so onCreate must have run; it skips empty text and text equal
     * to the value stored by setTitle2, not the text currently shown.
     */
    public void setTitleForRefresh(String title2) {
        if (!TextUtils.isEmpty(title2)) {
            if (!title2.equals(titleText)) {
                title.setText(title2);
            }
        }
    }

    /**
     * The size is read when onCreate builds the buttons, so it applies only if set before the
     * first show.
     */
    public void setBtns(DialogListener listener, float textsize, String... btnsText) {
        setBtns(listener, btnsText);
        this.buttonFontSize = textsize;
    }

    /**
     * With a null listener, getButton attaches no click handler to the buttons.
     */
    public void setBtns(DialogListener listener, String... btnsText) {
        this.listener = listener;
        this.btnsText = btnsText;
    }

    public void setCheckText(String checkText) {
        this.checkText = checkText;
    }

    public void showCheckBox(boolean show) {
        showCheckBox = show;
    }

    public void showTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setCheck(boolean check) {
        setCheck = check;
    }

    /**
     * Returns false before onCreate has found the check box.
     */
    public boolean getCheckBoxState() {
        if (checkBox != null)
            return checkBox.isChecked();
        return false;
    }

    public void setonCancleBack(RequestCallback cancleCallBack) {
        this.cancleCallBack = cancleCallBack;
    }

    public void setMainView(View view) {
        mainView = view;
    }

    /**
     * The dp height is converted to pixels here, using mContext.
     */
    public void setMainView(View view, int height) {
        mainView = view;
        mainViewheight = DensityUtils.dip2px(mContext, height);
    }

    @Override
    public void onClick(View v) {
        // Button ids equal their label index set in getButton, so 0 maps to ok, 1 to cancel and 2
        // to other.
        int id = v.getId();
        switch (id) {
            case 0:
                listener.okButtonClick(this);
                break;
            case 1:
                listener.cancelButtonClick(this);
                break;
            case 2:
                listener.otherButtonClick(this);
                break;

            default:
                break;
        }
    }

    /**
     * Unlike show, it counts all children, dividers included: with two buttons (3 children) index
     * 0 gets -1 and index 2 gets 1; with three (5 children) indexes 0, 2 and 4 get -1, 0 and 1. It
     * then shows all dividers again, undoing setCancleRADIUS.
     */
    public void resetButton() {
        ThemeInfoManger manger = ThemeInfoManger.getInstance(mContext);
        for (int i = 0; i < btnLayout.getChildCount(); i++) {
            View view = btnLayout.getChildAt(i);
            if (view instanceof Button) {
                if (Build.VERSION.SDK_INT >= 16) {

                    if (i == 0) {
                        if (btnLayout.getChildCount() == 1) {
                            view.setBackground(manger.getDialogSelectColor(mContext, 2));
                        } else {
                            view.setBackground(manger.getDialogSelectColor(mContext, -1));
                        }
                    } else if (i < btnLayout.getChildCount() - 1) {
                        view.setBackground(manger.getDialogSelectColor(mContext, 0));
                    } else {
                        view.setBackground(manger.getDialogSelectColor(mContext, 1));
                    }
                } else {

                    if (i == 0) {
                        if (btnLayout.getChildCount() == 1) {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 2));
                        } else {
                            view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, -1));
                        }
                    } else if (i < btnLayout.getChildCount() - 1) {
                        view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 0));
                    } else {
                        view.setBackgroundDrawable(manger.getDialogSelectColor(mContext, 1));
                    }

                }
            }
        }
        for (int i = 0; i < btnLayout.getChildCount(); i++) {
            View view = btnLayout.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The id is both the index into btnsText and the value onClick switches on; the background is
     * cleared so show can apply the theme drawable, and the size is in sp.
     */
    public Button getButton(int id) {
        Button button = new Button(mContext);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonFontSize);
        button.setTextColor(Color.argb(255, 102, 102, 102));
        if (Build.VERSION.SDK_INT >= 16) {
            button.setBackground(null);
        } else {
            button.setBackgroundDrawable(null);
        }
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setText(btnsText[id]);
        if (listener != null) {
            button.setOnClickListener(this);
        }

        return button;
    }

    public LinearLayout getButtonLayout() {
        return btnLayout;
    }

    public ImageView getLineView() {
        return new ImageView(mContext);
    }

    /**
     * Makes the tip text visible if it was gone; needs onCreate to have found tipstext.
     */
    public void updateText(String status) {
        if (tipstext.getVisibility() == View.GONE) {
            tipstext.setVisibility(View.VISIBLE);
        }
        tipstext.setText(status);
    }

    public void setallgone(boolean allgone) {
        this.allgone = allgone;
    }

    /**
     * A fixed array of three whose slot matches the click id; slots for buttons not created stay
     * null.
     */
    public Button[] getButtons() {
        Button[] buttons = new Button[3];
        if (button1 != null) {
            buttons[0] = button1;
        }
        if (button2 != null) {
            buttons[1] = button2;
        }
        if (button3 != null) {
            buttons[2] = button3;
        }
        return buttons;
    }

}
