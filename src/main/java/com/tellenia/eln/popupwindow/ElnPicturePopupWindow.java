/*
 * Popup window with save and cancel buttons that reports the choice through the nested
 * ElnPicListnener and then closes. Buttons are found in initViews and wired in initEvents, and the
 * listener must be set before a click arrives.
 */
package com.tellenia.eln.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.tellenia.bupm.R;
import com.tellenia.eln.widget.AbstractElnBasePopupWindow;

public class ElnPicturePopupWindow extends AbstractElnBasePopupWindow implements OnClickListener{
	private Button picSave;
	private Button picCancel;
	private ElnPicListnener listner = null;
	
	public ElnPicturePopupWindow(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.eln_pic_popwindow, null), width, height);
	}

	@Override
	public void init() {
	}

	@Override
	public void initViews() {
		picSave = (Button) findViewById(R.id.pic_save);
		picCancel = (Button) findViewById(R.id.pic_cancel);
	}

	@Override
	public void initEvents() {
		picSave.setOnClickListener(this);
		picCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the network popup, the listener runs before dismiss, so the popup is still
		// showing during the callback.
		switch (v.getId()) {
		case R.id.pic_save:
			listner.picSave();
			break;
		case R.id.pic_cancel:
			listner.picCancel();
			break;
		}
		this.dismiss();
	}
	
	public void setElnPicListner(ElnPicListnener listner) {
		this.listner = listner;
	}
	
	/**
	 * Implemented by the caller to receive the save or cancel choice.
	 */
	public interface ElnPicListnener{
		public void picSave();
		public void picCancel();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
