package org.renrerel.monitor.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tellenia.bupm.constants.AppConstants;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrerel.statistics.impl.NetworkInfoHelper;
import org.xutils.common.util.LogUtil;

/**
 * 网络请求与页面加载的性能监控：pv3 / pv3_h5 每次记录一条数据，在后台线程攒批，
 * 满UPLOAD_COUNT条或距首条UPLOAD_DELAY毫秒后POST到监控地址（AppConstants.CAT_monitor_url）。
 * 上传失败的记录留待下次，最多保留MAX_COUNT条（超出时丢弃最早的）。
 */
public abstract class BaseMonitorService {

    private static final int UPLOAD_COUNT = 20;
    private static final int MAX_COUNT = 200;
    private static final long UPLOAD_DELAY = 15 * 1000;

    private static final int MSG_RECORD = 1;
    private static final int MSG_UPLOAD = 2;

    private final int appId;
    private final NetworkInfoHelper networkInfo;
    private final LinkedList<JSONObject> records = new LinkedList<JSONObject>();

    private final Handler handler = new Handler(monitorLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECORD:
                    records.add((JSONObject) msg.obj);
                    while (records.size() > MAX_COUNT) {
                        records.removeFirst();
                    }
                    if (records.size() >= UPLOAD_COUNT) {
                        removeMessages(MSG_UPLOAD);
                        upload();
                    } else if (!hasMessages(MSG_UPLOAD)) {
                        sendEmptyMessageDelayed(MSG_UPLOAD, UPLOAD_DELAY);
                    }
                    break;
                case MSG_UPLOAD:
                    upload();
                    break;
            }
        }
    };

    /**
     * 监控自己的后台线程，上传阻塞时不影响其他后台任务
     */
    private static Looper monitorLooper() {
        HandlerThread thread = new HandlerThread("Monitor");
        thread.start();
        return thread.getLooper();
    }

    protected BaseMonitorService(Context context, int appId) {
        this.appId = appId;
        this.networkInfo = new NetworkInfoHelper(context);
    }

    /**
     * @return 上报数据所属的用户/设备标识
     */
    protected abstract String getUnionid();

    /**
     * 记录一次原生的网络请求或页面加载
     *
     * @param time                      发生时间（毫秒），0为当前时间
     * @param currentPage               页面或请求地址
     * @param currentPageRspContentSize 页面响应内容大小
     * @param pageLoadFlag              页面加载标识
     * @param errCd                     结果码（HTTP状态码或CatTool.RESP_CODE_*）
     * @param startLoadAct              请求字节数
     * @param loadOverAct               响应字节数
     * @param perform                   耗时（毫秒）
     * @param pvMap                     附加信息
     */
    public void pv3(long time, String currentPage, int currentPageRspContentSize, int pageLoadFlag, int errCd,
                    int startLoadAct, int loadOverAct, int perform, String pvMap) {
        record("native", time, currentPage, currentPageRspContentSize, pageLoadFlag, errCd, startLoadAct,
                loadOverAct, perform, pvMap);
    }

    /**
     * 记录一次H5页面上报的网络请求或页面加载，参数同pv3
     */
    public void pv3_h5(long time, String currentPage, int currentPageRspContentSize, int pageLoadFlag, int errCd,
                       int startLoadAct, int loadOverAct, int perform, String pvMap) {
        record("h5", time, currentPage, currentPageRspContentSize, pageLoadFlag, errCd, startLoadAct,
                loadOverAct, perform, pvMap);
    }

    private void record(String source, long time, String currentPage, int currentPageRspContentSize,
                        int pageLoadFlag, int errCd, int startLoadAct, int loadOverAct, int perform,
                        String pvMap) {
        JSONObject record = new JSONObject();
        try {
            record.put("source", source);
            record.put("time", time > 0 ? time : System.currentTimeMillis());
            record.put("currentPage", currentPage);
            record.put("currentPageRspContentSize", currentPageRspContentSize);
            record.put("pageLoadFlag", pageLoadFlag);
            record.put("errCd", errCd);
            record.put("startLoadAct", startLoadAct);
            record.put("loadOverAct", loadOverAct);
            record.put("perform", perform);
            record.put("pvMap", pvMap == null ? "" : pvMap);
            record.put("network", networkInfo.getNetworkInfo());
        } catch (JSONException e) {
            LogUtil.e("monitor record", e);
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_RECORD, record));
    }

    /**
     * 在后台线程上传当前攒下的记录，成功（2xx）后移除
     */
    private void upload() {
        if (records.isEmpty()) {
            return;
        }
        List<JSONObject> batch = new ArrayList<JSONObject>(records);
        JSONObject post = new JSONObject();
        try {
            post.put("appId", appId);
            post.put("unionId", getUnionid());
            post.put("platform", "android");
            post.put("content", new JSONArray(batch));
        } catch (JSONException e) {
            LogUtil.e("monitor upload", e);
            return;
        }
        int statusCode = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConstants.CAT_monitor_url).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", "application/json");
            BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(post.toString().getBytes("UTF-8"));
            out.flush();
            out.close();
            statusCode = connection.getResponseCode();
        } catch (Exception e) {
            LogUtil.e("monitor upload failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (statusCode / 100 == 2) {
            for (int i = 0; i < batch.size() && !records.isEmpty(); i++) {
                records.removeFirst();
            }
        } else {
            LogUtil.i("monitor upload failed, statusCode = " + statusCode);
        }
    }
}
