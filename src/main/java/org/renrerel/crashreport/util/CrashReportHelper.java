/*
 * Captures uncaught exceptions and messages passed to handleH5Exception, saves each as a crash
 * report in the app's files directory, and uploads it on a background thread. Loading the class
 * installs CrashHandler as the default uncaught exception handler and keeps the earlier handler to
 * chain to. initialize must then run once, because the handlers, isReportOn and the file methods
 * read the static application, report data and file fields it sets. Each report must pass the
 * daily quota in isReportOn. It is written as JSON to crash_report and as plain text to
 * crash_report.bak, and sendCrash deletes crash_report after a successful upload.
 */
package org.renrerel.crashreport.util;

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
    private static final String CRASH_URL = AppConstants.CAT_crash_url;
    private static final String DEBUG_CRASH_URL = AppConstants.CAT_crash_url;

    private static final String CRASH_PREFERENCES = "crash_preferences";

    private static BaseCrashReportData mCrashReportData;
    /**
     * Window cap used by isReportOn: with 11, at most 11 reports pass per 24-hour window, counting
     * the one that opens it, unless debug is on.
     */
    private static int MAX_CRASH_COUNT = 11;

    /**
     * 内存溢出的异常是小概率的，且很快发生，需要特殊处理
     */
    public static long lastOutOfMemoryMills = 0;

    private static Application application;
    private static final String TAG = CrashReportHelper.class.getSimpleName();
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Non-null only after initialize, so the other methods test it to see whether initialization
     * has happened.
     */
    public static File reportFile;
    public static File reportBakFile;
    /**
     * Read during class loading, before the static block below replaces the default, so it holds
     * the handler installed earlier; CrashHandler hands each crash without an OutOfMemoryError on
     * to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private static final CrashHandler unknownCrashHandler = new CrashHandler();

    static {
        Thread.setDefaultUncaughtExceptionHandler(unknownCrashHandler);
    }

    /**
     * Only the first call has any effect, because that call sets reportFile. It also consumes the
     * out_of_memory flag that CrashHandler leaves after an OutOfMemoryError, reading the flag's
     * modification time and then deleting it.
     */
    public static void initialize(Application application, BaseCrashReportData data) {
        if (reportFile != null) {
            return;
        }
        CrashReportHelper.application = application;
        CrashReportHelper.mCrashReportData = data;
        reportFile = new File(CrashReportHelper.application.getFilesDir(), "crash_report");
        reportBakFile = new File(CrashReportHelper.application.getFilesDir(), "crash_report.bak");
        File outOfMemoryFlagFile = new File(reportFile.getParent(), "out_of_memory");

        if (outOfMemoryFlagFile.exists()) {
            lastOutOfMemoryMills = outOfMemoryFlagFile.lastModified();
            outOfMemoryFlagFile.delete();
        }
        // Shows a low-memory toast, in debug only, when the flag is under 10 seconds old; e.g. a
        // flag time of 1,000,000 ms and a clock of 1,004,000 give 1,010,000 > 1,004,000, so the
        // toast shows.
        if (lastOutOfMemoryMills + 10 * 1000 > System.currentTimeMillis()) {
            if (mCrashReportData.getIsDebug()) {
                Toast.makeText(CrashReportHelper.application, "内存不足", Toast.LENGTH_LONG).show();
            }
        }

        lastOutOfMemoryMills = 0;
    }

    /**
     * Checks ex and then each cause in turn for an OutOfMemoryError. The walk stops at a null
     * cause, at a throwable that is its own cause, or after 15 throwables (ex plus 14 causes), so
     * a longer cycle in the chain cannot loop forever.
     */
    private static boolean hasOutOfMemoryError(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            int count = 0;
            Throwable ti = ex;
            Throwable t = ti.getCause();

            while (count < 15) {
                if (ti instanceof OutOfMemoryError) {
                    return true;
                }

                if ((t == null) || (t == ti)) {
                    break;
                }

                ti = t;
                t = t.getCause();
                count++;
            }
        }

        return false;
    }

    public static boolean isAvailable() {
        return (reportFile != null) && reportFile.exists();
    }

    /**
     * Returns the whole of crash_report as text in the platform charset. It returns null before
     * initialize, when available() reports more than 64000 bytes, or on an IOException.
     */
    public static String getReport() {
        if (reportFile == null) {
            return null;
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(reportFile);

            if (fis.available() > 64000) {
                return null;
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
     * Same as getReport but for crash_report.bak, except that any Exception, not only an
     * IOException, yields null.
     */
    public static String getReportBak() {
        if (reportBakFile == null) {
            return null;
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(reportBakFile);

            if (fis.available() > 64000) {
                return null;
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
     * Returns false before initialize or when the file was not deleted, which includes the case
     * where it is already gone.
     */
    public static boolean deleteReport() {
        if (reportFile == null) {
            return false;
        }

        return reportFile.delete();
    }

    /**
     * Acts only when crash_report exists and reads as non-empty text. The file is read on the
     * calling thread and uploaded on a new thread named "Send Crash Report", so the caller does
     * not wait for the network. The file is deleted only when the upload gets HTTP 200, so a
     * failed upload leaves it on disk.
     */
    public static void sendCrash() {
        if (!isAvailable()) {
            return;
        }
        final String report = getReport();
        Log.i(TAG, report);
        if (TextUtils.isEmpty(report)) {
            return;
        }

        new Thread("Send Crash Report") {
            @Override
            public void run() {
                try {
                    // The text dump inside crashContent holds the line debug=true when
                    // getIsDebug() was true, and that is what this test finds in the JSON text;
                    // otherwise CRASH_URL is used.
                    boolean success = CrashReportHttpService.execSync(report.contains("debug=true") ? DEBUG_CRASH_URL : CRASH_URL, report);
                    if (success) {
                        deleteReport();
                        Log.d(TAG, "Crash report send success");
                    } else {
                        Log.e(TAG, "Failed to send crash report");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to send crash report " + e);
                }
            }
        }.start();
    }

    /**
     * Rate-limits reports with a 24-hour window stored in crash_preferences: baseReportTime marks
     * the window start and reportCount counts the reports admitted in it. Each admitted call
     * raises the count, so call it only once per report, and only after initialize has set
     * application. Example: the first call sees baseReportTime 0, opens a window at the current
     * time with count 1 and passes. Calls within 24 hours raise the count to 11, and the next call
     * is refused unless debug is on. A call 24 hours or more later, or at or before the window
     * start, opens a new window.
     */
    public static boolean isReportOn() {

        if (!CatTool.isCrashReportOn()) {
            return false;
        }
        SharedPreferences pref = application.getSharedPreferences(CRASH_PREFERENCES, Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        long baseTime = pref.getLong("baseReportTime", 0);
        int currentCount = pref.getInt("reportCount", 0);
        SharedPreferences.Editor editor = pref.edit();
        long diffTime = currentTime - baseTime;
        if (diffTime > 0 && diffTime < 1000 * 60 * 60 * 24) {
            if (mCrashReportData.getIsDebug() || currentCount < MAX_CRASH_COUNT) {
                editor.putInt("reportCount", currentCount + 1);
                editor.apply();
                return true;
            }
            return false;
        } else {
            editor.putLong("baseReportTime", currentTime);
            editor.putInt("reportCount", 1);
            editor.apply();
            return true;
        }
    }

    /**
     * Reports a message string instead of a throwable, with the same fields and files as
     * CrashHandler.handleException. Here msg is both the reason and the dump body, thread and
     * platform are set to "h5", there is no out-of-memory check, and no handler is chained
     * afterwards.
     */
    public static void handleH5Exception(String msg) {
        JSONObject crashJson;
        if (mCrashReportData.getUserInfo() == null) {
            crashJson = new JSONObject();
        } else {
            crashJson = mCrashReportData.getUserInfo();
        }
        PrintWriter pw = null;
        PrintWriter crashWriter = null;
        PrintWriter mBakWriter = null;
        StringWriter sWriter = null;
        try {
            if (!isReportOn()) {
                return;
            }
            if (reportFile == null) {
                return;
            }
            crashJson.put("appId", "" + AppConstants.CAT_appid);
            crashJson.put("debug", mCrashReportData.getIsDebug());
            crashJson.put("crashTime", fmt.format(new Date(System.currentTimeMillis())));
            crashJson.put("platVersion", Build.VERSION.RELEASE);
            crashJson.put("os-build", Build.VERSION.RELEASE);
            crashJson.put("appVersion", DeviceUtils.getVersionName(application));
            crashJson.put("deviceBrand", Build.BRAND);
            crashJson.put("deviceModel", Build.MODEL);
            crashJson.put("reason", msg);
            crashJson.put("device-fingerprint", Build.FINGERPRINT);
            crashJson.put("thread", "h5");
            crashJson.put("platform", "h5");
            crashJson.put("deviceID", DeviceUtils.getUniqueID(application));

            String uuid = UUID.randomUUID().toString();

            sWriter = new StringWriter();
            pw = new PrintWriter(sWriter);
            pw.println("===============================" + uuid + "============================");
            // Dumps every field as key=value before crashContent is added, so the text copy never
            // contains itself.
            for (Iterator<String> iter = crashJson.keys(); iter.hasNext(); ) {
                String key = iter.next();
                pw.println(key + "=" + crashJson.getString(key));
            }

            pw.println();
            pw.println(msg);
            pw.println();
            pw.println();
            pw.println("Url Schema history full:");
            pw.println(mCrashReportData.getSchemas());

            // crash_report thus carries the fields plus the full text dump under crashContent,
            // while crash_report.bak gets only the text dump.
            crashJson.put("crashContent", sWriter.toString());
            // Opening a PrintWriter on the file creates or truncates it, so each report replaces
            // any unsent earlier one.
            crashWriter = new PrintWriter(reportFile, "utf-8");
            crashWriter.print(crashJson.toString());
            // The flush must come before sendCrash, which reads crash_report back from disk while
            // this writer stays open until the finally block.
            crashWriter.flush();

            mBakWriter = new PrintWriter(reportBakFile, "utf-8");
            mBakWriter.print(sWriter.toString());

            sendCrash();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (sWriter != null) {
                try {
                    sWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (pw != null) {
                pw.close();
            }

            if (crashWriter != null) {
                crashWriter.close();
            }

            if (mBakWriter != null) {
                mBakWriter.close();
            }
        }


    }


    /**
     * Replaces the handler that CrashHandler chains to; with null, a crash without an
     * OutOfMemoryError ends after reporting and no further handler is called.
     */
    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        CrashReportHelper.defaultHandler = defaultHandler;
    }

    /**
     * 捕获非常规异常(如Dalvik Exception等),生成错误日志文件
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread t, Throwable e) {
            handleException(t, e);
        }

        /**
         * Builds the same report as handleH5Exception from a thread and a throwable. It also
         * records an OutOfMemoryError found anywhere in the cause chain by leaving the
         * out_of_memory flag file, which initialize reads on the next start.
         */
        private void handleException(Thread t, Throwable ex) {
            JSONObject crashJson;
            if (mCrashReportData.getUserInfo() == null) {
                crashJson = new JSONObject();
            } else {
                crashJson = mCrashReportData.getUserInfo();
            }
            PrintWriter pw = null;
            PrintWriter bakWriter = null;
            PrintWriter crashWriter = null;
            StringWriter sWriter = null;
            boolean outOfMemory = false;
            try {
                if (!isReportOn()) {
                    return;
                }
                if (reportFile == null) {
                    return;
                }
                outOfMemory = hasOutOfMemoryError(ex);
                if (outOfMemory) {
                    File outOfMemoryFlagFile = new File(reportFile.getParent(), "out_of_memory");
                    // Deleting first makes createNewFile give the flag this crash's modification
                    // time, since createNewFile leaves an existing file untouched.
                    outOfMemoryFlagFile.delete();
                    outOfMemoryFlagFile.createNewFile();
                }

                crashJson.put("appId", "" + AppConstants.CAT_appid);
                crashJson.put("debug", mCrashReportData.getIsDebug());
                crashJson.put("crashTime", fmt.format(new Date(System.currentTimeMillis())));
                crashJson.put("platVersion", Build.VERSION.RELEASE);
                crashJson.put("os-build", Build.VERSION.RELEASE);
                crashJson.put("appVersion", DeviceUtils.getVersionName(application));
                crashJson.put("deviceBrand", Build.BRAND);
                crashJson.put("deviceModel", Build.MODEL);
                crashJson.put("reason", ex.toString());
                crashJson.put("device-fingerprint", Build.FINGERPRINT);
                crashJson.put("thread", t.getName());
                crashJson.put("platform", "android");
                crashJson.put("deviceID", DeviceUtils.getUniqueID(application));

                String uuid = UUID.randomUUID().toString();
                sWriter = new StringWriter();
                pw = new PrintWriter(sWriter);
                pw.println("===============================" + uuid + "============================");
                for (Iterator<String> iter = crashJson.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    pw.println(key + "=" + crashJson.getString(key));
                }

                pw.println();
                // The stack trace is the dump body, in the place where handleH5Exception prints
                // its message.
                ex.printStackTrace(pw);
                pw.println();
                pw.println();
                pw.println("Url Schema history full:");
                pw.println(mCrashReportData.getSchemas());

                crashJson.put("crashContent", sWriter.toString());
                crashWriter = new PrintWriter(reportFile, "utf-8");
                crashWriter.print(crashJson.toString());
                crashWriter.flush();

                bakWriter = new PrintWriter(reportBakFile, "utf-8");
                bakWriter.print(sWriter.toString());

                sendCrash();

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (sWriter != null) {
                    try {
                        sWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (pw != null) {
                    pw.close();
                }

                if (crashWriter != null) {
                    crashWriter.close();
                }

                if (bakWriter != null) {
                    bakWriter.close();
                }
                // Runs in finally, so it happens even when the report was refused or failed. An
                // OutOfMemoryError ends the process here. Any other crash, including one whose
                // report isReportOn refused before the out-of-memory check, goes to the previous
                // handler when one is set.
                if (outOfMemory) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, ex);
                    }
                }
            }
        }

    }
}
