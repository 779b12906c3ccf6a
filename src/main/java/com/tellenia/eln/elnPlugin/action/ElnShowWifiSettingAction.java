/*
 * Shows a one-time dialog that asks whether to download courses automatically on Wi-Fi. Both
 * buttons store the user's choice and set the first-open flag, so the dialog is not shown again.
 * The flag is read from shared preferences before the dialog is built.
 */
package com.tellenia.eln.elnPlugin.action;

import android.app.Activity;
import android.content.DialogInterface;

import com.tellenia.eln.dialog.ElnBaseDialog;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.elnPlugin.ElnPlugin;
import com.tellenia.eln.utils.ElnSharePreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 显示wifi设置提醒
 */
public class ElnShowWifiSettingAction implements ElnBasePluginAction{


    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception{
        // The flag defaults to false, so the dialog keeps appearing until one of its buttons has
        // been pressed.
        boolean isFirstOpenApk=ElnSharePreferenceUtils.getPrefBoolean(cordova.getActivity(), ElnPlugin.FIRST_OPEN_APK, false);
        if(!isFirstOpenApk){
            showDialog(cordova.getActivity());
        }
    }
    /** wifi自动下载设置提示框，两个按钮*/
    private void showDialog(final Activity mActivity) {
        final ElnBaseDialog dialogs = new ElnBaseDialog(mActivity);
        dialogs.setTitle("设置");
        // The dialog cannot be cancelled, so it closes only through a button, and each button
        // writes the flag.
        dialogs.setCancelable(false);
        dialogs.setMessage("开启wifi的自动下载课件后，在wifi的网络下会自动帮您下载课件，为你节省流量！");
        // Declining marks the first open as done and turns Wi-Fi auto-download off.
        dialogs.setButton1("暂不开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ElnSharePreferenceUtils.setPrefBoolean(mActivity,ElnPlugin.FIRST_OPEN_APK,true);
                ElnSharePreferenceUtils.setPrefBoolean(mActivity,ElnPlugin.SETTING_WIFI,false);
                dialogs.dismiss();
            }
        });

        // Accepting marks the first open as done and turns Wi-Fi auto-download on.
        dialogs.setButton2("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ElnSharePreferenceUtils.setPrefBoolean(mActivity,ElnPlugin.FIRST_OPEN_APK,true);
                ElnSharePreferenceUtils.setPrefBoolean(mActivity,ElnPlugin.SETTING_WIFI,true);
                dialogs.dismiss();
            }
        });

        dialogs.show();
    }
}
