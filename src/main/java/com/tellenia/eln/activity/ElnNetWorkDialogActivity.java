/*
 * Shows a dialog-styled prompt with a transparent background that offers download choices, using
 * one of two button layouts chosen by the DOWNLOAD_TAG intent extra. onCreate inflates the layout,
 * then looks up the views, wires the clicks and sizes the panel, in that order. Each button click
 * goes to whichever listener was set through the setters, if any, and then finishes the activity.
 * The back key is swallowed, so the prompt can only be left through a button.
 */
package com.tellenia.eln.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.eln.interfaces.ElnDownLoadContinueListener;
import com.tellenia.eln.interfaces.ElnDownLoadListener;
import com.tellenia.eln.utils.ElnWifiDownloadSettingUti;

import io.sugo.android.mpmetrics.SugoAPI;

public class ElnNetWorkDialogActivity extends Activity implements
		View.OnClickListener {

	private LinearLayout contentFrame;
	private Button downloadContinue;
	private Button downloadLater;
	private Button downloadNow;
	private Button downloadAddQueue;
	private Button downloadCancel;
	private LinearLayout downloadLinearContinue;
	private LinearLayout downloadLinearStart;
	private TextView downloadContent;
	/**
	 * Intent extra key. The value START_DOWNLOAD selects the start layout; any other value, or
	 * none, selects the continue layout.
	 */
	public static final String DOWNLOAD_TAG = "download_tag";
	public static final String START_DOWNLOAD="start_download";
	public static final String CONTINUE_DOWNLOAD="continue_download";
	/**
	 * Receives the now, add-to-queue and cancel clicks from the start layout. It stays null unless
	 * setDownLoadListnear is called, and then those clicks only close the dialog.
	 */
	private ElnDownLoadListener downLoadListnear= null;
	/**
	 * Receives the continue and later clicks from the continue layout. It is null unless its
	 * setter is called.
	 */
	private ElnDownLoadContinueListener  downLoadContinueListnear= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eln_net_work_popwindow);
		SugoAPI.getInstance(this).disableTraceActivity(this);

		// 设置背景透明
		getWindow().getDecorView().setBackground(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// 取消点击手机测边之外关闭窗口
		this.setFinishOnTouchOutside(false);
		// The order matters because initEvents and init dereference the view fields that initViews
		// fills; calling either one earlier would throw a NullPointerException.
		initViews();
		initEvents();
		init();
		CatTool.onSugoEvent("教育网下载弹窗", "浏览", "浏览", "", "");
	}

	public void initViews() {
		contentFrame = (LinearLayout) findViewById(R.id.content_frame);
		downloadLinearContinue = (LinearLayout) findViewById(R.id.download_linear_continue);
		downloadLinearStart = (LinearLayout) findViewById(R.id.download_linear_start);
		downloadContinue = (Button) findViewById(R.id.download_continue);
		downloadLater = (Button) findViewById(R.id.download_later);
		downloadNow = (Button) findViewById(R.id.download_now);
		downloadAddQueue = (Button) findViewById(R.id.download_add_queue);
		downloadCancel = (Button) findViewById(R.id.download_cancel);
		downloadContent = (TextView) findViewById(R.id.download_content);
	}

	public void initEvents() {
		downloadContinue.setOnClickListener(this);
		downloadLater.setOnClickListener(this);
		downloadNow.setOnClickListener(this);
		downloadAddQueue.setOnClickListener(this);
		downloadCancel.setOnClickListener(this);
	}

	public void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame
				.getLayoutParams();
		// Integer math makes the panel three quarters of the screen width, e.g. 1080 px gives 1080
		// * 3 / 4 = 810 px. The height follows the content.
		params.width = widthPixels * 3 / 4;
		params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		contentFrame.setLayoutParams(params);
		String tag = getIntent().getStringExtra(DOWNLOAD_TAG);
		// Compares against the literal value of START_DOWNLOAD. Because equals is called on the
		// literal, a null tag falls to the else branch without throwing.
		if("start_download".equals(tag)){
			setDownloadLinearStart();
		}else{
			setDownloadLinearContinueView();
		}
	
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_continue:
			if (downLoadContinueListnear != null) {
				downLoadContinueListnear.onDownloadContinueClick();
			}
			// The wifi download setting utility is notified on continue whether or not a listener
			// is set.
			ElnWifiDownloadSettingUti.getInstance().onDownloadContinueClick();
			break;
		case R.id.download_later:
			if (downLoadContinueListnear != null) {
				downLoadContinueListnear.onDownloadLaterClick();
			}
			break;
		case R.id.download_now:
			if (downLoadListnear != null) {
				downLoadListnear.onDownloadNowClick();
			}
			break;
		case R.id.download_add_queue:
			if (downLoadListnear != null) {
				downLoadListnear.onDownloadAddQueueClick();
			}
			break;
		case R.id.download_cancel:
			if (downLoadListnear != null) {
				downLoadListnear.onDownloadCancelClick();
			}
			break;

		default:
			break;
		}
		// Runs for every click, including ids not matched above, so the dialog closes after any
		// choice.
		finish();
	}

	
	public void setDownLoadListnear(ElnDownLoadListener downLoadListnear){
		this.downLoadListnear = downLoadListnear;
	}
	
	public void setDownLoadContinueListnear(ElnDownLoadContinueListener  downLoadContinueListnear){
		this.downLoadContinueListnear = downLoadContinueListnear;
	}
	

	/**
	 * The two layout setters mirror each other. Each shows one button row, hides the other with
	 * GONE so it takes no space, and sets the matching message text.
	 */
	public void setDownloadLinearContinueView() {
		downloadLinearContinue.setVisibility(View.VISIBLE);
		downloadLinearStart.setVisibility(View.GONE);
		downloadContent.setText(R.string.noWifiNetWork_2);
	}

	public void setDownloadLinearStart() {
		downloadLinearContinue.setVisibility(View.GONE);
		downloadLinearStart.setVisibility(View.VISIBLE);
		downloadContent.setText(R.string.noWifiNetWork_1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& ((event.getAction() == KeyEvent.ACTION_DOWN))) {
			// Consuming the back key press keeps the dialog open. Every other key returns false
			// and is left unhandled here.
			return true;
		}
		return false;
	}
}
