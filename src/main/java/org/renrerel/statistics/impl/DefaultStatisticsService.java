/*
 * Buffers analytics events in a SQLite table and uploads them in batches with an HTTPS POST.
 * Events are shaped into ordered string maps, tagged with network info and posted to a handler on
 * the Daemon looper, which turns each into a JSON row, stores it and signals a worker thread
 * through the shared item. The worker reads the stored rows, wraps them with the default params
 * and the session id, and deletes them only after a 2xx response. Close marks the service as
 * draining and routes a final upload-and-close signal through the handler to the worker. The class
 * also reports foreground and background switches from onPause and onResume.
 */
package org.renrerel.statistics.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.constants.AppConstants;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrerel.statistics.StatisticsService;
import org.xutils.common.util.LogUtil;

/**
 * 统计数据
 */
public abstract class DefaultStatisticsService implements StatisticsService {
	/**
	 * Message codes shared by the handler and the worker: on the handler, FORCE_UPLOAD carries a
	 * record to store, while on the worker it means upload without the count threshold.
	 */
	private final static int CHECK_AND_UPLOAD = 1;

	private final static int FORCE_UPLOAD = 2;

	private final static int UPLOAD_AND_CLOSE = 3;

	private SQLiteDatabase db;

	private boolean drain;

	private NetworkInfoHelper networkInfo;

	/**
	 * Caps the rows kept in the table and sizes the worker's read buffers; the default is 64.
	 */
	private final int maxCount;

	private String m_sessionId;

	private long m_lastAccessTime;

	private final MaxBlockingItem item = new MaxBlockingItem();

	private String url;

	/**
	 * Delay in milliseconds before the timed check after the first stored row; the default is
	 * 15000.
	 */
	private int uploadInterval;

	/**
	 * Row count the worker needs before a CHECK_AND_UPLOAD signal leads to an upload; the default
	 * is 16.
	 */
	private final int uploadCount;

	private StatisticsDB sdb;

	/**
	 * While set, the worker reads rows but sends nothing, so the rows stay stored.
	 */
	private boolean suspend;

	/**
	 * 1. 检查并触发上传 2. 写入一条记录 3. 上传并关闭
	 */
	final Handler handler = new Handler(Daemon.looper()) {
		@Override
		public void handleMessage(Message msg) {
			// Once draining, only the close message is handled, so no new rows are written.
			if (drain && msg.what != UPLOAD_AND_CLOSE) {
				return;
			}

			switch (msg.what) {
			case FORCE_UPLOAD:
				String json;

				// A LinkedHashMap from record() also passes this test because it extends HashMap,
				// so map events are serialized by format().
				if (msg.obj instanceof String) {
					json = (String) msg.obj;
				} else if (msg.obj instanceof HashMap) {
					HashMap<String, String> value = (HashMap<String, String>) msg.obj;

					json = format(value);
				} else {
					json = "";
				}

				int count = sdb.count();

				boolean success;

				// New rows are dropped once the table already holds maxCount rows, for example a
				// 65th row with the default of 64.
				if (count < maxCount && sdb.push(json) >= 0) {
					success = true;
				} else {
					success = false;
				}

				// 写入成功后通知上传线程，首条记录时延迟发出CHECK_AND_UPLOAD消息
				if (success) {
					item.put(CHECK_AND_UPLOAD);

					// The first row into an empty table schedules one timed check, so a small
					// batch is still sent after uploadInterval; removing pending checks first
					// avoids stacking them.
					if (count == 0) {
						removeMessages(CHECK_AND_UPLOAD);
						sendEmptyMessageDelayed(CHECK_AND_UPLOAD, uploadInterval);
					}
				}
				break;
			// A timed check becomes a forced upload, so rows below the uploadCount threshold are
			// sent as well.
			case CHECK_AND_UPLOAD:
				flush();
				break;
			case UPLOAD_AND_CLOSE:
				item.put(UPLOAD_AND_CLOSE);
				break;
			}
		}
	};

