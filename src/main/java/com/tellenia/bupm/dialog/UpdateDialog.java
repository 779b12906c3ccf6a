/*
 * Shows an update prompt in one of two forms chosen by dialogType: 0 gives a single button with
 * the details area hidden, and 1 gives an update button, an optional cancel button, and the
 * version and file size. The setters store texts, type and flags, and initView reads them once
 * during onCreate, so they must be set before the first show. show then skins the buttons and
 * background through ThemeInfoManger and SkinColorConfigure, and dismiss or cancel strip those
 * drawables again 100 ms later. While the dialog shows, updateProgress and updateText report
 * progress and messages.
 */
package com.tellenia.bupm.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.tellenia.bupm.biz.SkinImageConfigure;
import com.tellenia.bupm.biz.ThemeInfoManger;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.GBSSDialog;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;

public class UpdateDialog extends GBSSDialog {
	/**
	 * initView handles only 0 and 1, while show treats every non-zero value like 1.
	 */
	private int dialogType;
	private String content = "";
	private String version = "";
	private String fileSize = "";
	private String okBtnText = "";
	private String cancelBtnText = "";
	private String singleBtnText = "";
	String forcestoupgradeTipstext = "";
	/**
	 * When true, the cancel button and its divider stay hidden and the update button gets style
	 * code 2 instead of -1.
	 */
	private boolean isMustUpdateNoCancelBtn = false;

	ProgressBar updateProgressbar;
	RelativeLayout progresslayout;
	TextView updateTipProgressText;
	private DialogListener listener;
	private Button update;
	private Button updateCancle;
	private Button noUpdate;
	TextView tipstext;
	View line1;
	View line2;
	private Context mContext;
	View containView;
	RequestCallback cancleBack;
	TextView forcestoupgradeTips;

	private ImageView dialogTitleBg;
	/**
	 * Set once show has applied skin drawables and cleared after they are released, so a release
	 * that finds it false does nothing; a cancel, which on Android also dismisses, thus strips the
	 * drawables only once.
	 */
	private boolean isLoadSkin = false;
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public UpdateDialog(Context context, int theme, DialogListener listener) {
		super(context, theme);
		mContext = context;
		this.listener = listener;
	}

	@Override
	public void show() {
		// Dialog.show runs onCreate on first display, so the buttons and containView exist before
		// they are skinned below.
		super.show();
		ThemeInfoManger tm = ThemeInfoManger.getInstance(mContext);
		String curTheme = TelleniaPreferenceManager.instance().getCurrentTheme(mContext);
		String path = SkinImageConfigure.getInstance().getImagePath(curTheme);
		tm.setFileName(path);
		isLoadSkin = true;

		// Any failure here, such as a container background that is not a GradientDrawable, is
		// swallowed, leaving whatever styling was applied before it.
		try {
			if (dialogType == 0) {
				// setBackground exists from API 16; older releases use the deprecated
				// setBackgroundDrawable with the same effect.
				if (Build.VERSION.SDK_INT >= 16) {
					noUpdate.setBackground(tm.getDialogSelectColor(mContext, 2));
				} else {
					noUpdate.setBackgroundDrawable(tm.getDialogSelectColor(mContext, 2));
				}
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					// Code 2 goes to every lone button (noUpdate, update without cancel, and
					// cancel after hideOk), while update beside cancel gets -1 and cancel gets 1.
					update.setBackground(tm.getDialogSelectColor(mContext, isMustUpdateNoCancelBtn ? 2 : -1));
					updateCancle.setBackground(tm.getDialogSelectColor(mContext, 1));
				} else {
					update.setBackgroundDrawable(tm.getDialogSelectColor(mContext, isMustUpdateNoCancelBtn ? 2 : -1));
					updateCancle.setBackgroundDrawable(tm.getDialogSelectColor(mContext, 1));
				}
			}
			((GradientDrawable) containView.getBackground()).setColor(SkinColorConfigure.getInstance(mContext).alert_bg);
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		realseDrawble();
	}

	@Override
	public void cancel() {
		super.cancel();
		// Only a cancel, such as from the back key, reports to cancleBack, with code 1 and no
		// data; a plain dismiss does not.
		if (cancleBack != null) {
			cancleBack.done(1, null);
		}
		realseDrawble();
	}

	public void setCancleBack(RequestCallback cancleBack) {
		this.cancleBack = cancleBack;
	}

