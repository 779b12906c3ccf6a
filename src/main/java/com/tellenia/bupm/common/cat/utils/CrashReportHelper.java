/*
 * Captures uncaught crashes and reported errors, writes them to files in app storage and uploads
 * them in the background. Loading the class installs CrashHandler as the default
 * uncaught-exception handler and keeps the previous handler so crashes can be passed on to it.
 * initialize must run once before any report is built, because it sets the Application, the data
 * source and the report files that the report paths read. Both report paths build a JSON object of
 * device and user fields. They store it in crash_report and a text form in crash_report.bak, then
 * call sendCrash, which reads crash_report back and posts it.
 */
package com.tellenia.bupm.common.cat.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.bupm.constants.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.renrerel.crashreport.http.CrashReportHttpService;
import org.renrerel.crashreport.init.BaseCrashReportData;

public class CrashReportHelper {
    /**
     * Provides user info, the debug flag and the schema history. It is set once by initialize and
     * read without a null check by both report paths.
     */
    private static BaseCrashReportData mCrashReportData;

    /**
     * Modified time of the out_of_memory marker found by initialize, in milliseconds. It is reset
     * to 0 as soon as initialize has checked it.
     */
    public static long lastOutOfMemoryMills = 0;

    /**
     * Daily cap used by isReportOn. Because the count starts at 1, up to 101 reports pass in one
     * window unless debug is on.
     */
    private static int MAX_CRASH_COUNT = 101;
    private static final String CRASH_PREFERENCES = "crash_preferences";
    /**
     * reportFile also serves as the initialized flag: initialize returns early once it is set, and
     * both report paths give up while it is null.
     */
    public static File reportFile;
    public static File reportBakFile;

    private static Application application;
    private static final String CRASH_URL = AppConstants.CAT_crash_url;
    private static final String DEBUG_CRASH_URL = AppConstants.CAT_crash_url;

    private static final String TAG = CrashReportHelper.class.getSimpleName();

    /**
     * Formats crashTime as year-month-day with 24-hour time, using the default locale.
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * This is the handler that was in place before this class loaded, or the one passed to
     * setDefaultUncaughtExceptionHandler. CrashHandler passes crashes on to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static final CrashHandler unknownCrashHandler = new CrashHandler();

    static {
        // Runs when the class loads, so crashes are captured from then on; the handler it replaces
        // is kept in defaultHandler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(unknownCrashHandler);
    }

    /**
     * 初始化
     */
    public static void initialize(Application context, BaseCrashReportData data) {
        // Only the first call takes effect, so later calls keep the first Application and data
        // source.
        if (reportFile != null)
            return;
        application = context;
        mCrashReportData = data;
        reportFile = new File(application.getFilesDir(), "crash_report");
        reportBakFile = new File(application.getFilesDir(), "crash_report.bak");
        // CrashHandler creates this marker when a crash has an OutOfMemoryError in its cause
        // chain. It is read and deleted here, so each marker is seen by one launch only.
        File out_of_memory = new File(reportFile.getParent(), "out_of_memory");
        if (out_of_memory.exists()) {
            lastOutOfMemoryMills = out_of_memory.lastModified();
            out_of_memory.delete();
        }
        // Shows a toast only in debug mode and only when the marker is under 10 seconds old. For
        // example, a marker modified at 1,000,000 ms triggers it if now is before 1,010,000 ms.
        if (lastOutOfMemoryMills + 10000 > System.currentTimeMillis() && mCrashReportData.getIsDebug()) {
            Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
        }
        lastOutOfMemoryMills = 0;

    }

    /**
     * Walks the cause chain looking for an OutOfMemoryError. The count is decremented after each
     * check, so at most 15 throwables are examined, the 15th being the last. The walk also stops
     * at a null cause or at a throwable that is its own cause.
     */
    private static boolean hasOutOfMemoryError(Throwable e) {
        if (e == null) {
            return false;
        }

        Throwable ta = e.getCause();
        int maxCount = 15;

        while (true) {
            if (e instanceof OutOfMemoryError) {
                return true;
            }

            if (ta == null || ta == e || --maxCount <= 0)
                return false;

            e = ta;
            ta = ta.getCause();
        }
    }

    /**
     * 是否有等待发送的错误日志
     * 
     * @return true表示有等待发送的错误日志
     */
    public static boolean isAvailable() {
        return reportFile != null && reportFile.exists();
    }

