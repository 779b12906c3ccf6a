/*
 * Sends the scan-to-login requests for a scanned QR code. getUuid pulls the uuid pair out of the
 * scanned text, and each request method puts that pair into a parameter map for
 * CommonRequest.requestScanLogin, addressed to the scan, confirm or cancel endpoint.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.text.TextUtils;

import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.constants.AppConstants;
import com.m.cenarius.widget.LoginWidget;

import java.util.HashMap;

public class ScanLoginBiz {
    private Context context;

    public ScanLoginBiz(Context context) {
        this.context = context;
    }


    /**
     * Returns {"uuid", value} taken from the first "uuid=" onward, so "…?uuid=ab12" gives
     * {"uuid","ab12"}. Returns null for empty text, text without "uuid=", or a remainder that
     * splits into other than two parts, as with "uuid=ab12&t=1" or a bare "uuid=".
     */
    public String[] getUuid(String result) {
        if (TextUtils.isEmpty(result)) return null;
        int index = result.indexOf("uuid=");
        if (index < 0) return null;
        result = result.substring(index);
        String[] split = result.split("=");
        if (split.length == 2) {
            return split;
        }
        return null;
    }

    /**
     * 扫二维码
     */
    public void requestScanQrcode(String result, HttpCallback2 callback2) {
        String[] uuids = getUuid(result);
        // When no uuid is found, no request is sent and callback2 is never called.
        if (uuids != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(uuids[0], uuids[1]);
            requestScanQrcode(map, callback2);
        }
    }


    /**
     * 扫二维码
     */
    public void requestScanQrcode(HashMap<String, String> map, HttpCallback2 callback2) {
        CommonRequest.requestScanLogin(context, AppConstants.URL_QRCODELOGIN_SCANQRCODE, map, callback2);
    }


    /**
     * 确定登录
     */
    public void requestScanLoginConfirm(String result, HttpCallback2 callback2) {
        String[] uuids = getUuid(result);
        if (uuids != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(uuids[0], uuids[1]);
            // The confirm request also carries the current access token, sent as an empty string
            // when there is none.
            map.put("accessToken", TextUtils.isEmpty(LoginWidget.getAccessToken()) ? "" : LoginWidget.getAccessToken());
            CommonRequest.requestScanLogin(context, AppConstants.URL_QRCODELOGIN_ACKNOWLEDGEQRLOGIN, map, callback2);
        }
    }


    /**
     * 取消登录
     */
    public void requestScanLoginCancel(String result, HttpCallback2 callback2) {
        String[] uuids = getUuid(result);
        if (uuids != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(uuids[0], uuids[1]);
            CommonRequest.requestScanLogin(context, AppConstants.URL_QRCODELOGIN_CANCELQRLOGIN, map, callback2);
        }
    }

}
