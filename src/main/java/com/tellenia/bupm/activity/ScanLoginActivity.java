/*
 * Screen shown after a desktop login QR code is scanned. It reads the code's identifier from the
 * launching intent and reports the scan to the server at once, then waits for the user to confirm
 * or cancel. Confirming closes the screen only when the reply has both success and returnObject
 * true; an error shows a toast and keeps the screen open. Cancelling closes the screen whatever
 * the reply. The back key does nothing, so the screen is closed only from these request callbacks.
 */
package com.tellenia.bupm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.ScanLoginBiz;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.constants.AppConstants;
import com.m.cenarius.utils.ToastUtils;

import org.json.JSONObject;

public class ScanLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private String uuidStr;
    private ScanLoginBiz scanLoginBiz;

    private Button confirmLoginBtn;
    private Button cancelLoginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);

        // uuidStr is null when the extra is absent, and it is passed unchanged to all three
        // requests.
        uuidStr = getIntent().getStringExtra(AppConstants.SCAN_LOGIN_UUID);

        // One biz object serves the scan, confirm and cancel requests, and all of them are keyed
        // by the same uuidStr.
        scanLoginBiz = new ScanLoginBiz(this);
        // 告诉服务端二维码已被扫描（电脑端据此提示在手机上确认）
        scanLoginBiz.requestScanQrcode(uuidStr, new HttpCallback2());
        confirmLoginBtn = findViewById(R.id.confirmLoginBtn);
        cancelLoginBtn = findViewById(R.id.cancelLoginBtn);
        confirmLoginBtn.setOnClickListener(this);
        cancelLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //disable to exit activity
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, not by id; a click from any other view does nothing.
        if (v == confirmLoginBtn) {
            scanLoginBiz.requestScanLoginConfirm(uuidStr, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean gives false for a missing or non-boolean key. A reply such as
                        // {"success":true,"returnObject":false} therefore leaves the screen open
                        // and shows no message.
                        if (jsonObject.optBoolean("success")) {
                            if (jsonObject.optBoolean("returnObject")) {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON is only logged, and the screen stays open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The toast appears only when the request itself fails, not when the server
                    // answers with false flags.
                    ToastUtils.showToast(ScanLoginActivity.this.getApplicationContext(), "登录电脑端失败");
                }
            });
        } else if (v == cancelLoginBtn) {
            scanLoginBiz.requestScanLoginCancel(uuidStr, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("success")) {
                            jsonObject.optBoolean("returnObject");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish sits outside the try, so even an unparsable reply closes the screen.
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed cancel request also closes the screen, so leaving never depends on
                    // the server accepting the cancel.
                    finish();
                }
            });
        }
    }
}
