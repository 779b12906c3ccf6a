/*
 * Runs an exit step on a background AsyncTask and handles its result on the UI thread. A true
 * result marks the user logged out and, unless notKill is set, kills the current process. A null
 * result instead reports to the stored RequestCallback with type 0. processExit returns null as
 * shown, so the callback branch is the one taken.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.os.AsyncTask;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.interfaces.RequestCallback;

public class ExitAppBiz {

	private RequestCallback callback;
	boolean notKill;
	/**
	 * 退出监听器
	 */
	public interface ExitListener{ void onExit();}

	private Context context;
	
	public void exit(RequestCallback callback){
		this.callback = callback;
		new ExitThread().execute();
	}
	
	/**
	 * Clears the login flag before the task starts and stores no callback, so any callback kept
	 * from an earlier exit(RequestCallback) on this object is the one reported to.
	 */
	public void exit(){
		BupmApplication.application.islogined = false;
		new ExitThread().execute();
	}

	public void logout(ExitListener listener) {
		logout(listener, false);
	}

	public void logout(ExitListener listener, boolean closeAllActivity) {
		if (closeAllActivity) {
			exitAppLication(listener, true);
		}
	}

	public ExitAppBiz(Context context) {
		this.context = context;
	}

	class ExitThread extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result!=null){
				BupmApplication.application.islogined = false;
				if(!notKill){
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}else{
				if(callback!=null){
					callback.done(0, null);
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			InvokeResult retObj = processExit();
			// Only a non-null result whose status equals RESULT_OK maps to true; everything else
			// maps to null.
			if(retObj != null && retObj.status.intValue() == InvokeResult.RESULT_OK){
				return true;
			}else{
				return null;
			}
		}
	}

	private InvokeResult processExit() {
		return null;
	}

	public void exitAppLication(ExitListener listener, boolean notKill){
	}
}
