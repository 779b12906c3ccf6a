/*
 * Builds a device identifier and reads the app's version and package details. getUniqueID joins
 * several hardware and system values into one string, hashes it with MD5 and keeps 16 uppercase
 * hex characters, falling back to a stored or newly saved UUID when the result is empty. The other
 * methods are independent helpers: a dip-to-pixel conversion, a short Android version summary, and
 * PackageManager lookups that return null when the app's own package cannot be found.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tellenia.bupm.common.TelleniaPreferenceManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class DeviceUtils {

    /**
     * Multiplies by the screen density and adds 0.5f so that a caller truncating to int rounds to
     * the nearest pixel: with density 1.5 and 3 dip, 4.5 + 0.5 gives 5.0, which casts to 5.
     */
    public static float dip2px(Context context, int dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return dipValue * density + 0.5f;
    }


    /**
     * 由IMEI、系统信息、Android ID、MAC地址和蓝牙地址拼接后取MD5，返回大写十六进制的后16位。
     * 结果为空时使用已保存的推送设备ID，若也为空则生成UUID并保存。
     */
    public static String getUniqueID(Context context) {

        String uniqueID = "";
        String imei = "";
        String androidID = "";
        String MACAddress = "";
        String bluetoothAddress = "";

        TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        /**
         * IMEI: 移动设备ID
         */
        try {
            // Any exception here is printed and leaves imei as the empty string. The
            // build-property digits computed next are "35" followed by the last digit of each of
            // 13 Build field lengths, so a 6-letter BRAND contributes 6.
            imei = localTelephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }


        /**
         * Android系统信息：各项Build属性长度的个位数拼接
         */
        String android_sys_info = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length()
                % 10;


        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        WifiManager wm_wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The MAC comes from the current Wi-Fi connection info.
        WifiInfo wifiInfo = wm_wifi.getConnectionInfo();
        MACAddress = wifiInfo.getMacAddress();


        /*通过反射获取蓝牙地址*/
        try {
            String BLUETOOTH_ADAPTER = "android.bluetooth.BluetoothAdapter";
            Class bluetoothAdapterClass = Class.forName(BLUETOOTH_ADAPTER);//通过类名字符串加载类
            // getDefaultAdapter is static, so it is invoked with a null receiver.
            Object bluetoothAdapter = ReflectUtils.invoke(bluetoothAdapterClass, null, "getDefaultAdapter",  new Class[0], new Object[0]);//通过反射调用getDefaultAdapter获取适配器对象
            // A null adapter or any reflection exception leaves bluetoothAddress as the empty
            // string.
            if (bluetoothAdapter != null) {
                bluetoothAddress = (String) ReflectUtils.invoke(bluetoothAdapter, "getAddress", new Class[0], new Object[0]);//通过反射获取蓝牙地址
            }
        } catch (Exception e) {
            LogUtil.e("getUniqueID 获取蓝牙异常：" + e.getMessage());
        }

        // String concatenation turns any null component into the text "null", so the hash input
        // still has a fixed order of parts.
        String androidDeviceId = imei + android_sys_info + androidID + MACAddress + bluetoothAddress;
        MessageDigest localMessageDigest = null;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("getUniqueID 获取MessageDigest异常：" + e.getMessage());
        }
        localMessageDigest.update(androidDeviceId.getBytes(), 0, androidDeviceId.length());
        byte[] arrayOfByte = localMessageDigest.digest();
        String id = new String();
        // Each signed byte is masked to 0..255 and values up to 15 get a leading zero, so every
        // byte yields exactly two hex characters: byte 10 gives "0a" and byte -1 gives "ff". The
        // 16 MD5 bytes therefore make 32 characters.
        for (int i = 0; i < arrayOfByte.length; i++) {
            int j = arrayOfByte[i] & 0xFF;
            if (j <= 15)
                id += "0";
            id += Integer.toHexString(j);
        }
        // With 32 characters, substring(16) keeps the last 16 as the identifier.
        if (id.toUpperCase().length() >= 32) {
            uniqueID = id.toUpperCase().substring(16);
        } else {
            uniqueID = id.toUpperCase();
        }

        if(TextUtils.isEmpty(uniqueID)){
            String timeStamp = TelleniaPreferenceManager.instance().getPushDeviceId(context);
            if(TextUtils.isEmpty(timeStamp)) {
                timeStamp = UUID.randomUUID().toString();
                // Saving the generated UUID makes later calls on this path return the same value
                // instead of a new random one.
                TelleniaPreferenceManager.instance().savePushDeviceId(context, timeStamp);
            }
            uniqueID = timeStamp;
        }
        return uniqueID;
    }


    /*获取设备系统信息*/
    public static String getDeviceSystemInfo(Context context) {
        StringBuilder sb = new StringBuilder();

        // Produces text such as "android_version:10 android_sdk_version:29".
        sb.append("android_version:")
          .append(Build.VERSION.RELEASE)
          .append(" ")
          .append("android_sdk_version:")
          .append(Build.VERSION.SDK_INT);

        return sb.toString();
    }

    /**
     * 获取版本名
     */
    public static final String getVersionName(Context context) {

        // Stays null if the package lookup throws NameNotFoundException.
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }


    /**
     * 获取包名
     */
    public static final String getPackageName(Context context) {

        // Stays null if the package lookup throws NameNotFoundException.
        String packagename = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            packagename = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packagename;
    }


}
