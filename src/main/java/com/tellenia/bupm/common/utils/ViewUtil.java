/*
 * Static helpers for showing feedback on screen: toasts, progress dialogs, confirm or alert
 * dialogs, a custom window title, alternating row backgrounds and a fixed screen orientation. The
 * text-toast methods share one Toast, so each new message replaces the one on screen instead of
 * queuing behind it; the view-toast methods share a second one. Most progress-dialog overloads
 * track one dialog in a static field, replace it on each show and clear it through
 * dismissProgressDialog, while the Handler overload returns an untracked dialog that the caller
 * owns. showToast is the only method built to be called off the main thread.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tellenia.bupm.R;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;

/**
 * 界面辅助类
 * 
 */
public class ViewUtil {

	/**
	 * Shared by all four text-toast methods; it is created with the Context of the first call and
	 * reused afterwards.
	 */
	private static Toast mToast;
	/**
	 * Reused by the two view-based toast methods; each call swaps in the given view and duration.
	 */
	private static Toast vToast;

	/**
	 * The one tracked progress dialog; the title-based overloads replace it and
	 * dismissProgressDialog clears it.
	 */
	private static ProgressDialog mProgressDialog;

	public static void showLongToast(Context context, int resId) {
		// The first call builds the toast, and later calls only reset duration and text, so a
		// showShortToast followed by a showLongToast updates one instance.
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setText(resId);
		}

