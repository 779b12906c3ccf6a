/*
 * Reads device and app facts from Android services. getUniqueID mixes several hardware and system
 * identifiers into an MD5 hash and keeps 16 hex characters of it. If that result fails validation,
 * it falls back to a device id saved in TelleniaPreferenceManager or to a new random UUID. The
 * other helpers convert dp to pixels and report OS, SDK, app version and package name strings.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.TextUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

/**
 * @描述 设备工具类
 */

public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * dip 转 px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static float dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so that a later cast to int rounds to the nearest value; e.g. 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0. The result itself is still a float.
        return dpValue * scale + 0.5f;
    }

    /**
     * 获取设备信息，deviceId
     *
     * @param mContext
     * @return uid
     */
    public static String getUniqueID(Context mContext) {

        String m_szDevIDShort = "";
        String m_szLongID = "";
        String m_szAndroidID = "";
        String m_szWLANMAC = "";
        String m_szBTMAC = "";
        String m_szUniqueID = "";

        //通过TelephonyManager获取DEVICE_ID
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A failure here is printed and leaves the empty default.
            m_szLongID = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //通过硬件信息获取设备号
        m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        //android ID
        m_szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        //获取WLAN MAC地址
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

        //获取蓝牙MAC 地址
        BluetoothAdapter mAdapter = null;
        try {
            Class<?> clazzAdapter = Class.forName("android.bluetooth.BluetoothAdapter");
            // getDefaultAdapter is static, so the instance argument is null; ReflectUtil returns
            // null on any failure, which leaves mAdapter null and skips the address.
            mAdapter = (BluetoothAdapter) ReflectUtil.invoke(clazzAdapter, null, "getDefaultAdapter", new Class[]{}, new Object[]{});
            if (mAdapter != null) {
                m_szBTMAC = (String) ReflectUtil.invoke(mAdapter, "getAddress", new Class[]{}, new Object[]{});
            }
        } catch (Exception e) {
            LogUtil.e("getUniqueID 获取蓝牙异常：" + e.getMessage());
        }

        // Any part that came back null is joined as the text "null", so it still adds to the hash
        // input.
        String m_szLongID_value = m_szLongID + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("getUniqueID 获取MessageDigest异常：" + e.getMessage());
        }
        md5.update(m_szLongID_value.getBytes(), 0, m_szLongID_value.length());
        byte bytes[] = md5.digest();

        String tmp = new String();
        for (int i = 0; i < bytes.length; i++) {
            // Masks each byte to 0..255; values up to 0xF get a leading zero so every byte gives
            // exactly two hex characters, which makes 32 for the 16-byte MD5 digest.
            int n = bytes[i] & 0xFF;
            if (n <= 0xF)
                tmp += "0";
            tmp += Integer.toHexString(n);
        }

        // With 32 characters this keeps the upper-cased last 16, indexes 16 to 31.
        if (tmp.toUpperCase().length() >= 32) {
            m_szUniqueID = tmp.toUpperCase().substring(16);
        } else {
            m_szUniqueID = tmp.toUpperCase();
        }

        // If the hash string fails TextUtil.isValidate, a push device id saved earlier is used;
        // only when that also fails is a random UUID made and saved, so later calls return the
        // same value.
        if (!TextUtil.isValidate(m_szUniqueID)) {
            m_szUniqueID = TelleniaPreferenceManager.instance().getPushDeviceId(mContext);
            if(!TextUtil.isValidate(m_szUniqueID)){
                m_szUniqueID = UUID.randomUUID().toString();
                TelleniaPreferenceManager.instance().savePushDeviceId(mContext, m_szUniqueID);
            }
        }

        return m_szUniqueID;
    }

    /**
     * 获取设备操作系统版本号与SDK版本号
     *
     * @return
     */
    public static String getDeviceSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String androidSDKVersion = "" + android.os.Build.VERSION.SDK_INT;
        // The result has the form android_version:<release> android_sdk_version:<API level>.
        sb.append("android_version:").append(androidVersion)
                .append(" ")
                .append("android_sdk_version:")
                .append(androidSDKVersion);
        return sb.toString();
    }

    /**
     * 获取客户端版本号
     *
     * @param context
     * @return
     */
    public static final String getVersionName(Context context) {
        String version = null;
        try {
            // Returns null when the package manager can't find this app's own package.
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = manager.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static final String getPackageName(Context context) {
        String packageName = null;
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = manager.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }


}