	private void realseDrawble() {
		// The Handler binds to the calling thread's looper, so dismiss and cancel must run on a
		// looper thread; the strip happens 100 ms after the call returns.
		new Handler().postDelayed(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (isLoadSkin) {
					Drawable background = dialogTitleBg.getBackground();


					if (Build.VERSION.SDK_INT >= 16) {
						background = dialogTitleBg.getBackground();
						if (background != null) {
							dialogTitleBg.setBackground(null);
							// Detaching the callback stops the released drawable from invalidating
							// its former view.
							background.setCallback(null);
						}
						background = update.getBackground();
						if (background != null) {
							update.setBackground(null);
							background.setCallback(null);
						}
						background = updateCancle.getBackground();
						if (background != null) {
							updateCancle.setBackground(null);
							background.setCallback(null);
						}
						background = noUpdate.getBackground();
						if (background != null) {
							noUpdate.setBackground(null);
							background.setCallback(null);
						}
						background = containView.getBackground();
						if (background != null) {
							containView.setBackground(null);
							background.setCallback(null);
						}
					} else {
						background = dialogTitleBg.getBackground();
						if (background != null) {
							dialogTitleBg.setBackgroundDrawable(null);
							background.setCallback(null);
						}
						background = update.getBackground();
						if (background != null) {
							update.setBackgroundDrawable(null);
							background.setCallback(null);
						}
						background = updateCancle.getBackground();
						if (background != null) {
							updateCancle.setBackgroundDrawable(null);
							background.setCallback(null);
						}
						background = noUpdate.getBackground();
						if (background != null) {
							noUpdate.setBackgroundDrawable(null);
							background.setCallback(null);
						}
						background = containView.getBackground();
						if (background != null) {
							containView.setBackgroundDrawable(null);
							background.setCallback(null);
						}
					}
					isLoadSkin = false;
				}
			}
		}, 100);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and kept in containView so that show can recolour its
		// background.
		containView = LayoutInflater.from(mContext).inflate(R.layout.update_layout, null);
		setContentView(containView);
		initView();
		setAllFont();
	}

	private void initView() {
		dialogTitleBg = (ImageView) findViewById(R.id.check_update_title_bg);
		updateProgressbar = (ProgressBar) findViewById(R.id.update_progressbar);
		// A percent scale by default: updateProgress(45, ...) fills 45 of 100 unless
		// setProgressMax changes the maximum after onCreate.
		updateProgressbar.setMax(100);
		progresslayout = (RelativeLayout) findViewById(R.id.progresslayout);
		updateTipProgressText = (TextView) findViewById(R.id.updatetip_progresstext);
		update = (Button) findViewById(R.id.update);
		updateCancle = (Button) findViewById(R.id.update_cancel);
		noUpdate = (Button) findViewById(R.id.update_is_new);
		tipstext = (TextView) findViewById(R.id.tipstext);
		TextView content = (TextView) findViewById(R.id.update_content);
		TextView version = (TextView) findViewById(R.id.update_version);
		forcestoupgradeTips = (TextView) findViewById(R.id.forcestoupgradeTips);
		TextView version_label = (TextView) findViewById(R.id.version_label);
		TextView file_size_label = (TextView) findViewById(R.id.file_size_label);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		// The forced-upgrade tip view is shown in both types, even when its text is empty.
		forcestoupgradeTips.setVisibility(View.VISIBLE);
		forcestoupgradeTips.setText(forcestoupgradeTipstext);

		RelativeLayout update_details_container = (RelativeLayout) findViewById(R.id.update_details_container);


		if (dialogType == 0) {
			noUpdate.setVisibility(View.VISIBLE);
			update_details_container.setVisibility(View.GONE);
			noUpdate.setText(singleBtnText);
			content.setText(this.content);
			noUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// listener is not checked for null, so a dialog that shows this button must be
					// built with the three-argument constructor.
					listener.okButtonClick(UpdateDialog.this);
				}
			});
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		} else if (dialogType == 1) {
			// Type 1 hides line1 in every case, while line2 is hidden only together with the
			// cancel button.
			line1.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			update.setText(okBtnText);
			content.setText(this.content);
			update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.okButtonClick(UpdateDialog.this);
				}
			});
			if (isMustUpdateNoCancelBtn) {
				updateCancle.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			} else {
				updateCancle.setVisibility(View.VISIBLE);
				updateCancle.setText(cancelBtnText);
				updateCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.cancelButtonClick(UpdateDialog.this);
					}
				});

			}

			if (!TextUtils.isEmpty(fileSize)) {
				// An empty file size hides the whole label rather than showing a bare prefix.
				file_size_label.setText("大小:" + fileSize);
			} else {
				file_size_label.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(this.version)) {
				version.setText(this.version);
			} else {
				// An empty version hides only the label; the version view keeps its layout text.
				version_label.setVisibility(View.GONE);
			}
		}
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	public void setSingleBtnText(String singleBtnText) {
		this.singleBtnText = singleBtnText;
	}

	public void setForceTips(String forceTips) {
		this.forcestoupgradeTipstext = forceTips;
	}

	public void setMustUpdateNoCancelBtn(boolean mustUpdateNoCancelBtn) {
		isMustUpdateNoCancelBtn = mustUpdateNoCancelBtn;
	}

	/**
	 * Must be called after onCreate; the first call reveals the progress area, and later calls
	 * only move the bar and replace the text.
	 */
	public void updateProgress(int cur, String progressText) {
		if (progresslayout.getVisibility() != View.VISIBLE) {
			progresslayout.setVisibility(View.VISIBLE);
		}
		updateProgressbar.setProgress(cur);
		updateTipProgressText.setText(progressText);
	}
	
	/**
	 * Must follow onCreate, which sets the maximum to 100 when it finds the bar.
	 */
	public void setProgressMax(int cur){
		updateProgressbar.setMax(cur);
	}
	public int getProgressMax(){
		return updateProgressbar.getMax();
	}

	public void showProgressbar(boolean show) {
		progresslayout.setVisibility(View.VISIBLE);
	}

	public boolean isProgressbarHide() {
		return progresslayout.getVisibility() != View.VISIBLE;
	}

	/**
	 * Leaves the cancel button alone with style code 2, set through setBackgroundDrawable on every
	 * API level, and hides both dividers.
	 */
	public void hideOk() {
		update.setVisibility(View.GONE);
		ThemeInfoManger tm = ThemeInfoManger.getInstance(mContext);
		updateCancle.setBackgroundDrawable(tm.getDialogSelectColor(mContext, 2));
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
	}

	public void setCancleBtnText(String text) {
		// Before onCreate the button has not been found yet, so the call does nothing.
		if (updateCancle != null) {
			updateCancle.setText(text);
		}
	}

	public void updateText(String msgstring) {
		if (tipstext != null) {
			// The message area is revealed on first use and its text is replaced on each call;
			// before onCreate nothing happens.
			if (tipstext.getVisibility() == View.GONE) {
				tipstext.setVisibility(View.VISIBLE);
			}
			tipstext.setText(msgstring);
		}
	}
}