		mToast.show();
	}

	public static void showLongToast(Context context, CharSequence text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setText(text);
		}

		mToast.show();
	}

	/**
	 * Returns the shared instance so the caller can cancel it, but the next toast call from any
	 * caller will change its text and duration.
	 */
	public static Toast showShortToast(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(resId);
		}

		mToast.show();
		
		return mToast;
	}

	public static Toast showShortToast(Context context, CharSequence text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.setText(text);
		}

		mToast.show();
		
		return mToast;
	}
	
	public static void showLongToast(Context context, View view){
		if(vToast==null){
			vToast=new Toast(context);
		}
		vToast.setView(view);
		vToast.setDuration(Toast.LENGTH_LONG);
		vToast.show();
	}
	
	public static void showShortToast(Context context, View view){
		if(vToast==null){
			vToast=new Toast(context);
		}
		vToast.setView(view);
		vToast.setDuration(Toast.LENGTH_SHORT);
		vToast.show();
	}

	public static void showProgressDialog(Context context, int titleResId,
			CharSequence message) {
		// Dismissing first keeps one tracked dialog on screen; otherwise the old dialog would stay
		// visible with no field left to dismiss it.
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle(titleResId);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		// Back closes the dialog but leaves mProgressDialog set; a later dismissProgressDialog
		// finds it not showing and does nothing.
		mProgressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		mProgressDialog.show();
	}
	
	/**
	 * Not stored in mProgressDialog, so dismissProgressDialog cannot close it; the caller must
	 * dismiss the returned dialog.
	 */
	public static ProgressDialog showProgressDialog(Context context, final Handler handler,
			String title,CharSequence message) {
		
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		// Since the dialog is not cancelable, its only Back exit is the key listener below, which
		// also notifies the handler.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.dismiss();
					// Tells the caller's handler that the user backed out, using what value 103;
					// the handler must be non-null or pressing Back throws.
					handler.sendEmptyMessage(103);
					return true;
				}
				return false;
			}
		});
		progressDialog.show();
		
		return progressDialog;
	}

	public static void showProgressDialog(Context context, CharSequence title,
			CharSequence message) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		mProgressDialog.show();
	}

	public static void dismissProgressDialog() {
		// The field is cleared only when the dialog is still showing; one already closed by Back
		// stays referenced until the next show replaces it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 设置自定义标题
	 * 
	 */
	public static void setContentAndCustomTitleView(Activity activity,
													int layout, 
													int customTitle) {
		// requestWindowFeature must run before setContentView, and setFeatureInt must run after
		// it, for the custom title layout to apply.
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(layout);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, customTitle);
	}
	
	public static void setBackgroundResource(View view, int position, int oddResId, int evenResId) {
		// Lets list rows alternate backgrounds: positions for which MathUtil.isOdd is true get
		// oddResId, all others evenResId.
		if (MathUtil.isOdd(position)) {
			view.setBackgroundResource(oddResId);
		} else {
			view.setBackgroundResource(evenResId);
		}
	}
	
	/**
	 * 可在后台线程中调用，Toast在主线程中显示
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		// Posting to the main looper lets callers on any thread show a toast; each call makes a
		// new Toast rather than reusing mToast.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();

			}
		});
	}

	public static void showToast(Context context, int resId) {
		// The string is resolved on the calling thread, then shown briefly through the posted
		// path.
		showToast(context, context.getString(resId),  Toast.LENGTH_SHORT);
	}

	public static CommonDialog showExitDialog(Context context, int resId, DialogListener dialogListener) {
		// This resource overload gives a cancelable two-button dialog, while the String overload
		// below gives a non-cancelable one-button dialog.
		return showExitDialog(context, resId, dialogListener, true);
	}

	public static CommonDialog showExitDialog(Context context, String msg, DialogListener dialogListener) {
		return showExitDialog(context, msg, dialogListener, false);
	}

    /**
	 * 显示提示框
	 */
	public static CommonDialog showExitDialog(Context context, int resId, DialogListener dialogListener, boolean cancelable) {
		// Two-button dialog with localized Cancel and OK labels; touches outside never close it,
		// even when cancelable is true.
		CommonDialog mAlert = new CommonDialog(context,R.style.dialog, dialogListener);
		mAlert.setAlertMsg(resId);
		mAlert.setCancelable(cancelable);
        mAlert.setCanceledOnTouchOutside(false);
		mAlert.setAlertBtnCount(true);
        mAlert.setCancelBtnText(context.getString(R.string.dialog_cancel));
        mAlert.setOkBtnText(context.getString(R.string.dialog_ok));
		mAlert.show();
		return mAlert;
	}

    /**
     * Same two-button layout, with the message and both button labels supplied by the caller.
     */
    public static CommonDialog showCommonDialog(Context context, String msg, String confirmText, String cancelText, DialogListener dialogListener, boolean cancelable) {
        CommonDialog mAlert = new CommonDialog(context,R.style.dialog, dialogListener);
        mAlert.setAlertMsg(msg);
        mAlert.setCancelable(cancelable);
        mAlert.setCanceledOnTouchOutside(false);
        mAlert.setAlertBtnCount(true);
        mAlert.setCancelBtnText(cancelText);
        mAlert.setOkBtnText(confirmText);
        mAlert.show();
        return mAlert;
    }

	/**
	 * 显示提示框
	 */
	public static CommonDialog showExitDialog(Context context, String msg, DialogListener dialogListener, boolean cancelable) {
		// One-button dialog labelled OK that Back and outside touches never close.
		CommonDialog mAlert = new CommonDialog(context,R.style.dialog, dialogListener);
		mAlert.setAlertMsg(msg);
		mAlert.setCancelable(false);
		mAlert.setCanceledOnTouchOutside(false);
		mAlert.setAlertBtnCount(false);
		mAlert.setSingleBtnText(context.getString(R.string.dialog_ok));
		mAlert.show();
		return mAlert;
	}

	/**
	 * 显示提示框
	 */
	public static void showDownloadDialog(Context context, int resId, DialogListener dialogListener, boolean cancelable) {
		// Shows the cancelable two-button dialog for the given message resource and returns
		// nothing.
		showExitDialog(context, resId, dialogListener, true);
	}

	public static void setOrientationLandscape(Activity activity) {
		// The request is only made when landscape is not already the requested orientation.
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static void setOrientationPortrait(Activity activity) {
		// The request is only made when portrait is not already the requested orientation.
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
