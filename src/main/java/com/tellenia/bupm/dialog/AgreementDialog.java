/*
 * Shows a dialog with two tabs that load a user agreement page or a privacy policy page into a
 * WebView, plus cancel and agree buttons that dismiss it and pass the click on to listeners
 * supplied by the caller. onCreate inflates the layout, then initView binds the views and
 * configures the WebView, initData reads the business config JSON and loads the first page, and
 * initListener wires up the tab switches. Each tab's page address comes from the config entry
 * whose key is the tab's constant, and the current key is held in optString. Button texts and the
 * title flag are read only during onCreate, so their setters must run before the dialog is first
 * shown.
 */
package com.tellenia.bupm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.utils.StringUtils;
import com.m.cenarius.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class AgreementDialog extends Dialog  {
    private static final String TAG = AgreementDialog.class.getSimpleName();
    /**
     * These are config keys whose values give each tab's page address, and they also serve as the
     * tab identifiers stored in optString.
     */
    public static final String USER_AGREEMENT_URL ="userAgreementUrl";
    public static final String PRIVACY_POLICY_URL ="privacyPolicyUrl";
    /**
     * Holds the key of the tab currently shown and starts on the user agreement; the tab listeners
     * compare against it so that clicking the selected tab does nothing.
     */
    private String optString = USER_AGREEMENT_URL;
    private TextView btnCancel;
    /**
     * Defaults come from string resources, and getContext works here because field initializers
     * run after the Dialog constructor has set the context.
     */
    private String cancelText = getContext().getResources().getString(R.string.agreement_user_no_agree);
    private String registerText =  getContext().getResources().getString(R.string.agree_use_tx);
    private String titleText =  getContext().getResources().getString(R.string.agreement_update_tx);
    private String tips =  getContext().getResources().getString(R.string.agreement_agree_tx);
    private TextView txRegister;
    private TextView tvAgreementTips;
    private WebView wvAgreementText;
    private TextView tvIndividualAgreement;
    private TextView tvUserAgreement;
    private TextView tvTitle;
    /**
     * Stays null if reading or parsing the config failed, and in that case getAgreementUrlAndSet
     * loads nothing.
     */
    private JSONObject bussinessJson;
    private boolean isTitle = false;
    private ScrollView svContentLayout;
    private View.OnClickListener clickCancel ;

    public View.OnClickListener getClickCancel() {
        return clickCancel;
    }

    public void setClickCancel(View.OnClickListener clickCancel) {
        this.clickCancel = clickCancel;
    }

    public View.OnClickListener getClickRegister() {
        return clickRegister;
    }

    public void setClickRegister(View.OnClickListener clickRegister) {
        this.clickRegister = clickRegister;
    }

    /**
     * Called after the agree button has dismissed the dialog; it may be null.
     */
    private View.OnClickListener clickRegister ;
    public AgreementDialog(Context context) {
        super(context);
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initData sets their text and loads the
        // page, and before initListener attaches handlers to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Switching to the user agreement shows its indicator, hides the other one, swaps the
        // highlight colours, records the tab, loads its page and scrolls the content back to the
        // top.
        tvUserAgreement.setOnClickListener(v -> {
            if(!USER_AGREEMENT_URL.equals(optString)){
                v_user.setVisibility(View.VISIBLE);
                v_individual.setVisibility(View.INVISIBLE);
                tvIndividualAgreement.setBackgroundResource(0);
                tvUserAgreement.setTextColor(getContext().getResources().getColor(R.color.ui_red));
                tvIndividualAgreement.setTextColor(getContext().getResources().getColor(R.color.gbss_login_text_1));
                optString = USER_AGREEMENT_URL;
                getAgreementUrlAndSet(USER_AGREEMENT_URL);
                svContentLayout.scrollTo(0, 0);
            }
        });

        // This mirrors the user agreement handler for the privacy policy tab.
        tvIndividualAgreement.setOnClickListener(v -> {
            if(!PRIVACY_POLICY_URL.equals(optString)){
                v_user.setVisibility(View.INVISIBLE);
                v_individual.setVisibility(View.VISIBLE);
                tvUserAgreement.setBackgroundResource(0);
                tvUserAgreement.setTextColor(getContext().getResources().getColor(R.color.gbss_login_text_1));
                tvIndividualAgreement.setTextColor(getContext().getResources().getColor(R.color.ui_red));
                optString = PRIVACY_POLICY_URL;
                getAgreementUrlAndSet(PRIVACY_POLICY_URL);
                svContentLayout.scrollTo(0, 0);
            }
        });

    }

    private void initData(){
        ArrayList<String> arrayList = new ArrayList<>();
        // This is the phrase to highlight within the tips text; no click handling is passed.
        arrayList.add("星河用户协议、个人信息保护政策");
        StringUtils.setTextHighLightWithClick(tvAgreementTips, getContext().getResources().getString(R.string.agreement_agree_tx),arrayList,null,null);
        WebSettings webSettings = wvAgreementText.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        try {
            // If the config is missing or malformed, the error is only logged and bussinessJson
            // stays null.
            String businessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(this.getContext());
            bussinessJson = new JSONObject(businessConfig);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }

        //设置url地址
        getAgreementUrlAndSet(optString);
        // The texts are applied as they stand at this point, so later setter calls do not reach
        // the views.
        btnCancel.setText(cancelText);
        txRegister.setText(registerText);
        tvTitle.setText(titleText);
    }

    /**
     * Resolves the config entry for key to an address and loads it. optString gives an empty
     * string for a missing key. A value starting with http, such as an https address, is used as
     * it is; anything else, such as a relative page path, is passed to Utils.cnrsHtmlURL with the
     * owner activity to build the address. Any exception is logged and nothing is loaded.
     */
    private void getAgreementUrlAndSet(String key) {
        if(bussinessJson == null){
            return;
        }
        String agreementUrl = "";
        try {
            //获取需要显示的协议内容
            agreementUrl = bussinessJson.optString(key);
            if (!agreementUrl.startsWith("http")) {
                agreementUrl = Utils.cnrsHtmlURL(getOwnerActivity(), agreementUrl, null);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return;
        }
        // Nothing is loaded when the resolved address is empty or the WebView is not bound.
        if(!TextUtils.isEmpty(agreementUrl) && wvAgreementText != null){
            wvAgreementText.loadUrl(agreementUrl);
        }
    }

    /**
     * These are the indicator views for the two tabs, and exactly one of them is visible at a
     * time.
     */
    private View v_individual;
    private View v_user;
    private void initView() {
        tvAgreementTips = findViewById(R.id.tv_agreement_tips);
        wvAgreementText = findViewById(R.id.wv_agreement_text);
        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        svContentLayout = (ScrollView) findViewById(R.id.sv_content_layout);
        tvIndividualAgreement = (TextView) findViewById(R.id.tv_individual_agreement);
        v_individual = findViewById(R.id.v_individual);
        v_user = findViewById(R.id.v_user);
        // The starting state matches optString's initial value, the user agreement tab.
        v_user.setVisibility(View.VISIBLE);
        v_individual.setVisibility(View.INVISIBLE);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        txRegister = (TextView) findViewById(R.id.tx_register);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // isTitle is read only here, so setTitle has to be called before the dialog is shown.
        if(isTitle){
            tvTitle.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // 设置混合内容
            wvAgreementText.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //证书错误时取消加载
        wvAgreementText.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = wvAgreementText.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        // File access is on, but scripts loaded from file URLs may not read other files or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Both buttons dismiss first and then call the optional listener with the clicked view.
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if(clickCancel!=null){
                clickCancel.onClick(v);
            }
        });

        txRegister.setOnClickListener(v -> {
            dismiss();
            if(clickRegister!=null){
                clickRegister.onClick(v);
            }
        });
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setRegisterText(String registerText) {
        this.registerText = registerText;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Controls only whether the title view is visible; it is a separate overload from Dialog's
     * text title setters.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