	final Thread thread = new Thread("Statistics") {
		@Override
		public void run() {
			// Buffers are reused across iterations; the read count bounds how many slots are
			// valid.
			final int[] ids = new int[maxCount];
			final String[] records = new String[maxCount];

			while (!drain) {
				try {
					int msgCode = item.take();

					// Without a force, fewer stored rows than uploadCount (for example 15 against
					// 16) leave the worker waiting for the next signal.
					if (msgCode == -1 || msgCode == CHECK_AND_UPLOAD && sdb.count() < uploadCount) { // count不满足要求
						continue;
					}

					int count = sdb.read(ids, records);

					if (count <= 0) {
						continue;
					}

					JSONArray jsonArray = new JSONArray();

					for (int i = 0; i < count; i++) {
						String record = records[i];

						// Rows that fail to parse are skipped but not deleted, since deletion
						// covers all read ids only after success.
						try {
							jsonArray.put(new JSONObject(record));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 没有收到数据
					if (jsonArray.length() == 0) {
						continue;
					}

					if (suspend) {
						LogUtil.i("suspending...");
					} else {
						final int statusCode = upload(jsonArray);

						// Integer division keeps 200 to 299: 204 / 100 is 2, while 404 gives 4 and
						// the error value -1 gives 0, so failed rows stay stored for a later
						// attempt.
						if (statusCode / 100 == 2) {
							// 删除已经提交的数据
							sdb.delete(ids, 0, count);

							LogUtil.i("upload finished, count = " + count);
						} else {
							LogUtil.i("failed to upload, statusCode = " + statusCode);
						}
					}

					// 如果已经退订，则关闭数据库
					if (msgCode == UPLOAD_AND_CLOSE && drain) {
						// Closing is tied to the close signal together with the drain flag set by
						// close().
						sdb.close();
						db.close();

						LogUtil.i("statistics service closed");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public boolean isSuspending() {
		return suspend;
	}

	public void setSuspending(boolean suspend) {
		this.suspend = suspend;
	}

	protected void setUploadUrl(String url) {
		this.url = url;
	}

	protected void setUploadInterval(int interval) {
		uploadInterval = interval;
	}

	public boolean isClosed() {
		// Also true when the constructor failed, because drain is then set and the thread never
		// started.
		return drain && !thread.isAlive();
	}

	public void close() {
		if (drain)
			return;

		// Setting drain first makes push, flush and the handler ignore everything except the close
		// message.
		drain = true;

		handler.sendEmptyMessage(UPLOAD_AND_CLOSE);
	}

	protected abstract HashMap<String, String> defaultParams();

	public DefaultStatisticsService(Context context) {
		this(context, "db", AppConstants.CAT_behavior_url, 16, 64, 15 * 1000);
	}

	public DefaultStatisticsService(Context context, String dbName, String url, int uploadCount, int maxCount,
			int uploadInterval) {
		// Only the application context is kept, so the background check does not depend on any one
		// Activity.
		this.context = context.getApplicationContext();
		this.networkInfo = new NetworkInfoHelper(context);
		this.url = url;
		this.uploadCount = uploadCount;
		this.maxCount = maxCount;
		this.uploadInterval = uploadInterval;
		
		try {
			db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			sdb = new StatisticsDB(db);
			// 启动线程
			thread.start();
			// Starting with a check lets rows left in the table from an earlier run reach the
			// worker at once.
			item.put(CHECK_AND_UPLOAD);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed open leaves the service draining, so later events are silently ignored.
			drain = true;
			LogUtil.e("statistics---->fail to initialize statistics database", e);
		}
	}

	public void push(String json) {
		if (drain) {
			return;
		}

		Handler handler = this.handler;

		handler.sendMessage(handler.obtainMessage(FORCE_UPLOAD, json));
	}

	public void push(Map<String, String> map) {
		if (drain) {
			return;
		}

		Handler handler = this.handler;

		handler.sendMessage(handler.obtainMessage(FORCE_UPLOAD, map));
	}

	@Override
	public void flush() {
		if (drain) {
			return;
		}

		item.put(FORCE_UPLOAD);
	}

	private void record(Map<String, String> map) {
		// Copying into an ordered map keeps the caller's map unchanged and keeps insertion order
		// in the stored JSON.
		Map<String, String> map1 = new LinkedHashMap<String, String>(20);

		map1.putAll(map);

		// 添加网络信息
		if (!map1.containsKey("network")) {
			map1.put("network", networkInfo.getNetworkInfo());
		}

		push(map1);
	}

	@Override
	public void event(String action, String label, String app, String abtest, Map<String, String> map) {
		// A gap of more than 30 minutes since the last event starts a new session id; the first
		// event always does, since the last access time starts at 0.
		if (System.currentTimeMillis() - m_lastAccessTime > TimeUnit.MINUTES.toMillis(30)) {
			m_sessionId = UUID.randomUUID().toString();
		}

		m_lastAccessTime = System.currentTimeMillis();

		Map<String, String> properties = new LinkedHashMap<String, String>(10);

		properties.put("EventScreen", action);
		properties.put("EventAction", label);
		properties.put("EventLabel", app);
		// String.valueOf turns a null abtest into the text "null" rather than dropping the field.
		properties.put("EventValue", String.valueOf(abtest));
		properties.put("EventDateTime", String.valueOf(m_lastAccessTime)); // time

		if (map != null) {
			// Caller entries are added last, so they override the standard Event* keys with the
			// same name.
			properties.putAll(map);
		}

		record(properties);
	}

	@Override
	public void event(JSONObject abtest) {
		if (abtest == null) {
			return;
		}

		if (System.currentTimeMillis() - m_lastAccessTime > TimeUnit.MINUTES.toMillis(30)) {
			m_sessionId = UUID.randomUUID().toString();
		}

		m_lastAccessTime = System.currentTimeMillis();

		Map<String, String> properties = new LinkedHashMap<String, String>();

		// Added first so that a key of the same name in the JSON object replaces it.
		properties.put("EventDateTime", String.valueOf(m_lastAccessTime));

		Iterator<String> keys = abtest.keys();

		while (keys.hasNext()) {
			String key = keys.next();

			// optString stores each value in its string form.
			properties.put(key, abtest.optString(key));
		}

		record(properties);
	}

	protected int upload(JSONArray jsonArray) {
		int statusCode = -1;

		try {
			JSONObject post = prepareUploadJson(jsonArray);

			long st = System.currentTimeMillis();

			LogUtil.d("cat上传日志: " + jsonArray);

			// The connection is cast to HttpsURLConnection, so a non-https url throws, is caught
			// below and reports -1.
			HttpsURLConnection httpUrlConnection = (HttpsURLConnection)URLConnectionInstrumentation.openConnection(new URL(url).openConnection());

			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setDoOutput(true);

			httpUrlConnection.setConnectTimeout(30 * 1000);
			httpUrlConnection.setReadTimeout(30 * 1000);
			httpUrlConnection.setRequestMethod("POST");

			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					httpUrlConnection.getOutputStream());
			bufferedOutputStream.write(post.toString().getBytes("UTF-8"));
			bufferedOutputStream.flush();
			bufferedOutputStream.close();

			// Only one byte of the response body is read before the stream is closed.
			statusCode = httpUrlConnection.getResponseCode();

			InputStream inputStream = httpUrlConnection.getInputStream();
			inputStream.read();
			inputStream.close();

			int cost = (int)(System.currentTimeMillis() - st);
			// Passes the url, status, record count, response length and elapsed milliseconds to
			// CatTool.pv3.
			CatTool.pv3(0, url, 0, 0, statusCode, jsonArray.length(), httpUrlConnection.getContentLength(), cost, null);

		} catch (Exception e) {
			e.printStackTrace();
			statusCode = -1;
		}
		return statusCode;

	}

	private JSONObject prepareUploadJson(JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			// 创建头
			HashMap<String, String> default_params = defaultParams();
			// Default params are written after content and SessionID last, so a same-named default
			// param replaces content and SessionID replaces any default.
			jsonObject.put("content", jsonArray);

			if (default_params != null && default_params.size() > 0) {
				for (String key : default_params.keySet()) {
					jsonObject.put(key, default_params.get(key));
				}
			}
			jsonObject.put("SessionID", m_sessionId);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("cat", "can't find the device", e);
		}
		return jsonObject;

	}

	/**
	 * Each entry becomes a JSON string field; a null map yields an empty string, which the worker
	 * later fails to parse and skips.
	 */
	private static String format(HashMap<String, String> map) {
		if (map != null) {
			JSONObject object = new JSONObject();

			for (String key : map.keySet()) {
				try {
					object.put(key, map.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return object.toString();
		}

		return "";
	}

	boolean isAppOnForeground = true;
	long lastSwithchBackgroudTime = 0L;
	
	private Context context;
	
	@Override
	public void onResume(Context context) {
		if(handler != null){
			// Cancels a pending background check so a quick pause and resume counts as staying in
			// the foreground.
			handler.removeCallbacks(checkSwitchBackgroud);
		}
		if (!isAppOnForeground) {
			CatTool.onEvent("APP被唤醒", "唤醒", "", "", null);
			if (context instanceof Activity) {
				BupmApplication.application.setEnterBackgroundCallback((Activity) context, 1);
			}
		}
		isAppOnForeground = true;
	}

	@Override
	public void onPause(Context context) {
		if(handler != null){
			handler.removeCallbacks(checkSwitchBackgroud);	
			// The check runs one second after the pause, giving the next screen time to resume.
			handler.postDelayed(checkSwitchBackgroud, 1000);
		}
	}

	private Runnable checkSwitchBackgroud = new Runnable() {
		public void run(){
			// Uses the stored application context rather than the paused one.
			if(context != null && !isAppOnForeground(context)){
				CatTool.onEvent("APP转入后台", "后台","","", null);
				isAppOnForeground = false;
				lastSwithchBackgroudTime = System.currentTimeMillis();
				
				// 通知进入后台
				if(context instanceof Activity)
				BupmApplication.application.setEnterBackgroundCallback((Activity) context, 0);
				
			}
		}
	};

	private static boolean isAppOnForeground(Context contex) {
		return isAppOnForeground(contex, contex.getApplicationContext().getPackageName());
	}

	private static boolean isAppOnForeground(Context contex, String packageName) {
		ActivityManager am = (ActivityManager)contex.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
		// With no process list, the app is treated as being in the background.
		if (runningAppList == null) {
			return false;
		}
		// Foreground only when a process named after the package has foreground importance.
		for (ActivityManager.RunningAppProcessInfo appInfo : runningAppList) {
			// 枚举进程,
			if (appInfo.processName.equals(packageName) && (appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
				return true;
			}
		}
		return false;
	}

	public class NullHostNameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			LogUtil.i("RestUtilImpl---->Approving certificate for " + hostname);
			return true;
		}
	}

}
