package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class VersionUtils {

    /**
     * @return 版本名，如 "3.2.1"；取不到时为null
     */
    public static String getVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    /**
     * @return 版本号；取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
