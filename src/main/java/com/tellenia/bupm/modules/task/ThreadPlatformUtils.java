/*
 * Keeps static registries of running AsyncTasks so they can be stopped together, plus counters for
 * downloads and automatic downloads. Download tasks go into both lists through
 * addDownloadTask2List and leave them through finishDownloadTask. Other tasks, such as UnZipTask,
 * use addTask2List and finishTask, and shutdownAllTask cancels whatever is in the general list.
 */
package com.tellenia.bupm.modules.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ThreadPlatformUtils {

	private static ArrayList<AbstractDownloadFileAsyncTask> downTaskList = new ArrayList<AbstractDownloadFileAsyncTask>();
	private static ArrayList<AsyncTask<?, ?, ?>> taskList = new ArrayList<AsyncTask<?, ?, ?>>();
	public static int downloadTaskCount = 0; // 跟踪下载任务的个数
	public static int autodownLoadTaskCout = 0;// 跟踪自动下载数量
	public static int autodownLoadallcount = 0;

	public static void executeByPalform(AsyncTask<String, ?, ?> task, ExecutorService exec, String... params) {
		// executeOnExecutor exists only from API level 11, so older devices fall back to execute
		// and the supplied executor is ignored.
		if (Build.VERSION.SDK_INT > 10) {
			task.executeOnExecutor(exec, params);
		} else {
			task.execute(params);
		}
	}

	public static int getAutodownLoadallcount() {
		return autodownLoadallcount;
	}

	public static void setAutodownLoadallcount(int autodownLoadallcount) {
		ThreadPlatformUtils.autodownLoadallcount = autodownLoadallcount;
	}

	public static int getAutodownLoadTaskCout() {
		return autodownLoadTaskCout;
	}

	public static void resetAutodownLoadTaskCout() {
		autodownLoadTaskCout = 0;
	}

	public static void addAutodownLoadTaskCout() {
		// Pre-increments the running count and copies the result into the total, so a count of 2
		// makes both values 3; decrements never lower the total.
		autodownLoadallcount = ++autodownLoadTaskCout;
	}

	public static void secreaseAutodownLoadTaskCout() {
		autodownLoadTaskCout -= 1;
	}

	public static void addDownloadTask2List(AbstractDownloadFileAsyncTask task) {
		downloadTaskCount++;
		downTaskList.add(task);
		taskList.add(task);
	}

	public static void finishDownloadTask(AbstractDownloadFileAsyncTask task) {
		downloadTaskCount--;
		downTaskList.remove(task);
		taskList.remove(task);
	}

	public static void finishAllDownloadTask() {
		for (AbstractDownloadFileAsyncTask task : downTaskList) {
			// Download tasks are stopped by setting their flag and sending message 0 to their
			// handler, not through AsyncTask.cancel. This method also zeroes the count and empties
			// downTaskList, which cancelAllDownloadTask leaves as they are.
			task.cancleUpdateThread = true;
			task.handler.sendEmptyMessage(0);
		}
		downloadTaskCount = 0;
		downTaskList.clear();
	}


	public static void addTask2List(AsyncTask<?, ?, ?> task) {
		taskList.add(task);
	}

	public static void finishTask(AsyncTask<?, ?, ?> task) {
		taskList.remove(task);
	}


	public static void shutdownAllTask() {
		for (AsyncTask<?, ?, ?> task : taskList) {
			// Tasks already FINISHED are skipped, cancelled tasks stay in the list, and
			// cancel(true) may interrupt a running doInBackground.
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
	}


	public static void cancelAllDownloadTask() {
		for (AbstractDownloadFileAsyncTask task : downTaskList) {
			task.cancleUpdateThread = true;
			task.handler.sendEmptyMessage(0);
		}

	}






}
