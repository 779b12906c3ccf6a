/*
 * Records reading-session log entries for the current user to a local file. setFileToPath turns
 * each entry into JSON through setLogValueToGetJson, appends it to the in-memory logContent and
 * rewrites the whole file through writeSdcard. killProcessRecord and recordRegisterTime bracket an
 * absence: the first stores a leave time and a flag in preferences, and the second logs a type "1"
 * entry when the absence ran longer than ten minutes. State lives in one shared instance from
 * getInstance until setNull drops it.
 */
package com.tellenia.eln.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.eln.bean.ElnLogFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

/**
 * 学习日志记录工具
 */
public class ElnUpLoadLogUtil {
    private static final String TAG = ElnUpLoadLogUtil.class.getSimpleName();
    private static ElnUpLoadLogUtil instance = null; //单例模式
    private String logPath = null;  //记日志文件存放本地目录
    private String logFileName = "tellenia.mln"; //记录日志的文件名
    private String logContent; //记录日志的内容
    public static final String IS_RECORD_REGISTER_TIME = "isRecordRegisterTime";
    public static final String SAVE_OUT_TIME = "saveOutTime";

    public interface OnUploadLogEvent {
        void onUpLoad(boolean isSuccess);
    }

    public ElnUpLoadLogUtil() {
        // The path is fixed when the instance is built, so BupmApplication.userBean must already
        // be set. The same user's folder is kept until setNull lets getInstance build a new
        // instance.
        logPath = ElnUrl.CACHE_FILE_PATH + BupmApplication.userBean.getUserId() + File.separator + "log" + File.separator;

    }

    public static ElnUpLoadLogUtil getInstance() {
        synchronized (ElnUpLoadLogUtil.class) {
            if (instance == null) {
                synchronized (ElnUpLoadLogUtil.class) {
                    if (instance == null) {
                        instance = new ElnUpLoadLogUtil();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 销毁单例方法
     */
    public void setNull() {
        // Dropping the instance also discards the logContent gathered so far, while the file
        // already written stays on disk.
        instance = null;
    }

    /**
     * 写入到SD卡
     */
    public void writeSdcard(String contentStr, String cachePath, String cacheFileName) {

        File dir = new File(cachePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        //文件
        File file = new File(dir, cacheFileName);
        FileOutputStream os = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            //write to sd
            os = new FileOutputStream(file);
            os.write(contentStr.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public String setLogValueToGetJson(String readType, String referred, long startTime, long endTime) {
        ElnLogFile elnLogFile = new ElnLogFile();
        elnLogFile.setUserId(BupmApplication.userBean.getUserId());
        // The session id is always "1", whatever the caller passes.
        elnLogFile.setSessionId("1");
        elnLogFile.setType(readType);
        elnLogFile.setObjId(referred);
        elnLogFile.setStartTime(startTime);
        elnLogFile.setEndTime(endTime);
        String json = new Gson().toJson(elnLogFile);
        LogUtil.d("setLogValueToGetJson: json--> " + json);
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        return json;
    }

    public void setFileToPath(String readType, String referred, long startTime, long endTime) {
        String jsonValue = setLogValueToGetJson(readType, referred, startTime, endTime);
        if (!TextUtils.isEmpty(logContent)) {
            // Entries are joined with commas and no enclosing brackets, so after two calls the
            // file holds {...},{...}.
            logContent = logContent + "," + jsonValue;
        } else {
            logContent = jsonValue;
        }
        LogUtil.d("setFileToPath: LOG_CONTENT--> " + logContent);
        writeSdcard(logContent, logPath, logFileName);
    }

    /**
     * 关闭这个进程保存离开时间
     */
    public void killProcessRecord(Context context) {
        ElnSharePreferenceUtils.setSettingLong(context, SAVE_OUT_TIME, System.currentTimeMillis());
        ElnSharePreferenceUtils.setPrefBoolean(context, IS_RECORD_REGISTER_TIME, true);
    }

    /**
     * 当activity再激活时判断离开时间是否超过了规定的时间
     */
    public void recordRegisterTime(Context context) {
        //是否记录过注册时间
        boolean isRecord = ElnSharePreferenceUtils.getPrefBoolean(context, IS_RECORD_REGISTER_TIME, false);
        long leaveTime = ElnSharePreferenceUtils.getPrefLong(context, SAVE_OUT_TIME, 0);
        // Elapsed time must exceed 600000 ms (10 minutes). For example, leaving at 1000 and
        // returning at 700000 gives 699000, which qualifies.
        boolean currentTime = (System.currentTimeMillis() - leaveTime) > (10 * 60 * 1000);

        if (isRecord) {
            // A leaveTime of 0 means no leave time was ever saved, so nothing is logged.
            if (currentTime && leaveTime != 0) {
                ElnUpLoadLogUtil.getInstance().setFileToPath("1", "", leaveTime, System.currentTimeMillis());
            }
        }
        // The flag is cleared whenever it was set, even when the absence was too short to log, so
        // each saved leave time is checked at most once.
        if(isRecord){
            ElnSharePreferenceUtils.setPrefBoolean(context, IS_RECORD_REGISTER_TIME, false);
        }
    }

}
