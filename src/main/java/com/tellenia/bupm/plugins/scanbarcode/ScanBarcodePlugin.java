package com.tellenia.bupm.plugins.scanbarcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.activity.CaptureActivity;
import com.m.cenarius.utils.ToastUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 扫码插件（Plugin 把 "scanBarcode" 交给它）：取得相机权限后打开扫码页 CaptureActivity，
 * 扫到的内容（结果 Intent 的 "result"）作为字符串回给页面；取消或没有扫到时回 error。
 */
public class ScanBarcodePlugin extends CordovaPlugin {

    public static final int REQUEST_SCAN_BARCODE = 0x5CA;

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("scanBarcode".equals(action)) {
            this.callbackContext = callbackContext;
            requestCameraAndScan();
            return true;
        }
        return false;
    }

    private void requestCameraAndScan() {
        final Activity activity = cordova.getActivity();
        String[] permissions = {Manifest.permission.CAMERA};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        cordova.startActivityForResult(ScanBarcodePlugin.this, intent, REQUEST_SCAN_BARCODE);
                    }
                });
            }

            @Override
            public void onDenied(String permission) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, "摄像头权限被禁止，请到手机设置→权限管理→选择允许调用摄像头权限");
                    }
                });
                if (callbackContext != null) {
                    callbackContext.error("permission denied");
                    callbackContext = null;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SCAN_BARCODE || callbackContext == null) {
            return;
        }
        String result = intent == null ? null : intent.getStringExtra("result");
        if (resultCode == Activity.RESULT_OK && result != null) {
            callbackContext.success(result);
        } else {
            callbackContext.error("cancelled");
        }
        callbackContext = null;
    }
}