    /**
     * 获取等待发送的错误报告
     * 
     * @return 错误报告字符串
     */
    public static String getReport() {
        if (reportFile == null)
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(reportFile);
            // available() serves as the file size here. A report over 64000 bytes is not returned,
            // so it stays on disk unsent.
            if (fis.available() > 64000) {
                return null;
                // 太大无法发送
            }
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取等待发送的错误报告
     * 
     * @return 错误报告字符串
     */
    public static String getReportBak() {
        // Applies the same size rule as getReport to the plain-text copy, but also catches non-IO
        // exceptions and returns null for them.
        if (reportBakFile == null)
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(reportBakFile);
            if (fis.available() > 64000) {
                return null;
                // 太大无法发送
            }
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除错误报告
     * 
     * @return 是否删除成功
     */
    public static boolean deleteReport() {
        if (reportFile == null)
            return false;
        // Returns false when the file is missing or cannot be removed.
        return reportFile.delete();
    }

    /**
     * 发送错误报告
     */
    public static void sendCrash() {
        if (!isAvailable())
            return;
        // The file is read on the calling thread. An oversized or empty report therefore ends
        // here, before any upload thread starts.
        final String report = getReport(); 
        if (TextUtils.isEmpty(report))
            return;
        try{
        Log.i(TAG,report);
        }catch(Exception e){
            e.printStackTrace();
        }
        Thread t = new Thread("Send Crash Report") {
            public void run() {
                try {
                    // Posts the JSON report and blocks until the result is known. The file is
                    // deleted only on a true result, so a failed or thrown upload leaves
                    // crash_report on disk.
                    boolean response = CrashReportHttpService.execSync(CRASH_URL, report);
                    if (response) {
                        deleteReport();
                        Log.d(TAG, "Crash report send success");
                    } else {
                        Log.e(TAG, "Failed to send crash report");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to send crash report " + e);
                }
            };
        };
        t.start();
    }

    /**
     * 判断是否该发送日志
     * 
     * @return true表示该发送日志
     */
    public static boolean isReportOn() {
        // When CatTool has the switch off, the method returns false without touching the counters.
        if(!CatTool.isCrashReportOn())
            return false;
        SharedPreferences prefs = application.getSharedPreferences(
                CRASH_PREFERENCES, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long baseReportTime = prefs.getLong("baseReportTime", 0);
        int reportCount = prefs.getInt("reportCount", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // 一天内的上报次数有上限
        if (now - baseReportTime > 0
                && now - baseReportTime < 86400000L) {
            // Example in one window: the first report sets the count to 1, and each later report
            // passes while the stored count is below 101 and raises it. The 102nd report is
            // refused. Debug mode skips the cap but still counts.
            if (!mCrashReportData.getIsDebug() && reportCount >= MAX_CRASH_COUNT)
            {
                return false;
            }
            else
            {
                editor.putInt("reportCount", reportCount + 1);
                editor.apply();
                return true;
            }
        } else {
            // A new window counts the current report as its first.
            editor.putLong("baseReportTime", now);
            editor.putInt("reportCount", 1);
            editor.apply();
            return true;
        }

    }

    /**
     * 记录并发送非崩溃类的错误报告，crashtype为"h5"时按H5错误上报
     */
    public static void handleException(String crashtype, final String content, String crashReason)
    {
        final JSONObject userInfo;
        // A null result falls back to an empty object. The fields put below overwrite any fields
        // of the same name from getUserInfo.
        if(mCrashReportData.getUserInfo()==null){
            userInfo = new JSONObject();
        }else
        {
            userInfo = mCrashReportData.getUserInfo();
        }
        PrintWriter pw = null;
        PrintWriter filePw = null;
        PrintWriter filePwBak = null;
        StringWriter sw = null;
        try {
            // The cap is checked first, so an accepted call uses up one slot even if reportFile
            // then turns out to be null.
            if(!isReportOn())
                return;
            if(reportFile == null)
                return;
            userInfo.put("appId",""+AppConstants.CAT_appid);
            userInfo.put("debug", mCrashReportData.getIsDebug());
            userInfo.put("crashTime",fmt.format(new Date(System.currentTimeMillis())));
            userInfo.put("platVersion", android.os.Build.VERSION.RELEASE);
            userInfo.put("os-build", Build.VERSION.RELEASE);
            userInfo.put("appVersion", DeviceUtils.getVersionName(application));
            userInfo.put("deviceBrand", android.os.Build.BRAND);
            userInfo.put("deviceModel", android.os.Build.MODEL);
            userInfo.put("reason", content);
            if(!TextUtils.isEmpty(crashReason))
                userInfo.put("crashReason", crashReason);
            userInfo.put("device-fingerprint", android.os.Build.FINGERPRINT);
            // For H5 errors, both thread and platform are set to h5 instead of the calling
            // thread's name and android.
            if("h5".equals(crashtype)){
                userInfo.put("thread","h5");
                userInfo.put("platform", "h5");    
            }
            else
            {
                userInfo.put("thread",Thread.currentThread().getName());
                userInfo.put("platform", "android");    
            }
            String deviceID = DeviceUtils.getUniqueID(application);
            userInfo.put("deviceID", deviceID);
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            
            // A random UUID banner marks the start of each text report.
            pw.println("==============================="
                    + UUID.randomUUID().toString()
                    + "============================");
            // Every field present at this point, including those from getUserInfo, is written as
            // key=value. crashContent is added later, so it does not appear in its own text.
            Iterator it = userInfo.keys();
            while(it.hasNext())
            {
                String key = (String)it.next();
                pw.println(key+"="+userInfo.getString(key));
            }
            pw.println();
            pw.println(content);
            pw.println();
            pw.println();
            pw.println("Url Schema history full:");
            // A null schema history is printed as the word null.
            pw.println(mCrashReportData.getSchemas());
            // The JSON in crash_report thus carries the whole text report as crashContent, while
            // crash_report.bak holds only the text.
            userInfo.put("crashContent", sw.toString());
            // Opening the writers truncates the files, so each new report replaces the previous
            // contents of both files.
            filePw = new PrintWriter(reportFile, "utf-8");
            filePw.print(userInfo.toString());
            filePwBak = new PrintWriter(reportBakFile, "utf-8");
            filePwBak.print(sw.toString());
            
            // The report is flushed to its file first, because sendCrash reads it back from there.
            filePw.flush();
            sendCrash();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
            if (filePw != null) {
                filePw.close();
            }
            if (filePwBak != null) {
                filePwBak.close();
            }
        }
    }
    /**
     * Replaces the handler that CrashHandler passes crashes to. With null, crashes that are not
     * out-of-memory errors end after reporting with no further handler.
     */
    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        CrashReportHelper.defaultHandler = defaultHandler;
    }

    /**
     * 异常处理类
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Installed by the static block. It builds the same fields and files as the static
         * handleException, but uses the throwable's toString as reason and adds its stack trace to
         * the text.
         */
        @Override
            public final void uncaughtException(Thread t, Throwable e) {
                handleException(t, e);
            }

        private void handleException(Thread t, Throwable e) {
            final JSONObject userInfo;
            if(mCrashReportData.getUserInfo()==null){
                userInfo = new JSONObject();
            }else
            {
                userInfo = mCrashReportData.getUserInfo();
            }
            PrintWriter pw = null;
            PrintWriter filePw = null;
            PrintWriter filePwBak = null;
            StringWriter sw = null;
            boolean OOME = false;
            try{
                // When reporting is off or the class is not initialized, the crash goes straight
                // to the previous handler.
                if(!isReportOn()) {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                    return;
                }
                if(reportFile == null) {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                    return;
                }
                // The marker is written before the report, so the next launch's initialize can
                // detect the OOM even if building the report fails.
                OOME = hasOutOfMemoryError(e);
                if(OOME){
                    File out_of_memory = new File(reportFile.getParent(), "out_of_memory");
                    out_of_memory.delete();
                    out_of_memory.createNewFile();
                }                                    
                userInfo.put("appId",""+AppConstants.CAT_appid);
                userInfo.put("debug", mCrashReportData.getIsDebug());
                userInfo.put("crashTime",fmt.format(new Date(System.currentTimeMillis())));
                userInfo.put("platVersion", android.os.Build.VERSION.RELEASE);
                userInfo.put("os-build", Build.VERSION.RELEASE);
                userInfo.put("appVersion", DeviceUtils.getVersionName(application));
                userInfo.put("deviceBrand", android.os.Build.BRAND);
                userInfo.put("deviceModel", android.os.Build.MODEL);
                userInfo.put("reason", e.toString());
                userInfo.put("device-fingerprint", android.os.Build.FINGERPRINT);
                userInfo.put("thread", t.getName());
                userInfo.put("platform", "android");    

                String deviceID = DeviceUtils.getUniqueID(application);
                userInfo.put("deviceID", deviceID);
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                
            	pw.println("==============================="
                        + UUID.randomUUID().toString()
                        + "============================");
                Iterator it = userInfo.keys();
                while(it.hasNext())
                {
                    String key = (String)it.next();
                    pw.println(key+"="+userInfo.getString(key));
                }
                pw.println();
                // The full stack trace, including causes, goes into the text report between the
                // fields and the schema history.
                e.printStackTrace(pw);
                pw.println();
                pw.println();
                pw.println("Url Schema history full:");
                pw.println(mCrashReportData.getSchemas());
                userInfo.put("crashContent", sw.toString());
                filePw = new PrintWriter(reportFile, "utf-8");
                filePw.print(userInfo.toString());
                filePwBak = new PrintWriter(reportBakFile, "utf-8");
                filePwBak.print(sw.toString());
                filePw.flush();
                
                sendCrash();
            }catch(Throwable ee){
                ee.printStackTrace();
            }finally{
                if(sw!=null){
                    try{
                        sw.close();
                    }catch(IOException ioe){
                        
                        ioe.printStackTrace();
                    }
                }
                if(pw!=null){
                    pw.close();
                }
                if(filePw!=null){
                    filePw.close();
                }
                if(filePwBak!=null){
                    filePwBak.close();
                }
            }
            // After an out-of-memory error the process is killed at once instead of calling the
            // previous handler. Any other crash is passed on once reporting finishes or fails.
            if(OOME){
                    // 内存不足时直接结束进程
                    android.os.Process.killProcess(android.os.Process.myPid());
            }
            else {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }

        }

    }
}
