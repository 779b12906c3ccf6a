/*
 * Builds a modal prompt from a title, a tips string and a button label. The setters store these
 * values, and initView reads them once when onCreate runs, so they must be set before the dialog
 * is first shown. The tips string may wrap one value in date tags and another in pv tags. The tags
 * are removed and the two values are passed to StringUtils to be coloured. Both the close icon and
 * the button run an optional caller listener and then dismiss the dialog.
 */
package com.tellenia.bupm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.utils.StringUtils;

import java.util.ArrayList;

/**
 * 资格不足弹出框
 */
public class QualificationDialog extends Dialog {
    private TextView qualificationTipsTv;
    /**
     * Empty by default, which skips the tips parsing entirely and leaves the tips view as the
     * layout defines it.
     */
    private String qualificationTips = "";
    private String qualificationTitle = "";
    /**
     * An empty value here is replaced in initView by the qualification_make_puy string resource.
     */
    private String qualificationBtnTx = "";
    private TextView qualificationTitleTv;
    private View.OnClickListener puyListener;
    private View.OnClickListener closeListener;
    private TextView makePuy;

    public QualificationDialog(Context context) {
        super(context);
    }

    public QualificationDialog(Context context, int theme) {
        super(context, theme);
    }

    public QualificationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Clears the default window background so only the drawing of dialog_qualification_layout
        // itself shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_qualification_layout);
        initView();
    }

    private void initView() {
        qualificationTipsTv = findViewById(R.id.tv_qualification_tips);
        qualificationTitleTv = findViewById(R.id.tv_qualification_title);
        makePuy = findViewById(R.id.tv_make_puy);
        if (TextUtils.isEmpty(qualificationBtnTx)) {
            qualificationBtnTx = getContext().getResources().getString(R.string.qualification_make_puy);
        }
        makePuy.setText(qualificationBtnTx);
        // Rebuilds the tips without the tag markers, e.g. "A<date>X</date>B<pv>Y</pv>C" becomes
        // "AXBYC", with date "X" and pv "Y".
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(qualificationTips)) {
            int dateBegin = qualificationTips.indexOf("<date>");
            int dateEnd = qualificationTips.indexOf("</date>");
            String date = "";
            String pv = "";
            // A pair counts only if both its opening and closing tag are found; the first
            // occurrence of each tag is used.
            if (dateBegin >= 0 && dateEnd >= 0) {
                date = qualificationTips.substring(dateBegin + "<date>".length(), dateEnd);
            }
            int pvBegin = qualificationTips.indexOf("<pv>");
            int pvEnd = qualificationTips.indexOf("</pv>");
            if (pvBegin >= 0 && pvEnd >= 0) {
                pv = qualificationTips.substring(pvBegin + "<pv>".length(), pvEnd);

                // The text between the date's closing tag and the pv's opening tag is copied here,
                // so the date pair must come before the pv pair.
                if (dateBegin >= 0 && dateEnd >= 0) {
                    sb.append(qualificationTips.substring(0, dateBegin));
                    sb.append(date);
                    sb.append(qualificationTips.substring(dateEnd + "</date>".length(), pvBegin));
                } else {
                    sb.append(qualificationTips.substring(0, pvBegin));
                }
                sb.append(pv);
                sb.append(qualificationTips.substring(pvEnd + "</pv>".length(), qualificationTips.length()));


            } else {
                if (dateBegin >= 0 && dateEnd >= 0) {
                    sb.append(qualificationTips.substring(0, dateBegin));
                    sb.append(date);
                    sb.append(qualificationTips.substring(dateEnd + "</date>".length(), qualificationTips.length()));
                } else {
                    sb.append(qualificationTips);
                }
            }

            // The two lists are matched by index: the date value gets Color.RED and the pv value
            // gets c_EC9B4B, and a missing tag leaves an empty string in its slot.
            ArrayList<String> colorString = new ArrayList<>();
            colorString.add(date);
            colorString.add(pv);

            ArrayList<Integer> colorStyle = new ArrayList<>();
            colorStyle.add(Color.RED);
            colorStyle.add(getContext().getResources().getColor(R.color.c_EC9B4B));
            StringUtils.setTextHighLightWithClick(qualificationTipsTv, sb.toString(), colorString, null, colorStyle);
        }
        // Runs even when no title was set, so the title view then shows the empty default.
        qualificationTitleTv.setText(qualificationTitle);

        ImageView imageView = findViewById(R.id.iv_close);
        // The caller's listener runs first, while the dialog is still showing, and dismiss follows
        // whether or not a listener was set.
        imageView.setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
            dismiss();
        });
        makePuy.setOnClickListener(v -> {
            if (puyListener != null) {
                puyListener.onClick(v);
            }
            dismiss();
        });
    }


    public void setQualificationTips(String qualificationTips) {
        this.qualificationTips = qualificationTips;
    }

    public void setPuyListener(View.OnClickListener puyListener) {
        this.puyListener = puyListener;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setQualificationTitle(String qualificationTitle) {
        this.qualificationTitle = qualificationTitle;
    }

    public void setQualificationBtnTx(String qualificationBtnTx) {
        this.qualificationBtnTx = qualificationBtnTx;
    }


}
