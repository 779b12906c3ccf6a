package com.tellenia.bupm.modules.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * 后台任务的基类（参数与结果都是字符串，进度为整数）。
 * 给了提示文字或进度框时，执行前显示、结束后关闭；用户取消进度框后 stopped 为 true，
 * 任务照常结束，由子类在 onPostExecute 中跳过后续处理。
 */
public abstract class GeneralAsynTask extends AsyncTask<String, Integer, String> {

	protected Context context;
	protected ProgressDialog progressDialog;
	// 用户取消了进度框
	protected boolean stopped;

	public GeneralAsynTask(Context context) {
		this.context = context;
	}

	public GeneralAsynTask(Context context, String message) {
		this(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
	}

	public GeneralAsynTask(Context context, ProgressDialog dialog) {
		this(context);
		progressDialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null) {
			doPreExecuteBeforeDialogShow();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stopped = true;
				}
			});
			progressDialog.show();
		} else {
			doPreExecuteWithoutDialog();
		}
	}

	/**
	 * 有进度框时，在它显示之前调用
	 */
	public abstract void doPreExecuteBeforeDialogShow();

	/**
	 * 没有进度框时，在任务开始前调用
	 */
	public void doPreExecuteWithoutDialog() {
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		dismissDialog();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 任务结束后对结果的处理
	 */
	protected abstract void doPostExecute(String response);

	/**
	 * 请求失败后的处理，e 可为 null
	 */
	protected abstract void doHttpFail(Exception e);
}
