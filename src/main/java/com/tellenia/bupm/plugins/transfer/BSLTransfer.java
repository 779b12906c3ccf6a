/*
 * Bridges web-page actions from Cordova to native navigation: execute sends each action name to a
 * handler that goes back, opens or closes pages, returns home, opens a payment page or posts a
 * tab-selection event. Page openings go through OpenWebPageBiz, and currentURL blocks a repeat of
 * the same URL for two seconds. returnBack stores a JavaScript function name and its parameter in
 * preferences, then finishes the activity with RETURN_BACK_RESULT. When that result code reaches
 * onActivityResult, the stored call is run in the web view and cleared. The payment flow keeps its
 * CallbackContext in payCallback until the REQ_PAY result arrives, then answers it and drops it.
 */
package com.tellenia.bupm.plugins.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.WebPageParam;
import com.tellenia.bupm.event.SelectedTabItemEvent;
import com.tellenia.bupm.plugins.BasePlugin;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSLTransfer extends BasePlugin {
	public static int REQ_PAY = 8888; // 请求调用支付对话框requestCode
	public static int RETURN_BACK_RESULT = 8889; // 返回给Cordova首页结果值，用于执行返回onResume方法

	private static final int LOGINED_CODE = 4656;

	// 通过cordova传值调用方法
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if ("returnBack".equals(action)) {
			returnBack(args);
		} else if ("openWebPage".equals(action)) {

			JSONObject obj = args.getJSONObject(0);
			openWebPage(obj);
		} else if ("closePage".equals(action)) {// 关闭当前页面

			String startUrl = args.getString(0);
			closePage(startUrl);
		} else if ("logoutByUserInvalid".equals(action)) {
			AuthenticationDialog.getInstance().showKickOutDialog(
					cordova.getActivity());
		}

		else if ("goHome".equals(action)) {

			// An optional first argument selects goHome(String) with that URL; an empty args array
			// uses the no-argument goHome.
			if (args.length() > 0) {

				String homeUrl = args.getString(0);
				goHome(homeUrl);
			} else {
				goHome();
			}
		}

		else if ("openPayPage".equals(action)) {
			// 打开支付页请求
			String payUrl = args.getString(0);
			// The second argument is the arrival datetime, passed unchanged to the Cube option's
			// setDatetime.
			String needArrivalDate = args.getString(1);
			openPayPage(payUrl, needArrivalDate, callbackContext);

		} else if("selectedTabItem".equals(action)){
			
			try {
				
				JSONObject obj = args.getJSONObject(0);
				// The opt getters give 0 or "" for missing keys, so a partial object still posts
				// an event; only a failure such as args[0] not being an object reaches the catch
				// and answers "fail".
				int selectedIndex = obj.optInt("selectedIndex");
				String sFunction = obj.optString("sFunction");
				String sParam = obj.optString("sParam");
				
				EventBus.getDefault().post(new SelectedTabItemEvent(selectedIndex, sFunction, sParam));
				
				// The reply only says the event was built and posted, not what any subscriber did
				// with it.
				success(callbackContext, "success");
			} catch (Exception e) {
				success(callbackContext, "fail");
			}
		}
		// Returns true for every action, including names not handled above, and only openPayPage
		// and selectedTabItem ever answer callbackContext.
		return true;
	}

	boolean isFrist = true;

	// 返回给上一页方法
	public void returnBack(final JSONArray params) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					if (cordova == null || cordova.getActivity() == null
							|| cordova.getActivity().isFinishing())
						return;

					// The expected args layout is [forceClose, jsParam, jsFunction]: with
					// forceClose false and history available, it just steps back one page;
					// otherwise it leaves the activity.
					if (webView != null && webView.getEngine() != null
							&& webView.canGoBack()
							&& !params.getBoolean(0)) {

						webView.backHistory();
					} else {

						// The function name and its parameter go into preferences because this
						// activity is about to finish; onActivityResult reads them back when
						// RETURN_BACK_RESULT arrives.
						String fromJs = params.getString(2);// 返回时调用的js方法
						String fromJsParam = params.getString(1);// js方法参数
						TelleniaPreferenceManager.instance().setReturnJs(
								cordova.getActivity(), fromJs);
						TelleniaPreferenceManager.instance().setReturnJsParam(
								cordova.getActivity(), fromJsParam);
						Activity activity = cordova.getActivity();
						if (activity != null) {
							
							// The result is set before finishing so the launching side receives
							// RETURN_BACK_RESULT; the home activity gets the result but stays
							// open.
							activity.setResult(RETURN_BACK_RESULT);
							// 如果当前activity是首页，则不finishi
							if(!(activity instanceof GbssHomeActivity)){
								activity.finish();// 关闭当前Activity
							}
						}
					}
				} catch (Exception e) {
					// A missing params index throws before the preferences are written, so nothing
					// is stored and the activity stays open.
					e.printStackTrace();
				}
			}
		});
	}

	// 最近打开的页面地址，用于防止重复打开
	private String currentURL = "";

	// 打开页面方法
	public void openWebPage(JSONObject obj) {

		// The raw JSON is mapped onto WebPageParam and handled by the private overload.
		WebPageParam param = JsonUtils.jsonToObject(
				obj.toString(), WebPageParam.class);
		openWebPage(param);

	}

	private void openWebPage(WebPageParam param) {

		// 打开页面不拼装网址
		String url = param.getUrl();
		if (!TextUtils.isEmpty(url) && !url.startsWith("http://")
				&& !url.startsWith("https://")) {
			if(!url.startsWith("file://")){
				
				url = url.replaceAll("//", "/");
				url = url.replaceAll("#/", "#");
			}
			param.setUrl(url);
		}
		// Three cases pick openPage's arguments: valid nav info is passed with the init param;
		// with no nav info but a valid init param, that param fills the jNavInfo slot and
		// oInitParam is null; otherwise nav info (or null) and the init param (or "") go in their
		// own slots.
		if (param.getjNavInfo() != null
				&& TextUtil.isValidate(param.getjNavInfo().toString())) {

			openPage(
					param.getUrl(),
					param.getsTitle(),
					param.issFlag(),
					param.getjNavInfo().toString(),
					param.getsInitFun(),
					param.getoInitParam() != null ? param.getoInitParam()
							.toString() : "", param.getMenuCode());

		} else if (param.getjNavInfo() == null
				&& param.getoInitParam() != null
				&& TextUtil.isValidate(param.getoInitParam().toString())) {

			openPage(
					param.getUrl(),
					param.getsTitle(),
					param.issFlag(),
					param.getoInitParam() != null ? param.getoInitParam()
							.toString() : "", param.getsInitFun(), null,
					param.getMenuCode());

		} else {

			openPage(param.getUrl(), param.getsTitle(), param.issFlag(),
					param.getjNavInfo() != null ? param.getjNavInfo()
							.toString() : null, param.getsInitFun(),
					param.getoInitParam() != null ? param.getoInitParam()
							.toString() : "", param.getMenuCode());
		}
	}

	public void openPage(String url, String sTitle, boolean sFlag,
			String jNavInfo, String sInitFun, String oInitParam, String menuCode) {

		// 2秒内重复打开同一地址则忽略
		if(!TextUtils.isEmpty(currentURL) && currentURL.equals(url)){
			
			return;
		}
		WebPageParam param = new WebPageParam();
		param.setUrl(url);
		param.setsTitle(sTitle);
		param.setsFlag(sFlag);
		param.setjNavInfo(jNavInfo);
		param.setsInitFun(sInitFun);
		param.setoInitParam(oInitParam);
		param.setMenuCode(menuCode);

		OpenWebPageBiz biz = new OpenWebPageBiz(cordova, this, param);
		// Request code 1 matches neither branch's requestCode test in onActivityResult, but a page
		// it opens that ends through returnBack still reaches the RETURN_BACK_RESULT branch by its
		// resultCode.
		biz.openPage(cordova.getActivity(), true, 1, null);

		 // currentURL is set only after the open call; each call starts its own Timer, which
		 // clears the field on the timer's thread after 2000 ms.
		 currentURL = url;
		 
		 Timer timer = new Timer();
		 timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				currentURL = "";
			}
		}, 2*1000);
	}

	private void closeCurrentCordovaAct() {

		this.runOnUiThread(new Runnable() {

			public void run() {
				Activity activity = cordova.getActivity();

				if (activity != null) {
					activity.finish();
				}
			}
		});
	}

	// 跳转首页
	private void goHome() {

		BupmApplication.application.goHome();
	}

	// 跳转首页
	private void goHome(String homeUrl) {

		BupmApplication.application.goHome(homeUrl);
	}

	/**
	 * Holds one pending payment callback at a time; a second openPayPage before the result
	 * replaces the first.
	 */
	private CallbackContext payCallback;

	/**
	 * 打开客户端支付页面
	 */
	public void openPayPage(String payUrl, String needArrivalDateTime,
			CallbackContext callback) {
		// An invalid URL returns before the callback is stored, so that call gets no reply.
		if (!TextUtil.isValidate(payUrl))
			return;
		// 保存h5回传回调
		payCallback = callback;
		// 获取menuCode
		String menuCode = DealerInfoBiz.getCurrentMenuCode(
				cordova.getActivity(), payUrl);
		// 构建AndroidCube配置
		CubeAndroidOption cube = new CubeAndroidOption.Builder().setTitleContent("财付通支付")
				.setShowTitle(true).setUrl(payUrl)
				.setDatetime(needArrivalDateTime).setMenuCode(menuCode)
				.setLeftTitle("取消").setPayFlag(true).build();
		OpenWebPageBiz biz = new OpenWebPageBiz(cordova, this, cube);
		// REQ_PAY tags this request so its result takes the payment branch in onActivityResult.
		biz.openPage(cordova.getActivity(), true, REQ_PAY, null);
	}

	/**
	 * 提供给OpenWebPageBiz请求返回回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQ_PAY) {// 支付请求返回结果
			Handler myHandler = new Handler();
			myHandler.postDelayed(new Runnable() {
				public void run() {
					String resultInfo = null;
					// RESULT_OK with a non-empty "data" extra sends that text; RESULT_OK with
					// empty or missing data sends nothing.
					if (resultCode == Activity.RESULT_OK) {
						resultInfo = intent.getStringExtra("data");
						if (!TextUtils.isEmpty(resultInfo)) {
							if (payCallback != null) {
								success(payCallback, resultInfo);
							}
						}
					} else {
						// Without RESULT_OK the web layer receives the string "null" when a
						// callback is still waiting.
						if (payCallback != null) {
							payCallback.success("null");
						}
					}
					// Cleared on every path so a later result cannot answer the same call twice.
					payCallback = null;
				}
			}, 800);

		} else if (resultCode == RETURN_BACK_RESULT) {// 返回h5onResume请求
			
			// This branch keys on resultCode, not requestCode; an empty stored name or the literal
			// "null" skips the call.
			String returnJs = TelleniaPreferenceManager.instance()
					.getReturnJs(cordova.getActivity());
			if(!TextUtils.isEmpty(returnJs) && !"null".equals(returnJs)){
				
				// "onResume" runs after a 500 ms delay, any other name right away; both paths then
				// clear the stored values so the call runs once.
				if("onResume".equals(returnJs)){
					
					Handler myHandler = new Handler();
					myHandler.postDelayed(new Runnable() {
						public void run() {
							
							if(webView != null){
								String script = buildReturnScript(returnJs, TelleniaPreferenceManager.instance()
										.getReturnJsParam(cordova.getActivity()));
								if (script != null) {
									webView.loadUrl(script);
								}
							}
							
							TelleniaPreferenceManager.instance().setReturnJs(
									cordova.getActivity(), "");
							TelleniaPreferenceManager.instance().setReturnJsParam(
									cordova.getActivity(), "");
							
						}
					}, 500);
					
				}else{
					
					if(webView != null){
						String script = buildReturnScript(returnJs, TelleniaPreferenceManager.instance()
								.getReturnJsParam(cordova.getActivity()));
						if (script != null) {
							webView.loadUrl(script);
						}
					}
					
					TelleniaPreferenceManager.instance().setReturnJs(
							cordova.getActivity(), "");
					TelleniaPreferenceManager.instance().setReturnJsParam(
							cordova.getActivity(), "");
				}
			}
		}
	}

	// 关闭活动页方法
	public void closePage(String pageName) {
		// Passes the string from args[0] straight to CubeAndroidManager, which does all the stack
		// work.
		CubeAndroidManager.getInstance().popOtherActivityForStack(pageName);
	}

	// 构建返回时调用的js语句，方法名须为标识符路径，参数作为js字符串传入
	private static String buildReturnScript(String function, String param) {
		// The name must be a dotted identifier path such as "app.page.refresh"; anything else,
		// e.g. "alert(1);x", yields null and nothing is loaded.
		if (function == null
				|| !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			return null;
		}
		// The parameter becomes a quoted string literal, with a null parameter giving "null".
		// U+2028 and U+2029 are escaped so they cannot end the line inside the script. For
		// example, "app.onBack" with a"b gives javascript:app.onBack("a\"b").
		String arg = JSONObject.quote(String.valueOf(param))
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
		return "javascript:" + function + "(" + arg + ")";
	}

}
