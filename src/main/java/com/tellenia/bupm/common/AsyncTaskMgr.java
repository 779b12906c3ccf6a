/*
 * Runs background work on one shared thread pool; callers get the lazily created singleton, then
 * submit either a plain Runnable, wrapped as a RunnableAsyncTask, or any AsyncTask.
 */
package com.tellenia.bupm.common;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * AsyncTask运行管理器
 * 
 */

public class AsyncTaskMgr {

	private static AsyncTaskMgr instance;

	private static final int MAX_THREADS = 15;// 线程池线程最大达15个

	/**
	 * The pool grows past 5 threads only after 1024 tasks are queued, and stops at 15. After that,
	 * AbortPolicy throws RejectedExecutionException to the caller.
	 */
	private ExecutorService mThreadPool = new ThreadPoolExecutor(5,
			MAX_THREADS, 0, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue<Runnable>(1024),
			new BasicThreadFactory.Builder()
					.namingPattern("AsyncTaskMgr-schedule-pool-%d").daemon(
							false).build(), new ThreadPoolExecutor.AbortPolicy());

	private AsyncTaskMgr() {
	}

	public static AsyncTaskMgr getInstance() {

		if (instance == null) {

			synchronized (AsyncTaskMgr.class) {

				// Checked again under the lock, so two threads that both saw null create only one
				// instance.
				if (instance == null) {

					instance = new AsyncTaskMgr();

				}

			}

		}

		return instance;
	}

	/**
	 * 异步执行耗时操作
	 * 
	 * @param runnable
	 */
	public void runOnThreadPool(Runnable runnable) {
		new RunnableAsyncTask(runnable)
				.executeOnExecutor(mThreadPool, new Void[0]);
	}

	/**
	 * 异步执行AsyncTask耗时操作
	 * 
	 * @param task
	 */
	@SuppressWarnings("unchecked")
	public <Params, Progress, Result> void runAsyncTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		// A null task is ignored.
		if (task != null) {
			task.executeOnExecutor(mThreadPool, params);
		}
	}
}
