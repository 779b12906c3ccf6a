/*
 * Fills the CommonViewDialog body with a special_dialog layout that holds a title and a content
 * text, and colours the inherited buttons red. setContentView must run before the two setters,
 * since they write to the views it finds.
 */
package com.tellenia.bupm.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.interfaces.listener.DialogListener;

public class SpecialDialog extends CommonViewDialog {


	public SpecialDialog(Context context) {
		super(context);
	}

	public SpecialDialog(Context context, double percent) {
		super(context, percent);
	}

	public SpecialDialog(Context context, final int type, DialogListener listener) {
		super(context, type, listener);
	}

	public SpecialDialog(Context context, final int type) {
		super(context, type);
	}

	private TextView specialTitle;
	private TextView specialContent;
	public void setContentView() {
		View v = LayoutInflater.from(this.mContext).inflate(R.layout.special_dialog, null);
		specialTitle  = v.findViewById(R.id.special_title);
		specialContent = v.findViewById(R.id.special_content);
		setMainView(v);
	}

	public void setSpecialTitle(String title){
		// When the inherited showTitle flag is off, the title view is hidden and the given text is
		// ignored.
		if (!showTitle){
			specialTitle.setVisibility(View.GONE);
			return;
		}
		// A null or empty title leaves the layout's existing text in place; the same holds for the
		// content setter below.
		if(specialTitle != null && !TextUtils.isEmpty(title)){
			specialTitle.setText(title);
		}
	}

	public void setSpecialContet(String content){
		if(specialContent != null && !TextUtils.isEmpty(content)) {
			specialContent.setText(content);

		}
	}

	@Override
	public Button getButton(int which) {
		// Each call recolours the returned button's text with ui_red.
		Button button = super.getButton(which);
		button.setTextColor(getContext().getResources().getColor(R.color.ui_red));
		return button;
	}
}
