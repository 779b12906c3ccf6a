/*
 * Unzips a course archive on a background thread. doInBackground takes the archive path and the
 * target directory as its first two parameters and creates the directory if it is missing. The
 * archive is deleted only when extraction reports success, and the Boolean result is only logged
 * on the UI thread.
 */
package com.tellenia.eln.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import org.xutils.common.util.LogUtil;

public class UnH5CourseZipAsynTask extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG = UnH5CourseZipAsynTask.class
			.getSimpleName();

	protected Context context;



	public UnH5CourseZipAsynTask(Context context) {
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		LogUtil.d("开始解压H5课件： ");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			LogUtil.d("H5课件解压成功");
		} else {
			LogUtil.d("H5课件解压失败");
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = false;
		try {
			String zipFilePath = params[0];
			String unZipPath = params[1];
			File file = new File(unZipPath);
			if(!file.exists()){
				file.mkdirs();
			}
			boolean b = ElnZipUtils.unZipFile(zipFilePath, unZipPath);
			if(b){
				ElnOtherutil.deleteFile(zipFilePath);
			}
			flag = b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including fewer than two params, leaves flag false.
		return flag;
	}

}
