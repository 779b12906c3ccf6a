/*
 * Static front end for app telemetry. It owns a CatStatisticsService for user-behavior events and
 * a lazily obtained DefaultMonitorService for page and network metrics. It also covers crash
 * reporting through CrashReportHelper, Sugo event tracking and super properties, and a dpid value
 * fetched from a server and cached in TelleniaPreferenceManager. Three status fields, set together
 * by enableFunction, gate the crash and monitor entry points and drive pauseStatistics. H5 callers
 * pass JSON to onCatAnalytics, onCatMonitor and onH5CatCrashed, which unpack it into the paths
 * native code uses. onPause, onResume and pauseStatistics do nothing until initUserBehavior has
 * created the service.
 */
package com.tellenia.bupm.common.cat;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.utils.CrashReportData;
import com.tellenia.bupm.common.cat.utils.CrashReportHelper;
import com.tellenia.bupm.common.cat.utils.DefaultMonitorService;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.bupm.constants.AppConstants;
import com.m.cenarius.widget.LoginWidget;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrerel.statistics.StatisticsService;
import org.renrerel.statistics.impl.CatStatisticsService;
import org.renrerel.statistics.impl.DefaultStatisticsService;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class CatTool {
    private static final String CAT_DB_NAME = "db";
    private static final String CAT_UPLOAD_URL = AppConstants.CAT_behavior_url;
    /**
     * Fifteen seconds in milliseconds, passed to the statistics service as its interval.
     */
    private static final int CAT_UPLOAD_INTERVAL = 15 * 1000;
    /**
     * This limit and CAT_UPLOAD_COUNT go unchanged into the CatStatisticsService constructor in
     * initUserBehavior.
     */
    private static final int CAT_MAX_COUNT = 64;
    private static final int CAT_UPLOAD_COUNT = 15;

    /**
     * Only the value 1 counts as on. enableFunction stores whatever ints it receives, so any other
     * value reads as off.
     */
    public static final int CAT_STATUS_ON = 1;
    public static final int CAT_STATUS_OFF = 0;

    /**
     * Null until initUserBehavior runs and again after close. Every method here that uses it
     * checks for null first.
     */
    private static StatisticsService m_service;

    public static HashMap<String, String> m_map = new HashMap<String, String>();

    /**
     * All three switches start on, so crash reporting, monitoring and statistics run until
     * enableFunction changes them.
     */
    private static int cat_crash_status = CAT_STATUS_ON;
    private static int cat_monitor_status = CAT_STATUS_ON;
    private static int cat_statistics_status = CAT_STATUS_ON;

    private static JSONObject catWhiteList = null;

    /**
     * Returns early when an open statistics service already exists; otherwise it creates one.
     */
    public static void initUserBehavior(Context context) {

        // Only a DefaultStatisticsService can be asked isClosed. A closed one, or a non-null
        // service of any other type, is replaced by a new CatStatisticsService.
        if (m_service != null && m_service instanceof DefaultStatisticsService) {
            DefaultStatisticsService myServices = (DefaultStatisticsService) m_service;
            if (!myServices.isClosed()) {
                Log.d("cat", "实例存在而且没有关闭，不需要重新初始化");
                return;
            }
        }
        m_service = new CatStatisticsService(context, CAT_DB_NAME, CAT_UPLOAD_URL, CAT_UPLOAD_COUNT, CAT_MAX_COUNT, CAT_UPLOAD_INTERVAL);
    }

    public static void initCrashLog(BupmApplication application) {
        // Initializes the helper with fresh CrashReportData and calls sendCrash right after.
        // onH5CatCrashed repeats both steps before every report.
        CrashReportHelper.initialize(application, new CrashReportData());
        CrashReportHelper.sendCrash();
    }

    public static void close() {
        if (m_service != null) {
            // A service of another type is dropped without a close call. In either case the field
            // is cleared, so the next initUserBehavior builds a new service.
            if (m_service instanceof DefaultStatisticsService) {
                ((DefaultStatisticsService) m_service).close();
            }
            m_service = null;
        }


    }

    public static void pauseStatistics(boolean isContinue) {
        if (m_service != null && m_service instanceof DefaultStatisticsService) {
            DefaultStatisticsService myServices = (DefaultStatisticsService) m_service;
            // The flag goes unchanged to setSuspending. With no service, or with a service of
            // another type, the call is ignored.
            myServices.setSuspending(isContinue);
        }
    }


    // Sugo埋点
    public static void onSugoEvent(String page_name, String event_type, String event_name, String eventValue,
                                   String eventValueType) {

        // Android's JSONObject.put removes the mapping when the value is null, so a null argument
        // leaves that key out of the properties.
        JSONObject obj = new JSONObject();
        try {
            obj.put("page_name", page_name);
            obj.put("event_type", event_type);
            obj.put("event_name", event_name);
            obj.put("EventValue", eventValue);
            obj.put("EventValueType", eventValueType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event name is sent both as the tracked name and inside the properties.
        onSugoEvent(event_name, obj);
    }

    /**
     * 统一封装sugo埋点上报
     *
     * @param event_name 事件名
     * @param obj        事件属性
     */

    public static void onSugoEvent(String event_name, JSONObject obj) {
        try {
            // Uses the application-wide context, so callers need not pass one. Any exception from
            // tracking is printed and swallowed so that it does not reach the caller.
            SugoAPI sugo = SugoAPI.getInstance(BupmApplication.application);

            sugo.track(event_name, obj);

            // In xUtils debug mode the properties are logged twice.
            if(x.isDebug()){
                Log.e("sugo", "------------------sugo 埋点-----------------"+obj.toString());
                Log.e("sugo",obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onEvent(String pageName, String category, String action, String label, Map<String, String> map) {
        // Every argument is ignored; the call only writes a debug log line.
        LogUtil.d( "cat====" +"<---------------------------Cat onEvent 记录-----------已经废弃---------------->");
    }

    public static void onPause(Context context) {
        // Both lifecycle hooks forward to the statistics service and do nothing before
        // initUserBehavior or after close.
        if (m_service != null)
            m_service.onPause(context);
    }

    public static void onResume(Context context) {
        if (m_service != null)
            m_service.onResume(context);
    }


    public static void onH5CatCrashed(final String platform, final String cat, final String crashReason) {
        // With crash reporting off, nothing is logged or initialized. Otherwise handleException
        // runs in a background AsyncTask, off the calling thread.
        if (!isCrashReportOn())
            return;

        LogUtil.d("<---------------------------Cat Crashed 记录--------------------------->");
        LogUtil.d("cat---> " + cat);
        LogUtil.d("crashReason---> " + crashReason);

        initCrashLog(BupmApplication.application);

        new AsyncTask<Void, Void, Void>() {
            @Override

            protected Void doInBackground(Void... params) {
                CrashReportHelper.handleException(platform, cat, crashReason);
                return null;
            }
        }.execute();
    }

    public static String getDpid() {
        // Returns the cached value at once, even when it is empty; an empty value only starts a
        // background fetch. A first call can therefore return empty, while a later call gets the
        // stored dpid.
        String dpid = TelleniaPreferenceManager.instance().getDpid(BupmApplication.application);
        if (TextUtils.isEmpty(dpid)) {
            syncDpid();
        }

        return dpid;
    }

    public static void syncDpid() {
        // getDpidFromServer does network I/O, so it runs in doInBackground. Each call starts its
        // own task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getDpidFromServer();
                return null;
            }
        }.execute();
    }

    /**
     * Reads one byte at a time until read returns -1, then decodes the bytes with
     * ByteArrayOutputStream.toString, which uses the platform default charset. The stream is left
     * open for the caller to close.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = -1;
        while ((i = in.read()) != -1) {
            out.write(i);
        }
        return out.toString();
    }

    public static void pv3(long time, String currentPage, int currentPageRspContentSize, int pageLoadFlag, int errCd, int startLoadAct, int loadOverAct, int perform, String pvMap) {
        // With monitoring off, the method returns before getMonitor, so this call creates no
        // monitor. Exceptions from the monitor are printed and swallowed.
        if (!isMonitorOn())
            return;
        try {
            DefaultMonitorService defaultMonitorService = getMonitor();
            defaultMonitorService.pv3(time, currentPage, currentPageRspContentSize, pageLoadFlag, errCd, startLoadAct, loadOverAct, perform, pvMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short form for one network request. code becomes errCd, the two byte counts become
     * startLoadAct and loadOverAct, and count becomes perform; time, content size and page flag
     * are zero.
     */
    public static void pv3(String url, int code, int bytes, int bytes1, int count) {
        if (!isMonitorOn())
            return;
        try {
            DefaultMonitorService defaultMonitorService = getMonitor();
            defaultMonitorService.pv3(0, url, 0, 0, code, bytes, bytes1, count, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void monitorH5(long time, String currentPage, int currentPageRspContentSize, int pageLoadFlag, int errCd, int startLoadAct, int loadOverAct, int perform, String pvMap) {
        // Same gate and arguments as the long pv3, but the data goes to pv3_h5 instead.
        if (!isMonitorOn())
            return;
        try {
            DefaultMonitorService defaultMonitorService = getMonitor();
            defaultMonitorService.pv3_h5(time, currentPage, currentPageRspContentSize, pageLoadFlag, errCd, startLoadAct, loadOverAct, perform, pvMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void getDpidFromServer() {
        Context app = BupmApplication.application;


        String CAT_DPID_URL = AppConstants.CAT_dpid;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String imeiFromSystem = null;
        // An exception from getDeviceId, such as a SecurityException when the phone-state
        // permission is missing, is treated as an empty id.
        try {
            imeiFromSystem = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            imeiFromSystem = "";
        }
        JSONObject objParam = new JSONObject();
        try {
            // The body carries imei when the system returns a non-empty device id; otherwise it
            // carries uuid from DeviceUtils.
            if (!TextUtils.isEmpty(imeiFromSystem)) {
                objParam.put("imei", imeiFromSystem);
            } else {
                objParam.put("uuid", DeviceUtils.getUniqueID(app));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String postDataAll = objParam.toString();
        try {
            URL requestUrl = new URL(CAT_DPID_URL);


            // The opened connection passes through URLConnectionInstrumentation.openConnection
            // before it is cast to HttpURLConnection.
            HttpURLConnection urlConnection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(requestUrl.openConnection());

            urlConnection.addRequestProperty("Accept", "application/json");
            urlConnection.addRequestProperty("Content-Type", "application/json");

            urlConnection.setDoInput(true);

            urlConnection.setDoOutput(true);

            // CAT_UPLOAD_INTERVAL * 2 gives 30000 ms for both the connect and the read timeout.
            urlConnection.setConnectTimeout(CAT_UPLOAD_INTERVAL * 2);

            urlConnection.setReadTimeout(CAT_UPLOAD_INTERVAL * 2);

            urlConnection.setRequestMethod("POST");


            // The JSON body is written as UTF-8 and the stream is closed before getResponseCode,
            // which sends the request and waits for the reply.
            final BufferedOutputStream printout = new BufferedOutputStream(urlConnection.getOutputStream());
            printout.write(postDataAll.getBytes("UTF-8"));
            printout.flush();
            printout.close();


            int code = urlConnection.getResponseCode();
            // Responses other than 200 are dropped. In a 200 reply, only a code string of "0"
            // leads to saving, and a missing dpid field is saved as an empty string.
            if (code == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = urlConnection.getInputStream();

                String result = inputStream2String(inputStream);

                JSONObject resultObj = new JSONObject(result);
                Log.d("cat", "获取到dpid" + resultObj.toString());


                String code1 = resultObj.optString("code");
                if ("0".equals(code1)) {
                    String dpid = resultObj.optString("dpid");
                    TelleniaPreferenceManager.instance().saveDpid(app, dpid);
                }
                inputStream.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isCrashReportOn() {
        return cat_crash_status == CAT_STATUS_ON ? true : false;
    }

    public static boolean isMonitorOn() {
        return cat_monitor_status == CAT_STATUS_ON ? true : false;
    }

    /**
     * Returns true when the stored status equals CAT_STATUS_ON; enableFunction passes its
     * negation to pauseStatistics.
     */
    public static boolean isStatisticsOn() {
        return cat_statistics_status == CAT_STATUS_ON ? true : false;
    }


    /**
     * Filled lazily by getMonitor and then reused by every monitor call.
     */
    private static DefaultMonitorService defaultMonitor;

    public static DefaultMonitorService getMonitor() {
        if (defaultMonitor == null) {
            defaultMonitor = DefaultMonitorService.getIntance(BupmApplication.application);
        }

        return defaultMonitor;
    }

    /**
     * 设置各模块开关（0:关闭、1:全开）
     *
     * @param statistic     0:关闭、1:全开
     * @param crash         0:关闭、1:全开
     * @param networkMonitor 0:关闭、1:全开
     */
    public static void enableFunction(int statistic, int crash, int networkMonitor) {
        Log.e("cat", "enableFunction (int statistic, int crash, int monitor) --> " + String.format("(%s, %s, %s)", statistic, crash, networkMonitor));


        // The ints are stored as given. For example, enableFunction(1, 0, 2) leaves statistics on
        // but turns crash reporting and monitoring off, since only 1 counts as on.
        cat_crash_status = crash;
        cat_monitor_status = networkMonitor;
        cat_statistics_status = statistic;

        // Only the statistics switch needs an immediate call. The crash and monitor switches are
        // read by their gated methods on each call.
        CatTool.pauseStatistics(!isStatisticsOn());
    }

    /**
     * H5调用的cat埋点接口
     *
     * @param cat 埋点数据
     */
    public static void onCatAnalytics(JSONObject cat) {
        if (cat != null) {
            try {
                String category = cat.optString("category");
                String action = cat.optString("action");
                String label = cat.optString("label");
                String value = cat.optString("value");

                Map<String, String> map = new HashMap<String, String>();
                // extras is a flat array of alternating keys and values, so ["a","1","b","2"]
                // gives {a=1, b=2}; i advances twice per pair.
                JSONArray array = cat.optJSONArray("extras");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        String key = array.optString(i);
                        // With an odd length, the last key has no value and is dropped. A repeated
                        // key keeps its last value.
                        if (++i < length) {    //先执行自增，再拿下标取值
                            String val = array.optString(i);
                            map.put(key, val);
                        }
                    }
                }

                Log.d("cat", "<===========================H5调用cat埋点接口===========================>");

                // category, action, label and value fill onEvent's pageName, category, action and
                // label parameters in that order, and the extras map becomes its map.
                CatTool.onEvent(category, action, label, value, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络请求性能，这里使用pv3_h5接口
     * @param cat 监控数据
     */
    public static void onCatMonitor(JSONObject cat) {
        if (cat != null) {
            try {


                // Missing keys read as an empty string or 0, so an object without url still
                // produces a record with an empty page.
                String url = cat.optString("url");
                int http = cat.optInt("code");
                int requestSize = cat.optInt("requestBytes");
                int responseSize = cat.optInt("responseBytes");
                int time = cat.optInt("responseTime");

                // The values land in monitorH5 as errCd, startLoadAct, loadOverAct and perform,
                // with time, content size and page flag zeroed, the same layout the short pv3
                // uses.
                CatTool.monitorH5(0, url, 0, 0, http, requestSize, responseSize, time, "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onNativeCatCrashed(final String cat, final String crashReason) {
        // Native crashes take the H5 path with the platform fixed to android.
        onH5CatCrashed("android", cat, crashReason);
    }

    public static final int RESP_CODE_UNKNOWN = -1;          // 未知错误
    public static final int RESP_CODE_IO = -10;     //本地client内部错误
    public static final int RESP_CODE_KICK_OUT = 302;          // 重定向
    public static final int RESP_CODE_DATA_OVER_TIME = -103;      //请求超时
    public static final int RESP_CODE_NETWORK_NOT_OPEN = -100;   //您的网络没有打开

    public static final int RESP_CODE_DATA_FORMAT_ERROR = -107;      //数据格式错误
    public static final int RESP_CODE_DATA_SERVER_NO_SERVICE = -111;
    public static final int RESP_CODE_DATA_INTERNET_SERVICE = -110;
    public static final int RESP_CODE_DATA_SERVER_UNKNOWN = -114;   // 服务器未知错误

    public static void initDefaultParams(Context context){
        // Registers a fixed app_name and the stored user account as UserID as Sugo super
        // properties.
        SugoAPI sugo = SugoAPI.getInstance(context);


        JSONObject obj = new JSONObject();
        try {
            obj.put("app_name", "无限极中国APP");
            String ss = TelleniaPreferenceManager.instance().getUserAccount(context);
            String s = ss;
            obj.put("UserID", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sugo.registerSuperProperties(obj);

    }

    public static void reInitDefaulUserId(Context context){
        SugoAPI sugo = SugoAPI.getInstance(context);
        JSONObject obj = new JSONObject();
        try {
            String ss = LoginWidget.getAccessToken();
            // UserID becomes empty while LoginWidget has no access token, and the stored account
            // once a token exists.
            if(TextUtils.isEmpty(ss)){
                ss = "";
            }else{
                ss = TelleniaPreferenceManager.instance().getUserAccount(context);
            }
            String s = ss;
            obj.put("UserID", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sugo.registerSuperProperties(obj);
    }

    public static void reInitLoginSessionId(Context context, String loginSessionId) {
        // An empty id is ignored, so any loginSessionId registered earlier stays in place.
        if (TextUtils.isEmpty(loginSessionId)) {
            return;
        }
        SugoAPI sugo = SugoAPI.getInstance(context);
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginSessionId", loginSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sugo.registerSuperProperties(obj);
    }

    public static String getLoginSessionId(Context context){
        SugoAPI sugo = SugoAPI.getInstance(context);
        JSONObject jsonObject = sugo.getSuperProperties();
        // Returns null when there are no super properties or no loginSessionId key, because
        // getString throws for a missing key and the catch falls through.
        if(jsonObject != null){
            try {
                return jsonObject.getString("loginSessionId");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void unReInitLoginSessionId(Context context, String loginSessionId){
        // An empty argument returns without unregistering anything.
        if (TextUtils.isEmpty(loginSessionId)) {
            return;
        }
        SugoAPI sugo = SugoAPI.getInstance(context);
        // The loginSessionId property is removed; the argument is not compared with its value.
        sugo.unregisterSuperProperty("loginSessionId");
    }

}
