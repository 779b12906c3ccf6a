/*
 * Popup window that shows one of two button groups with a matching message: continue and later, or
 * download now, add to queue and cancel. The caller picks the group with
 * setDownloadLinearContinueView or setDownloadLinearStart and registers the listener for that
 * group. A button click first dismisses the popup, then forwards to the matching listener method.
 * Views are looked up in initViews and wired in initEvents, so both must run before any click or
 * group switch, because the view fields are null until then.
 */
package com.tellenia.eln.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.eln.interfaces.ElnDownLoadContinueListener;
import com.tellenia.eln.interfaces.ElnDownLoadListener;
import com.tellenia.eln.widget.AbstractElnBasePopupWindow;

public class ElnNetWorkPopupWindow extends AbstractElnBasePopupWindow implements OnClickListener {
	private Button downloadAddQueue, downloadCancel, downloadContinue, downloadLater, downloadNow;
	private LinearLayout downloadLinearContinue;
	private LinearLayout downloadLinearStart;
	private TextView downloadContent;
	private ElnDownLoadListener downLoadListnear = null;
	private ElnDownLoadContinueListener downLoadContinueListnear = null;

	@SuppressLint("InflateParams")
	public ElnNetWorkPopupWindow(Context context, int width, int height) {
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// inflated view and the given size go to the base class.
		super(LayoutInflater.from(context).inflate(R.layout.eln_net_work_popwindow, null), width, height);
		
	}

	@Override
	public void init() {
	}

	@Override
	public void initViews() {
		downloadLinearContinue = (LinearLayout) findViewById(R.id.download_linear_continue);
		downloadLinearStart = (LinearLayout) findViewById(R.id.download_linear_start);
		downloadContinue = (Button) findViewById(R.id.download_continue);	//继续任务
		downloadLater = (Button) findViewById(R.id.download_later);			//完成再说
		
		downloadNow = (Button) findViewById(R.id.download_now);				//立即下载
		downloadAddQueue = (Button) findViewById(R.id.download_add_queue);	//添加队列
		downloadCancel = (Button) findViewById(R.id.download_cancel);		//取消任务
		
		downloadContent = (TextView) findViewById(R.id.download_content);
		
		
	}

	@Override
	public void initEvents() {
		downloadContinue.setOnClickListener(this);
		downloadLater.setOnClickListener(this);
		downloadNow.setOnClickListener(this);
		downloadAddQueue.setOnClickListener(this);
		downloadCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes before the callback, so the popup is already closed when the listener
		// runs. The listener for the clicked group must be set: continue and later use the
		// continue listener, the other three buttons the download listener.
		this.dismiss();
		switch (v.getId()) {
		case R.id.download_continue:
			downLoadContinueListnear.onDownloadContinueClick();
			break;
		case R.id.download_later:
			downLoadContinueListnear.onDownloadLaterClick();
			break;
			
		case R.id.download_now:
			downLoadListnear.onDownloadNowClick();
			break;
		case R.id.download_add_queue:
			downLoadListnear.onDownloadAddQueueClick();
			break;
		case R.id.download_cancel:
			downLoadListnear.onDownloadCancelClick();
			break;

		}
	}
	
	public void setDownLoadListnear(ElnDownLoadListener listnear) {
		this.downLoadListnear = listnear;
	}
	
	public void setDownLoadContinueListnear(
			ElnDownLoadContinueListener listnear) {
		this.downLoadContinueListnear = listnear;
	}

	
	/**
	 * Shows the continue and later group with its message and hides the start group.
	 */
	public void setDownloadLinearContinueView() {
		downloadLinearContinue.setVisibility(View.VISIBLE);
		downloadLinearStart.setVisibility(View.GONE);
		downloadContent.setText(R.string.noWifiNetWork_2);
	}
	
	/**
	 * Shows the now, queue and cancel group with its message and hides the continue group.
	 */
	public void setDownloadLinearStart() {
		downloadLinearContinue.setVisibility(View.GONE);
		downloadLinearStart.setVisibility(View.VISIBLE);
		downloadContent.setText(R.string.noWifiNetWork_1);
	}
	
}
