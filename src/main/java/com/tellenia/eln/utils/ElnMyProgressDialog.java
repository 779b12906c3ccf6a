/*
 * Manages one app-wide ProgressDialog held in a static field and shared by every caller. The
 * setters create the dialog lazily from the first Context they receive, and later calls reuse it
 * and ignore any new Context. setCancel, showProgress() and setProgressInfo do nothing until some
 * setter or showProgress(Context, ...) has created the dialog. cancelProgress clears the field, so
 * the next setup builds a fresh dialog from a new Context.
 */
package com.tellenia.eln.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * 1,在onResume中设置
 * setProgressStyle(context,type)//type=0ProgressDialog.STYLE_SPINNER,其他ProgressDialog
 * .STYLE_HORIZONTAL;
 * 2,在显示前setView(context,View) 3.设置是否允许手动取消 setCancel(boolean);
 * 4.显示信息对话框可设置信息Title,message 5.调用显示 showProgress() 6.取消对话框 cancelProgress();
 */
public class ElnMyProgressDialog {
	/**
	 * 信息框
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 1.信息框
	 * 
	 * @param type
	 *            0表示转圈 其他表示进度条
	 */
	public static void setProgressStyle(Context context, int type) {
		try {
			// An existing dialog is only restyled, so a Context passed here is used only when no
			// dialog exists yet.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			if (type == 0) {
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			} else {
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 2,信息框设置是否可以手动取消;
	 */
	public static void setCancel(boolean can) {
		// Before any dialog is created this call has no effect, so the flag is not remembered for
		// a dialog created later.
		if (progressDialog != null) {
			progressDialog.setCancelable(can);
		}

	}

	/**
	 * 3.信息框显示View内容
	 */
	public static void setView(Context context, View view) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setContentView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 3.信息框显示布局资源内容
	 */
	public static void setView(Context context, int dialogLayoutId) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setContentView(dialogLayoutId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 4,显示加载信息Dialog
	 */
	public static void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
		}

	}

	/**
	 * 5.信息框设置信息
	 */
	public static void setProgressInfo(String title, String message) {
		if (progressDialog != null) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}

	/**
	 * 4,显示加载信息Dialog,已显示时则取消
	 */
	public static void showProgress(Context context, String progressInfo,
			String progressMsg) {
		try {
			// This toggles the dialog. If it is showing, it is cancelled and the field keeps that
			// dialog. Otherwise a new dialog is shown and replaces the field.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			} else {
				progressDialog = ProgressDialog.show(context, progressInfo,
						progressMsg);
			}
			// The line runs in both branches, so the dialog is always left non-cancelable and any
			// earlier setCancel(true) is overridden.
			progressDialog.setCancelable(false);
		} catch (Exception e) {
		}
	}

	/**
	 * 6.取消信息框
	 */
	public static void cancelProgress() {
		// Only a showing dialog is cleared. A dialog that was created but never shown stays in the
		// field and is reused by the next setter.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;

		}

	}

}
