/*
 * Shows the privacy-consent screen, with two tip texts whose highlighted titles open the user
 * agreement and privacy policy pages, plus agree and disagree buttons. onCreate wires the buttons
 * and links, then requests the app config. The config callback may replace the fallback page URLs
 * with ones taken from "businessConfig". Agreeing stores the consent flag and starts
 * LaunchActivity. Declining shows PrivacyDialog, whose cancel action exits all activities. Back is
 * ignored unless that dialog is showing.
 */
package com.tellenia.bupm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.ECBUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.PrivacyDialog;
import com.tellenia.bupm.utils.StringUtils;
import com.m.cenarius.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class PrivacyConfirmActivity extends Activity {

	public final static String TAG = PrivacyConfirmActivity.class.getSimpleName();
	private TextView tvUserTips;
	private TextView tvPolicyTips;
	private PrivacyDialog privacyDialog;
	/**
	 * Filled by the app-config response; while it is still empty, link clicks fall back to fixed
	 * pages under AppConstants.Main_host.
	 */
	private String userAgreementUrl;
	private String privacyPolicyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_confirm);
		tvUserTips = (TextView)findViewById(R.id.tv_user_tips);
		tvPolicyTips = (TextView)findViewById(R.id.tv_policy_tips);
		TextView tvAgreeButton = (TextView)findViewById(R.id.tv_agree_btn);
		TextView tvNoAgreeButton = (TextView)findViewById(R.id.tv_no_agree_btn);



		// The buttons forward to the public agree and noAgree methods.
		tvAgreeButton.setOnClickListener(view -> agree(view));
		tvNoAgreeButton.setOnClickListener(view -> noAgree(view));

		ArrayList<String> onlyUserTips = new ArrayList<>();
		// The title is the part of the tip text to highlight, passed to StringUtils together with
		// a list that holds one click listener for it.
		onlyUserTips.add("《用户协议》");
		ArrayList<View.OnClickListener> listener1 = new ArrayList<>();
		listener1.add(v -> {
			// The URL is chosen at click time, so a response that arrives later still affects
			// subsequent clicks.
			String agreementUrl = TextUtils.isEmpty(userAgreementUrl)?AppConstants.Main_host+"/public/agreement/registerAgreement.html":userAgreementUrl;
			starAgreementActivity("discern_user",agreementUrl);
		});
		StringUtils.setTextHighLightWithClick(tvUserTips, getResources().getString(R.string.privacy_user_tips), onlyUserTips,listener1, null);

		ArrayList<String> onlyPolicyTips = new ArrayList<>();
		ArrayList<View.OnClickListener> listener2 = new ArrayList<>();
		listener2.add(v -> {
			Log.i(TAG, "onCreate: 个人信息保护政策");
			String privacyUrl = TextUtils.isEmpty(privacyPolicyUrl)?AppConstants.Main_host+"/public/agreement/privacyAgreement.html":privacyPolicyUrl;
			starAgreementActivity("discern_individual",privacyUrl);
		});
		onlyPolicyTips.add("《个人信息保护政策》");
		StringUtils.setTextHighLightWithClick(tvPolicyTips, getResources().getString(R.string.privacy_policy_tips), onlyPolicyTips,listener2, null);

		// The request starts after the links are wired, so a click before the response arrives
		// opens the fallback page.
		requestAppconfig();

	}

	private void starAgreementActivity(String key,String url){
		// The key selects which agreement is shown, and the URL is passed along with it.
		Intent intent = UserAgreementLoginedActivity.getIntent(this,true, key, url);
		startActivity(intent);
	}


	private void requestAppconfig(){

		CommonRequest.requestAppConfig(this, new AbstractFormedCallback() {

			@Override
			public void onSucced(Result result) {
				LogUtil.v( "Appconfig接口请求成功！！！");
				if(result != null){
					String content 	= "";
					String returnObject = result.getReturnObject();
					//从cache拿到的数据
					if("appconfigfromCache".equals(result.getContent())){
						//走cache逻辑
						content = returnObject;

					}else{
						//走正常的解密逻辑
						content = ECBUtil.deCodeECBByKey(returnObject);
					}
					try {
						// A content that is not a JSON object throws here; the exception is
						// printed and both URLs keep their earlier values.
						JSONObject rootObject = new JSONObject(content);
						if(rootObject.has("businessConfig")){
							// businessConfig is stored as a string that holds JSON, so it is
							// parsed again.
							JSONObject businessConfigObject = new JSONObject(rootObject.optString("businessConfig"));
							privacyPolicyUrl = businessConfigObject.optString("privacyPolicyUrl");
							// Values not starting with "http" are resolved by Utils.cnrsHtmlURL;
							// http and https values are kept as they are.
							if (!privacyPolicyUrl.startsWith("http")){
								privacyPolicyUrl = Utils.cnrsHtmlURL(PrivacyConfirmActivity.this, privacyPolicyUrl, null);
							}
							userAgreementUrl = businessConfigObject.optString("userAgreementUrl");
							if (!userAgreementUrl.startsWith("http")){
								userAgreementUrl = Utils.cnrsHtmlURL(PrivacyConfirmActivity.this, userAgreementUrl, null);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailed(Result result) {
			}

		});
	}
	public void noAgree(View v){
		Log.i(TAG, "onCreate: 不同意按钮事件");
		privacyDialog = new PrivacyDialog(this);
		privacyDialog.setCancelClickLis(view -> {
			// Choosing cancel in the dialog closes every activity through the application.
			BupmApplication.application.exitAllActivity();//关闭所有activity
		});
		privacyDialog.show();

	}
	public void agree(View v){
		Log.i(TAG, "onCreate: 同意按钮事件");
		// Consent is saved before LaunchActivity starts; this activity is not finished here.
		TelleniaPreferenceManager.instance().savePrivacy(this,true);
		Intent intent = new Intent(this,LaunchActivity.class);
		startActivity(intent);
	}



	@Override
	public void onBackPressed() {
		// back only takes effect while the privacy dialog is showing
		if(privacyDialog!=null&&privacyDialog.isShowing()){
			super.onBackPressed();
		}
	}
}
