package com.tellenia.bupm.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用状态工具：前后台判断、无限极应用是否安装
 */
public class AppUtils {

    /** 无限极应用的包名 */
    private static final String BUPM_PACKAGE_NAME = "com.tellenia.bupm";

    /**
     * 判断本应用是否在前台（按任务栈顶的activity所属包名）
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        return topActivity != null && context.getPackageName().equals(topActivity.getPackageName());
    }

    /**
     * 判断本应用是否在前台（按进程的重要性）
     */
    public static boolean isRunningForeground2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getApplicationContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断无限极应用是否已安装
     */
    public static boolean isBupmInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(BUPM_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
