package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息：公共参数里的设备ID、内核版本和厂商。
 */
public class SystemUtils {

    /**
     * 设备ID，与推送等处使用的设备唯一标识相同
     */
    public static String getDeviceID(Context context) {
        return DeviceUtils.getUniqueID(context);
    }

    /**
     * 内核版本，例如 "4.14.186-perf+"；取不到时为空串
     */
    public static String getFormattedKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    /**
     * 设备厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
