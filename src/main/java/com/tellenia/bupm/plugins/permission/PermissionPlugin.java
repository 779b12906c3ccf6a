package com.tellenia.bupm.plugins.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.apache.cordova.CordovaPlugin;

/**
 * 权限插件：权限被拒绝后，各处用它打开本应用的系统设置页，让用户手动开启权限。
 */
public class PermissionPlugin extends CordovaPlugin {

    /**
     * 本应用的"应用详情"系统设置页。调用方的 Context 可能不是 Activity，所以带 NEW_TASK。
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
