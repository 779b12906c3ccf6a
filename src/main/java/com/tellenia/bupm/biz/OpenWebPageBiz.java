/*
 * Decides how a configured page or menu entry is opened and launches it, reporting most outcomes
 * to openPageCallback with the public result codes. openPage is the entry point. With a
 * PhoneMenuEntity it runs openPageForMenuCode and then handlePhoneMenu. Otherwise openPhoneMenu
 * reads cubeAndroidOption.url, which may hold a bare menu code or a page path. Page paths run
 * loginCheck, then gbssPwdverify, then gotoNetUrl, which either fetches a report URL on a pool
 * thread or opens the page through the system browser or the helpUriCallback stored earlier. The
 * final launch picks CubeAndroid or an ELN activity from the URL and starts it plainly, for a
 * result, or through a Cordova plugin, always from the Intent held by cubeAndroidOption.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.activity.MultipleWebTabMenuActivity;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.ConfirmGBSSPwdUtil;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.common.utils.HandleNotifyClickHelper;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.OpenFilesUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.entity.WebPageParam;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.eln.activity.cordova.ElnCourseH5PlayerActivity;
import com.tellenia.eln.activity.cordova.ElnOtherWebViewActivity;
import com.tellenia.eln.activity.cordova.ElnQaListActivity;
import com.tellenia.eln.activity.cordova.ElncourseListActivity;
import com.tellenia.eln.activity.cordova.ElndownLoadActivity;
import com.m.cenarius.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class OpenWebPageBiz {

	private Context context;
	private CordovaInterface cordova;
	private CordovaPlugin cordovaPlugin;
	private Activity activity;
	/**
	 * True for Cordova launches; together with isStartForResult it selects the start method in
	 * openPageByCordovaWebView.
	 */
	private boolean isCordovaActivity;
	private CubeAndroidOption cubeAndroidOption;
	/**
	 * isStartForResult and requestCode are overwritten by each openPage call, and requestCode
	 * stays 1 until then. A negative requestCode makes the ELN path start without waiting for a
	 * result.
	 */
	private boolean isStartForResult;
	private int requestCode = 1;
    /**
     * One-shot continuation that gotoNetUrl runs when the page is neither a report URL nor sent to
     * the browser. It is set just before loginCheck and cleared after it fires.
     */
    public RequestCallback helpUriCallback;

	/**
	 * Static and bound to the main looper, so every instance shares the pending delayed closes.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	private RequestCallback openPageCallback;


	public void setOpenPageCallback(RequestCallback openPageCallback) {
		this.openPageCallback = openPageCallback;
	}

	/**
	 * The Cordova constructors take the activity from the CordovaInterface and always mark a
	 * Cordova launch, so results can return to the plugin.
	 */
	public OpenWebPageBiz(Activity activity, CubeAndroidOption cubeAndroidOption, boolean isCordovaActivity) {
		this.activity = activity;
		this.cubeAndroidOption = cubeAndroidOption;
		this.isCordovaActivity = isCordovaActivity;
	}
	
	public OpenWebPageBiz(Context context, CubeAndroidOption cubeAndroidOption, boolean isCordovaActivity){
		this.context = context;
		this.cubeAndroidOption = cubeAndroidOption;
		this.isCordovaActivity=isCordovaActivity;
	}

	public OpenWebPageBiz(CordovaInterface cordova, CordovaPlugin cordovaPlugin,CubeAndroidOption cubeAndroidOption) {
		this.activity = cordova.getActivity();
		this.cordova = cordova;
		this.cordovaPlugin = cordovaPlugin;
		this.isCordovaActivity = true;
		this.cubeAndroidOption = cubeAndroidOption; 
	}
	
	/**
	 * 由WebPageParam构建打开WebView的参数
	 */
    public OpenWebPageBiz(CordovaInterface cordova, CordovaPlugin cordovaPlugin, WebPageParam webPageParam) {
		// Maps the web page parameters onto the option builder. A null init param or nav info
		// becomes an empty string, and issFlag becomes the close-other-pages flag.
		this(cordova, cordovaPlugin, new CubeAndroidOption.Builder()
									 .setTitleContent(webPageParam.getsTitle())
									 .setUrl(webPageParam.getUrl())
									 .setDojs(webPageParam.getsInitFun())
									 .setParam(webPageParam.getoInitParam() == null ? "" : webPageParam.getoInitParam().toString())
									 .setMenuCode(webPageParam.getMenuCode())
									 .setCloseAllCordovaActivity(webPageParam.issFlag())
									 .putHelpUriParam(webPageParam.getjNavInfo() == null ? ""
											 		 : webPageParam.getjNavInfo().toString()).build());
	}

	/**
	 * A non-null activity replaces the stored one before anything opens. With a menu entity the
	 * menu path runs; otherwise the URL held in cubeAndroidOption decides.
	 */
	public void openPage(Activity activity,boolean isStartForResult, int requestCode, PhoneMenuEntity phoneMenuEntity){
		this.isStartForResult = isStartForResult;
		this.requestCode = requestCode;
		if(activity != null)
			this.activity = activity;

		if(phoneMenuEntity != null)
			openPageForMenuCode(phoneMenuEntity);
		else{
			openPhoneMenu();
		}
	}

	/**
	 * Result codes passed to openPageCallback.done. OPEN_SUCCESS is sent once CubeAndroid, an ELN
	 * page or the multi-tab screen has been started.
	 */
	public static int LOGIN_FAIL=2;
	public static int GBSS_PWDVERIFY_FAIL=3;
	public static int GOTO_NET_URL_FAIL=4;
	public static int OPEN_FAIL=5;
	public static int OPEN_PERMISSON_FAIL=6;
	public static int OPEN_SUCCESS=1;

	/**
	 * First stage of the page-path chain: a page flagged loging == 1 needs a logged-in user. The
	 * login callback treats 0 as success, so on success the chain continues with gbssPwdverify,
	 * and any other code ends it with LOGIN_FAIL.
	 */
	public void loginCheck(Activity activity){
		if(cubeAndroidOption.loging == 1 && !BupmApplication.application.islogined){
			LoginBiz.gotoLoginActivity(activity, true, new RequestCallback() {
				@Override
				public void done(int e, Object data) {
					if(e==0){
						gbssPwdverify(activity);// 登录成功后继续验证业务密码
					}else{
						if(null!=openPageCallback){
							openPageCallback.done(LOGIN_FAIL, null);
						}
					}
				}
			});
		}else{
			gbssPwdverify(activity);
		}
	}

	/**
	 * 业务密码验证，然后判断是否需要跳转到其他地址
	 */
	public void gbssPwdverify(Activity activity){
		// Unlike the login callback, the business-password check signals success with 1; any other
		// code ends the chain with GBSS_PWDVERIFY_FAIL.
		if(cubeAndroidOption.gbsspwdverify == 1) {
			new ConfirmGBSSPwdUtil(activity, 0).confirmBusinessPwd(new RequestCallback() {
				@Override
				public void done(int e, Object data) {
					if (e == 1)
						gotoNetUrl(activity);
					else {
						if (null != openPageCallback) {
							openPageCallback.done(GBSS_PWDVERIFY_FAIL, null);
						}
					}
				}
			});
		}else {
			gotoNetUrl(activity);
		}
	}

	/**
	 * Returns true when the option asks for the mobile browser. The URL then goes to the system
	 * browser along with openPageCallback, and no in-app page is started. Callers open the WebView
	 * only on false.
	 */
	public boolean openPageByMobileBrowser(Activity activity){
		/* 是否需要打开外部H5页 */
		if(cubeAndroidOption.mobileBrowser == 1){
			String url = cubeAndroidOption.url;
			OpenFilesUtil.openUriByBrower(activity, url, openPageCallback);
			if(cubeAndroidOption.isCloseAllCordovaActivity){
				closeActivityExceptUrl(url);
			}
			return  true;
		}
		return  false;
	}

	/**
	 * 判断是否需要跳转到其他地址
	 * @param activity
	 */
	private void gotoNetUrl(final Activity activity){
		// Placeholders are filled only for a logged-in user with stored auth attributes. For
		// example, a.do?no=#{dealerNo} with dealerNo D01 becomes a.do?no=D01, and a missing key
		// becomes an empty string.
		String url = cubeAndroidOption.getUrl();
		//替换url中的dealerNo、dealerType、dealerPostCode占位符
		if(!TextUtils.isEmpty(url) && BupmApplication.application.islogined) {
			String authAttr = TelleniaPreferenceManager.instance().getLoginInfoAuthAttrJson(activity);
			if(!TextUtils.isEmpty(authAttr)){
				try {
					JSONObject authAttrobject = new JSONObject(authAttr);
					String dealerNo = authAttrobject.optString("dealerNo");
					String dealerType = authAttrobject.optString("dealerType");
					String dealerPostcode = authAttrobject.optString("dealerPostCode");
					String finaluri = url.replaceAll("#\\{dealerNo\\}", dealerNo)
							.replaceAll("#\\{dealerType\\}", dealerType).replaceAll("#\\{dealerPostCode\\}",dealerPostcode);
					cubeAndroidOption.setUrl(finaluri);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

		}

		// Report URLs are not opened directly; the real page URL is first requested from the
		// server.
		if(cubeAndroidOption.gotoneturl){
			//跳转报表处理
			String menuCode = cubeAndroidOption.getMenuCode();
			String[] uris;
			String uri = cubeAndroidOption.url;
			// Example: report/list.do?menuCode=R01 splits into uri report/list.do and menuCode
			// R01, which overrides the option's menu code.
			if(cubeAndroidOption.url.contains("?menuCode=")){
				uris = cubeAndroidOption.url.split("\\?menuCode=");
				uri = uris[0];
				menuCode = uris[1];
			}
			cubeAndroidOption.setMenuCode(menuCode);//设置菜单给页面使用
			openReportAction(uri,menuCode,new RequestCallback() {
				@Override
				public void done(int e, Object data) {
					// A null result reports GOTO_NET_URL_FAIL to openPageCallback and returns here.
					if(data == null){
						if(null!=openPageCallback){
							openPageCallback.done(GOTO_NET_URL_FAIL, null);
						}
						return;
					}
					InvokeResult result = (InvokeResult) data;
					if(e == 1){
						try {
							JSONObject obj = null;
							obj = new JSONObject(result.returnObject.toString());
							//再进行一遍拆箱
							obj = new JSONObject(obj.getString("returnObject"));
							String newUrl = obj.optString("url");
							cubeAndroidOption.setUrl(newUrl);
							if(!openPageByMobileBrowser(activity)) {
								openPageByCordovaWebView();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						return;
					}else if(e == -1) {
						if(result.realcode==302){
							AuthenticationDialog.getInstance().showKickOutDialog(activity);
						}else{
							try {
								ToastUtils.showToast(activity,result.returnObject.toString());
							}catch (Exception e1){
								e1.printStackTrace();
							}
						}
					}
					// Every code other than 1 ends here with GOTO_NET_URL_FAIL.
					if(null!=openPageCallback){
						openPageCallback.done(GOTO_NET_URL_FAIL, null);
					}
				}
			});
		}else {
			// Fires the pending continuation once and clears it, so a later gotoNetUrl on this
			// instance opens nothing unless a new continuation is set.
			if(!openPageByMobileBrowser(activity)){
                if (null != helpUriCallback) {
                    helpUriCallback.done(1, null);
                    helpUriCallback = null;
                }
			}
		}
	}

	/**
	 * A URL without / or . is taken as a menu code, and any text from ?menuCode on is dropped
	 * first. So HOME?menuCode=X is looked up as HOME, while page/index.html follows the path
	 * branch.
	 */
	private void openPhoneMenu(){
		String uri = cubeAndroidOption.url;
		if(!TextUtils.isEmpty(uri)){
			if(uri.contains("?menuCode"))
				uri = uri.substring(0, uri.indexOf("?menuCode"));// 获取?menuCode前的字符串
			boolean notContains = false;
			if (!uri.contains("/") && !uri.contains(".")) {
				// 是菜单代码
				notContains = true;
			}
			if (notContains) {
				final PhoneMenuEntity phoneMenuEntity = DealerInfoBiz.getAllDealerInfo(uri);// 过滤app中所有菜单
				if (phoneMenuEntity != null) {
					openPageForMenuCode(phoneMenuEntity);

				} else {
					// For a logged-in user, an unknown code means no permission. Otherwise the
					// user logs in, and the whole method runs again with the same URL.
					if(BupmApplication.application.islogined){//权限验证
						ToastUtils.showToast(activity, "抱歉，您没有权限访问该功能！");
						if(null!=openPageCallback){
							openPageCallback.done(OPEN_PERMISSON_FAIL, null);
						}
					}else{//用户未登陆
						LoginBiz.gotoLoginActivity(activity, true, new RequestCallback() {
							@Override
							public void done(int e, Object data) {
								if(e == 0)
									openPhoneMenu();
								else if(null!=openPageCallback){
									openPageCallback.done(LOGIN_FAIL, null);
								}
							}
						});
					}
				}
			} else {
                // Path URLs defer the WebView start until loginCheck, gbssPwdverify and gotoNetUrl
                // have all passed.
                helpUriCallback=new RequestCallback() {
                    @Override
                    public void done(int e, Object data) {
                        openPageByCordovaWebView();
                    }
                };
				loginCheck(activity);
			}
		}else{
			// An empty URL fails and also calls closePage with an empty exclusion.
			if(null!=openPageCallback){
				openPageCallback.done(OPEN_FAIL, null);
			}
			closePage("");
		}
	}


	/**
	 * 跳转报表链接
	 * @param urlPath
	 * @param menuCode
	 * @param requestCallback
	 */
	private void openReportAction(final String urlPath, String menuCode, final RequestCallback requestCallback){

		// Relative paths get the GBSS domain prefix; startsWith("http") also matches https URLs.
		String tempUrl = urlPath;
		if(!tempUrl.startsWith("http"))
			tempUrl = AppConstants.URL_DOMAIN_GBSS +tempUrl;
		final String url = tempUrl;

		final HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("menuCode", TextUtils.isEmpty(menuCode) ? "" : menuCode);

		// The request runs on a pool thread, and its callback is posted to the main looper. If the
		// activity is null or finishing when the task runs, the callback is never called.
		AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
			public void run() {
				if (activity == null || activity.isFinishing()) {
					return;
				}
				final InvokeResult invokeResult = CommonRequest.requestReportUrl(activity, url, mapParams);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(requestCallback!=null){
							// Only a non-null result with RESULT_OK maps to 1. Everything else
							// maps to -1, and the result passed along may then be null.
							if(invokeResult!=null && invokeResult.status == InvokeResult.RESULT_OK){
								requestCallback.done(1, invokeResult);
							}else{
								requestCallback.done(-1, invokeResult);
							}
						}
					}
				});
			}
		});
	}

	private  void openPageByCordovaWebView(){
		// Nothing happens when the activity is null or finishing. Cordova with for-result goes
		// through the plugin; without for-result the page starts plainly whatever
		// isCordovaActivity is; a non-Cordova for-result launch uses startActivityForResult.
		runOnUiThread(activity, new Runnable() {
			public void run() {
				/*打开webView*/
				if (isCordovaActivity && isStartForResult)
					startCubeAndroidActivityForResultwithPlugin(cordova, cordovaPlugin, requestCode);
				else if (!isStartForResult)
					startCubeAndroidActivity(activity);
				else if (!isCordovaActivity && isStartForResult)
					startCubeAndroidActivityForResult(activity, requestCode);

				if(cubeAndroidOption.isCloseAllCordovaActivity){
					closeActivityExceptUrl(cubeAndroidOption.url);
				}

				if(null!=openPageCallback){
					openPageCallback.done(OPEN_SUCCESS, null);
				}
			}
		});
	}

	/**
	 * Grants access when any entry of menuArray in the stored function list has the menu's code.
	 * An empty stored list or malformed JSON means no access.
	 */
	private boolean isHasPermissonAccessMenu(PhoneMenuEntity phoneMenuEntity){
		String userFuncListStr = TelleniaPreferenceManager.instance().getUserFunctionList(activity);	//获取功能对应权限树
		boolean isHasPermissonAccessMenu = false;//判断是否有权限访问菜单
		if(!TextUtils.isEmpty(userFuncListStr)){
			try {
				JSONObject jsonObject = new JSONObject(userFuncListStr);
				JSONArray menuJsonArray = jsonObject.optJSONArray("menuArray");
				int length = menuJsonArray.length();
				for (int i=0;i<length;i++){
					if(phoneMenuEntity.getCode().equals(menuJsonArray.optJSONObject(i).optString("code"))){
						isHasPermissonAccessMenu = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isHasPermissonAccessMenu;
	}

	/**
	 * Expects JSON with a shareMiniProgram object holding path, userName and miniprogramType.
	 * Types 1, 2 and 3 map to the WeChat SDK values 0, 1 and 2 (release, test, preview), and any
	 * other value uses the app default. Parse or SDK failures are only logged.
	 */
	public void launchMiniProgram (String miniProgramInfos){
		try {

			JSONObject jsonObject = new JSONObject(miniProgramInfos);

			JSONObject shareMiniProgram = jsonObject.optJSONObject("shareMiniProgram");
			String path = shareMiniProgram.optString("path");
			String userName = shareMiniProgram.optString("userName");
			String miniprogramType = shareMiniProgram.optString("miniprogramType");

			IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConstants.WX_SHARE_APP_ID);

			// Without WeChat installed, the request is not sent and a toast explains why.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(activity, activity.getResources().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
				return;
			}

			int type = 0;
			if ("1".equals(miniprogramType)) {
				type = 0;
			} else if ("2".equals(miniprogramType)) {
				type = 1;
			} else if ("3".equals(miniprogramType)) {
				type = 2;
			} else {
				type = AppConstants.getShareMiniProgramType();
			}

			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = userName;  // 填小程序原始id
			req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
			req.miniprogramType = type;// 可选打开 开发版，体验版和正式版

			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For mini-program menus the uri field carries the JSON read by launchMiniProgram rather than
	 * a URL, so they return before the empty check.
	 */
	private void openPageForMenuCode(final PhoneMenuEntity phoneMenuEntity){
		final String url=phoneMenuEntity.getUri();
		LogUtil.e("点击功能菜单： uri = " + url);
		// 小程序菜单
		if("miniProgram".equalsIgnoreCase(phoneMenuEntity.getUriMenuType())){
			launchMiniProgram(url);
			return;
		}

		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(activity, "抱歉出错了，内容地址为空");
			if(null!=openPageCallback){
				openPageCallback.done(OPEN_FAIL, null);
			}
			return;
		}
		
		// Weex menus stop here with a toast and report no result code.
		if("weex".equals(phoneMenuEntity.getUriMenuType()))
		{
			ToastUtils.showToast(activity, "该功能仅支持在最新版本上使用，请升级最新版本后再重试");
			return;
		}

		if (!url.startsWith("http")) {
			//非多标签菜单时在url后追加menuCode参数
			if(!MultipleWebTabMenuActivity.isMultiableView(phoneMenuEntity)) {
				String code = "menuCode=" + phoneMenuEntity.getCode();
				if (!url.contains(code)) {
					String t = "";
					if (url.contains("?")) {
						if (url.contains("="))
							t += "&";
					} else
						t += "?";
					phoneMenuEntity.setUri(url + t + code);
				}
			}

		}

		// Help-URI settings from the current option and from the menu are merged, with menu keys
		// winning on conflicts. If neither parses, the menu's raw help URI is used in the rebuilt
		// option.
		String jsonUri = null;
		if(cubeAndroidOption != null){
			HashMap<String, String> utilMap = JsonUtils.jsonToMap(cubeAndroidOption.helpUri);
			HashMap<String, String> menuMap = JsonUtils.jsonToMap(phoneMenuEntity.getAttributes().getHelpUri());
			if(utilMap != null && menuMap != null){
				utilMap.putAll(menuMap);
				jsonUri = JsonUtils.mapToJson(utilMap);
			}else if(utilMap != null && menuMap == null)
				jsonUri = JsonUtils.mapToJson(utilMap);
			else if(utilMap == null && menuMap != null)
				jsonUri = JsonUtils.mapToJson(menuMap);
		}
		/*打开WebView设置的参数*/
		cubeAndroidOption = new CubeAndroidOption.Builder().setUrl(phoneMenuEntity.getUri())
															.setDojs(cubeAndroidOption != null ? cubeAndroidOption.getDojs()
																							: "")
															.setParam(cubeAndroidOption != null ? cubeAndroidOption.getParam()
																							: "")
															.setCloseAllCordovaActivity(cubeAndroidOption != null ? cubeAndroidOption.isCloseAllCordovaActivity()
																							: false)
															.putHelpUriParam(TextUtils.isEmpty(jsonUri) ? phoneMenuEntity.getAttributes().getHelpUri() : jsonUri)
															.setTitleContent(TextUtils.isEmpty(phoneMenuEntity.getShowTitle()) ? phoneMenuEntity.getName()
																							: phoneMenuEntity.getShowTitle())
															.setMenuCode(phoneMenuEntity.getCode()).build();


		//判断该帮助url的配置信息
		if(!TextUtils.isEmpty(phoneMenuEntity.getAttributes().getHelpUri())) {
			// By this point the option has been rebuilt from the menu, keeping only dojs, param
			// and the close flag of the previous one. A menu with a help URI then goes through the
			// login, password and report checks before handlePhoneMenu runs.
			try {

				helpUriCallback=new RequestCallback() {
					@Override
					public void done(int e, Object data) {
						handlePhoneMenu(phoneMenuEntity);
					}
				};

				loginCheck(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else {
			handlePhoneMenu(phoneMenuEntity);
		}
	}

	private void handlePhoneMenu(final PhoneMenuEntity phoneMenuEntity) {


		// A user without the menu in their function list is refused when logged in. When logged
		// out, menus that need login send the user to login and then retry, while other menus open
		// anyway.
		boolean isHasPermission = isHasPermissonAccessMenu(phoneMenuEntity);
		if (!isHasPermission) {
            if (isHasPermission || BupmApplication.application.islogined) {//权限验证
				ToastUtils.showToast(activity, "对不起，您没有权限访问该内容");
				if(null!=openPageCallback){
					openPageCallback.done(OPEN_PERMISSON_FAIL, null);
				}
				return;
			}else{//用户未登陆
				if (HandleNotifyClickHelper.isNeedLogin(phoneMenuEntity)) {
					LoginBiz.gotoLoginActivity(activity, true, new RequestCallback() {
						@Override
						public void done(int e, Object data) {
							if(e == 0)
								handlePhoneMenu(phoneMenuEntity);
							else if(null!=openPageCallback){
								openPageCallback.done(LOGIN_FAIL, null);

							}
						}
					});
					return;
				}
			}
		}

		// Multi-tab menus open their own screen and count as success without going through
		// CubeAndroid.
		if(MultipleWebTabMenuActivity.isMultiableView(phoneMenuEntity)) {
			MultipleWebTabMenuActivity.startUI(activity, phoneMenuEntity);
			if(null!=openPageCallback){
				openPageCallback.done(OPEN_SUCCESS, null);
			}
			if(null != cubeAndroidOption && cubeAndroidOption.isCloseAllCordovaActivity) {
				closeActivityExceptUrl(cubeAndroidOption.url);
			}
			return ;
		}
		String url = phoneMenuEntity.getUri();
		Log.e("my", "点击功能菜单： uri = " + url);
		if (TextUtils.isEmpty(url)) {
			if(null!=openPageCallback){
				openPageCallback.done(OPEN_FAIL, null);
			}
			ToastUtils.showToast(activity, "抱歉出错了，内容地址为空");
			return;
		}
		try{
			String menuCode = phoneMenuEntity.getCode();
			// Two menu codes get the user account. Customer service receives
			// dealerNO=<account>&timestamp=<ms> as an extra, and the business card URL has
			// staffNum= filled, so account U100 gives staffNum=U100.
			if("BUPM-PHONE-ME-CUSTOMSERVICE".equals(menuCode)){
				String dealerNO = "dealerNO="+TelleniaPreferenceManager.instance().getUserAccount(activity)+"&timestamp="+System.currentTimeMillis();
				//设置dealerNO参数
				cubeAndroidOption.setStringExtra("extra_params", dealerNO);
			}else if("BUPM-PHONE-ME-BUSINESSCARD".equals(menuCode)){
				cubeAndroidOption.setUrl(phoneMenuEntity.getUri().replace("staffNum=", "staffNum="+TelleniaPreferenceManager.instance().getUserAccount(activity)));
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		openPageByCordovaWebView();
	}

	// 关闭除指定地址外的其它页面
	public void closePage(String excludeUrl) {
		// Pops immediately, unlike closeActivityExceptUrl.
		CubeAndroidManager.getInstance().popOtherActivityForStack(excludeUrl);
	}

	/**
	 * 关闭其它Activity方法
	 */
	private void closeActivityExceptUrl(final String excludeUrl){
		// Clearing the shared static handler cancels any close still pending from any instance, so
		// only the latest request runs, 1500 ms after being posted.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CubeAndroidManager.getInstance().popOtherActivityForStack(excludeUrl);
			}
		}, 1500);
	}

	private void runOnUiThread(final Activity activity, Runnable runnable) {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(runnable);
		}
	}
	/**
	 * eln部分地址跳转调整处理
	 * @param isStartForResult
	 * @param activity
	 * @param cordova
	 * @param cordovaPlugin
	 * @param requestCode
	 * @return 是否成功处理
	 */
	private boolean startElnPartActivity(boolean isStartForResult,Context activity, CordovaInterface cordova, CordovaPlugin cordovaPlugin, int requestCode ){
		// The checks run in order: course, download and QA index paths win even when the H5 course
		// flag is set. The flag alone then selects the H5 player, and any other module_elnBf URL
		// opens the generic ELN WebView. Returns false only when neither matches, letting the
		// caller start CubeAndroid.
		String uri = cubeAndroidOption.url;
		boolean isH5CoursePlayer = cubeAndroidOption.isH5Course;//是否是h5课程播放
		if(!TextUtils.isEmpty(uri) && (uri.contains("module_elnBf") || isH5CoursePlayer)){
			if(uri.contains("module_elnBf/course/index")){

				openEln(isStartForResult,activity,cordova,cordovaPlugin,requestCode,ElncourseListActivity.class);
				return true;
			}else if(uri.contains("module_elnBf/download/index")){

				openEln(isStartForResult,activity,cordova,cordovaPlugin,requestCode,ElndownLoadActivity.class);
				return true;
			}else if(uri.contains("module_elnBf/qa/index")){

				openEln(isStartForResult,activity,cordova,cordovaPlugin,requestCode,ElnQaListActivity.class);
				return true;
			}else if(isH5CoursePlayer){
				//eln h5播放器部分
				openEln(isStartForResult,activity,cordova,cordovaPlugin,requestCode,ElnCourseH5PlayerActivity.class);
				return true;
			} else {
				//eln 其它webview
				openEln(isStartForResult,activity,cordova,cordovaPlugin,requestCode,ElnOtherWebViewActivity.class);
				return true;
			}
		}
		return false;
	}

	private void openEln(boolean isStartForResult, Context activity, CordovaInterface cordova, CordovaPlugin cordovaPlugin,
						 int requestCode, Class<?> cla) {
		// For-result ELN starts always go through the Cordova plugin. A negative requestCode, as
		// passed by startCubeAndroidActivity, starts without a result, and a non-Activity context
		// with a non-negative code starts nothing.
		if (isStartForResult){
			startActivityForResultwithPlugin(cla, cordova, cordovaPlugin, requestCode,0);
		}else{
			if(requestCode < 0){
				startActivity(activity,cla);
			}else {
				if (activity instanceof Activity) {
					startActivityForResult((Activity) activity, cla, requestCode);
				}
			}
		}
	}


	private void startActivityForResultwithPlugin(Class activityName, CordovaInterface cordova, CordovaPlugin cordovaPlugin, int requestCode, int startForResult) {
		/*打开WebView*/
		Intent intent = cubeAndroidOption.getIntent();
		// Every launch builds its Intent from cubeAndroidOption, so earlier changes to the option,
		// such as the filled URL, reach the started page.
		intent.setClass(cordova.getActivity(), activityName);
		cordova.startActivityForResult(cordovaPlugin, intent, requestCode);
	}

	private void startCubeAndroidActivityForResultwithPlugin(CordovaInterface cordova, CordovaPlugin cordovaPlugin, int requestCode) {
		// Cordova for-result launches try the ELN activities first and fall back to CubeAndroid.
		if(startElnPartActivity(true, null, cordova, cordovaPlugin, requestCode))
			return;
		
		startActivityForResultwithPlugin(CubeAndroid.class, cordova, cordovaPlugin, requestCode, 1);
	}

	private void startCubeAndroidActivityForResult(Activity activity, int requestCode) {
		if(startElnPartActivity(false, activity, null, null, requestCode))
			return;
		
		startActivityForResult(activity, CubeAndroid.class, requestCode);
	}

	public void startCubeAndroidActivity(Context activity) {
		if(startElnPartActivity(false, activity, null, null, -1))
			return;
		
		startActivity(activity, CubeAndroid.class);
	}
	
	private void startActivityForResult(Activity activity, Class activityName, int requestCode) {
		Intent intent = cubeAndroidOption.getIntent();
		intent.setClass(activity, activityName);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private void startActivity(Context context, Class activityName){
		Intent intent = cubeAndroidOption.getIntent();
		intent.setClass(context, activityName);
		context.startActivity(intent);
	}
}
