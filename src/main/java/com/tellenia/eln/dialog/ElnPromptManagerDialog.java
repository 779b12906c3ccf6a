/*
 * Shares one progress dialog across callers through static fields. startProgressDialog creates and
 * configures it only when none exists, then shows it unless the activity is finishing or isRunning
 * is true. stopProgressDialog dismisses it and clears both static references, so the next start
 * builds a fresh dialog.
 */
package com.tellenia.eln.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ElnPromptManagerDialog {
	
	private static final String TAG = ElnPromptManagerDialog.class.getSimpleName();
	
	public static ElnCustomProgressDialog progressDialog = null;
	
	private static Context mContext = null;
	public static void startProgressDialog(Context context, String msg, boolean isRunning) {
		if(progressDialog == null){
			mContext = context;

			Log.i(TAG, "start:startProgressDialog()");
			progressDialog = ElnCustomProgressDialog.createDialog(context);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(false);
		}
		// The context is cast to Activity, so callers must pass an activity, and showing is
		// skipped while that activity is finishing.
		if(!((Activity)context).isFinishing()){
			if(null != progressDialog && isRunning == false){
				try{
					progressDialog.show();
				}catch(Exception e){
					Log.i(TAG, "start:startProgressDialog()--->Exception");
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void startProgressDialog(Context context, String meg){
			startProgressDialog(context, meg, false);
	}

	public static void stopProgressDialog() {
		try {
			if (mContext != null && !((Activity) mContext).isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					Log.i(TAG, "start:stopProgressDialog()");
					progressDialog.dismiss();
					progressDialog = null;
					Log.i(TAG, "stop:stopProgressDialog()");
				}
			}
		} catch (IllegalArgumentException e) {
			Log.i(TAG, "start:stopProgressDialog()-->>IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG, "start:stopProgressDialog()-->>Exception");
			e.printStackTrace();
		} finally {
			progressDialog = null;
			mContext = null;
		}
	}
}
