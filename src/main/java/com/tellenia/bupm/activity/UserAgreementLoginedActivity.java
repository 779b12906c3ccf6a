/*
 * Shows a user, privacy or live agreement page, or a given URL, in a WebView and asks the user to
 * accept it. The static getIntent overloads put the preview flag, the document key and an optional
 * URL into extras. onCreate reads these extras, sets up the views and title, then loads the page.
 * The accept button starts disabled, and each finished page load starts a 6-second countdown that
 * keeps it disabled with the seconds shown, then enables it. Accepting sets RESULT_OK, sends the
 * agreement request and closes the screen when the request ends, whatever the outcome; in preview
 * mode the button is hidden.
 */
package com.tellenia.bupm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.m.cenarius.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class UserAgreementLoginedActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "UserAgreementActivity";
    private Button gbssAgress;
    private TextView gbssNoAgress;
    private RelativeLayout relate_back;
    private WebView cordovaWebView;
    private LinearLayout gbssUserLinear;
    private LinearLayout linearWebview;
    private TextView tvTitleName;
    private AgreementCountTimer agreementCountTimer;

    private boolean isPreview;
    /**
     * This default is kept only when the intent is null. Otherwise initExtra overwrites it with
     * the extra, which is null when that extra is missing, and null falls into the user-agreement
     * branch for both the title and the URL.
     */
    private String keyDiscern = "discern_user";//默认加载，用户协议,可根据传入的值加载相应的协议
    private String discernUrl;

    public static final String KEY_IS_PREVIEW = "key_is_preview";
    public static final String KEY_DISCERN = "key_discern";

    public static final String DISCERN_INDIVIDUAL = "discern_individual";//个人隐私协议
    public static final String DISCERN_USER = "discern_user";//用户协议
    public static final String DISCERN_LIVE_POLICY = "discern_live_policy";//直播协议
    /**
     * This constant is also the extra key for the URL override read in initExtra.
     */
    public static final String DISCERN_URL = "discern_url";

    public static Intent getIntent(Context context) {
        return getIntent(context,false,DISCERN_USER);
    }

    public static Intent getIntent(Context context, Boolean isPreview) {
        return getIntent(context,isPreview,DISCERN_USER);
    }

    /**
     * isPreview must be non-null, because it is unboxed when stored as a boolean extra.
     */
    public static Intent getIntent(Context context, Boolean isPreview,String keyDiscern) {
        Intent intent = new Intent(context, UserAgreementLoginedActivity.class);
        intent.putExtra(KEY_IS_PREVIEW, isPreview);
        intent.putExtra(KEY_DISCERN, keyDiscern);
        return intent;
    }

    public static Intent getIntent(Context context, String keyDiscern) {
        return getIntent(context,false,keyDiscern);
    }

    /**
     * The URL here, when non-empty, replaces the config lookup in init, while keyDiscern still
     * picks the title.
     */
    public static Intent getIntent(Context context, Boolean isPreview,String keyDiscern,String url) {
        Intent intent = new Intent(context, UserAgreementLoginedActivity.class);
        intent.putExtra(KEY_IS_PREVIEW, isPreview);
        intent.putExtra(KEY_DISCERN, keyDiscern);
        intent.putExtra(DISCERN_URL,url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement_logined);
        initExtra();
        initview();
        initEvent();
        init();
        CatTool.onEvent("用户协议","浏览",  "","" ,null);
    }

    private void initExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing preview flag defaults to false, so the accept button is shown.
            isPreview = intent.getBooleanExtra(KEY_IS_PREVIEW, false);
            keyDiscern = intent.getStringExtra(KEY_DISCERN);
            discernUrl = intent.getStringExtra(DISCERN_URL);
        }
    }

    private void initview() {
        gbssAgress = (Button) findViewById(R.id.gbss_user_btn_agree);
        gbssAgress.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        relate_back = (RelativeLayout) findViewById(R.id.relate_back);
        cordovaWebView = (WebView) findViewById(R.id.gbss_cordovaWebView);
        gbssUserLinear = (LinearLayout) findViewById(R.id.gbss_user_linear);
        linearWebview = (LinearLayout) findViewById(R.id.linear_webview);
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);

        // Any key other than the privacy and live keys, including null, gets the user-agreement
        // title.
        if (DISCERN_INDIVIDUAL.equals(keyDiscern)) {
            tvTitleName.setText(getString(R.string.greement2));
        } else if (DISCERN_LIVE_POLICY.equals(keyDiscern)) {
            tvTitleName.setText(getString(R.string.greement3));
        } else {
            tvTitleName.setText(getString(R.string.greement1));
        }

        getFilesDir().getAbsolutePath();

    }

    private void initEvent() {
        //webview禁止长按
        cordovaWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        gbssAgress.setOnClickListener(this);
        relate_back.setOnClickListener(this);
    }

    private void init() {
        WebSettings webSettings = cordovaWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The button is disabled before the page loads, so it cannot be tapped until a countdown
        // has run out.
        gbssAgress.setEnabled(false);
        gbssAgress.setText("同意并继续");
        String url;
        String temUrlKey = "";
        // An explicit URL takes priority; otherwise the key chooses which field of the business
        // config JSON to read.
        if (!TextUtils.isEmpty(discernUrl)) {
            url = discernUrl;
        } else {
            if (DISCERN_INDIVIDUAL.equals(keyDiscern)) {
                temUrlKey = "privacyPolicyUrl";
            } else if (DISCERN_LIVE_POLICY.equals(keyDiscern)) {
                temUrlKey = "LivePolicyUrl";
            } else {
                temUrlKey = "userAgreementUrl";
            }
            try {
                String configSystem = TelleniaPreferenceManager.instance().getBussinessConfig(this);
                String temUrl = new JSONObject(configSystem).optString(temUrlKey);
                // A value starting with "http" (https included) is used as is. Anything else,
                // including the empty string optString returns for a missing key, goes through
                // Utils.cnrsHtmlURL.
                if (temUrl.startsWith("http")) {
                    url = temUrl;
                } else {
                    url = Utils.cnrsHtmlURL(this, temUrl, null);
                }
            } catch (Exception e) {
                // Any failure, for example config that is not valid JSON, makes the view load an
                // empty URL.
                url = "";
                LogUtil.e(e.toString());
            }
        }
        cordovaWebView.loadUrl(url);
        // onPageFinished fires for every page that finishes, including links followed inside the
        // view. Each one shows the button bar after 300 ms and creates and starts a new 6-second
        // timer.
        cordovaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        gbssUserLinear.setVisibility(View.VISIBLE);
                    }
                }, 300);
                // 初始化计时器
                agreementCountTimer = new AgreementCountTimer(6000, 1000, UserAgreementLoginedActivity.this);
                // 启动计时器
                agreementCountTimer.start();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that mention mailto open an email chooser. Every other link is loaded in
                // this same WebView, and returning true tells the WebView the host took care of
                // it.
                if (isEmailUrlAndSend(url)){
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    private boolean isEmailUrlAndSend(String url){
        // contains, not startsWith, so "mailto:" anywhere in the URL matches. The chooser opens
        // only if some activity can handle the intent, yet the link counts as handled either way.
        if (url.contains("mailto:")){
            Intent email = new Intent(Intent.ACTION_SEND);
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            email.setType("plain/text");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(email, 0);
            if (activityList != null && activityList.size() != 0) {
                startActivity(Intent.createChooser(email, "发送邮件"));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gbss_user_btn_agree://同意并继续
                // The result is set before the request is sent, so the caller gets RESULT_OK even
                // if the request fails.
                setResult(RESULT_OK);
                CatTool.onSugoEvent("用户协议", "点击",  "已阅并同意","" , "" );
                showLoading();
                // The loading indicator stays up until onFinished, which runs after either success
                // or error, dismisses it and closes the screen.
                CommonRequest.requestAgreeAgreementInfo(UserAgreementLoginedActivity.this, new HttpCallback2() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissLoading();
                        finish();
                    }
                });
                break;
            case R.id.relate_back://返回键
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // The WebView is detached from linearWebview and cleared before destroy, and the field
            // is nulled so it is not used afterwards.
            if (cordovaWebView != null) {
                linearWebview.removeView(cordovaWebView);
                cordovaWebView.removeAllViews();
                cordovaWebView.destroy();
            }
            cordovaWebView = null;
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    // 计时器类
    static class AgreementCountTimer extends CountDownTimer {
        /**
         * A weak reference lets a timer that is still running not keep a closed activity alive;
         * once the activity is collected, the callbacks do nothing.
         */
        WeakReference<UserAgreementLoginedActivity> weakReference;
        public AgreementCountTimer(long millisInFuture, long countDownInterval, UserAgreementLoginedActivity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            // 计时完毕时触发
            UserAgreementLoginedActivity userAgreementActivity = weakReference.get();
            if(null != userAgreementActivity){
                // When the countdown ends, the button is enabled and the label loses its seconds
                // suffix.
                userAgreementActivity.gbssAgress.setEnabled(true);
                userAgreementActivity.gbssAgress.setText("同意并继续");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示
            UserAgreementLoginedActivity userAgreementActivity = weakReference.get();
            if(null != userAgreementActivity) {
                userAgreementActivity.gbssAgress.setEnabled(false);
                // The remaining milliseconds are rounded to whole seconds; for example, 5400 ms
                // shows as 5 and 5600 ms as 6.
                userAgreementActivity.gbssAgress.setText("同意并继续(" + Math.round((millisUntilFinished / 1000.0)) + ")");
            }
        }
    }

}
