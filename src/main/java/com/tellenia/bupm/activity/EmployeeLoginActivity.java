package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.event.EmployeeRandomAccoutLoginEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工登录：工号和密码通过后，服务端给出可用的测试账号类型，交给
 * EmployeeTestAccoutSelectActivity 选择（"data"：账号类型的 JSON 数组）。选好的账号登录成功后
 * 本页随之关闭。
 */
public class EmployeeLoginActivity extends AbstractNetworkStateBaseActivity {

    private EditText jobNoEt;
    private EditText passwordEt;

    @Override
    protected int getResourceTitleById() {
        return R.layout.common_title;
    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_employee_login;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.employee_login_title);
        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        jobNoEt = (EditText) findViewById(R.id.et_job_no);
        passwordEt = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String jobNo = jobNoEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(jobNo)) {
            showToast(getString(R.string.employee_login_job_no_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.employee_login_password_empty));
            return;
        }
        showLoading("登录中...", false);
        CommonRequest.requestEmployeeLogin(this, jobNo, password, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optBoolean("success", false)) {
                        JSONArray accountTypes = json.optJSONArray("returnObject");
                        Intent intent = new Intent(EmployeeLoginActivity.this, EmployeeTestAccoutSelectActivity.class);
                        intent.putExtra("data", accountTypes == null ? "[]" : accountTypes.toString());
                        startActivity(intent);
                    } else {
                        String message = json.optString("exceptionMessage");
                        showToast(TextUtils.isEmpty(message) ? getString(R.string.employee_login_failed) : message);
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.employee_login_failed));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                showToast(getString(R.string.employee_login_failed));
            }
        });
    }

    /**
     * 选好的测试账号已登录
     */
    @Subscribe
    public void onEmployeeTestLogin(EmployeeRandomAccoutLoginEvent event) {
        finish();
    }
}
