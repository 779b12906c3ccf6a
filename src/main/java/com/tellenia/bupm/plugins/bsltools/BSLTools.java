/*
 * Bridges JavaScript plugin calls to native Android features by matching the action string in
 * execute against a long if/else chain: user info and stored preferences, dialogs and date
 * pickers, payments, OCR capture, opening or downloading files, the clipboard, vibration and
 * sound, and screen settings. Observer actions save their CallbackContext in fields, and EventBus
 * subscribers or activity hooks later push keep-callback results through those saved contexts. OCR
 * results come back through onActivityResult under REQUEST_OCR. Per-instance state includes the
 * temp cache map, the set of URLs being downloaded and single reused dialog and popup instances.
 * EventBus registration happens once on the first observer action and is undone in onDestroy.
 */
package com.tellenia.bupm.plugins.bsltools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.activity.ExMediaPlayerActivity;
import com.tellenia.bupm.activity.GbssHomeActivity;
import com.tellenia.bupm.activity.MultipleWebTabMenuActivity;
import com.tellenia.bupm.activity.OCRCaptureActivity;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.biz.DownloadCacheBiz.FileCacheType;
import com.tellenia.bupm.biz.RepairBiz;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.tellenia.bupm.biz.UpdateBiz;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.MemorySharedPerference;
import com.tellenia.bupm.common.PauseSoundUtils;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.ComparatorPhoneMenuImpl2;
import com.tellenia.bupm.common.utils.ECBUtil;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.OpenFilesUtil;
import com.tellenia.bupm.common.utils.Preferences;
import com.tellenia.bupm.common.utils.SignatureTools;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.common.utils.UECCommonUtils;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.component.alipay.AlipayComponent;
import com.tellenia.bupm.component.alipay.PayResult;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.CommonViewDialog;
import com.tellenia.bupm.dialog.LoadingDialog;
import com.tellenia.bupm.dialog.SpecialDialog;
import com.tellenia.bupm.entity.OpenLocalFileParam;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.ButtomMenuEvent;
import com.tellenia.bupm.event.GbssUserInfoEvent;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.plugins.BasePlugin;
import com.tellenia.bupm.plugins.dialog.CommonViewDialogTools;
import com.tellenia.bupm.plugins.socket.PushMessageManager;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.ImageUtil;
import com.tellenia.bupm.utils.ScreenShotHelper;
import com.tellenia.bupm.view.wheelview.WheelMain;
import com.tellenia.bupm.wxpay.WXPayUtils;
import com.tellenia.bupm.wxpay.WxCardUtil;
import com.m.cenarius.resourceproxy.cache.InternalCache;
import com.m.cenarius.utils.ToastUtils;
import com.m.cenarius.widget.LoginWidget;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Each action replies either through the CallbackContext passed into execute or through one kept
 * in a field; fields meant for repeated pushes send PluginResults with keepCallback set, so the
 * JavaScript side can receive many results on one callback.
 */
public class BSLTools extends BasePlugin {

	protected static final String TAG = BSLTools.class.getSimpleName();
	/**
	 * Guards EventBus registration so that addObserverForUserInfo and addObserverForSelectedTab
	 * together register this instance only once; EventBus rejects a second registration of the
	 * same subscriber.
	 */
	boolean isFrist = true;
	/**
	 * Saved by addObserverForUserInfo; getUserState pushes each login-state change to it and keeps
	 * it open.
	 */
	public CallbackContext addObserverForUserInfoCallBackContext;
	private String addObserverForUserInfoCallBackId;
	public CallbackContext addObserverForNavigationBarClicked;
	public String addObserverForNavigationBarClickedCallbackId;
	/**
	 * Saved by addObserverForSelectedTab; onEventbus pushes each serialized bottom-menu event to
	 * it.
	 */
	public CallbackContext addObserverForSelectedTabCallBackContext;
	private String addObserverForSelectedTabCallBackId;
	/**
	 * Saved by addObserverForSelectedNativeBusinessBar; onMultipleWebBarClicked pushes the clicked
	 * bar's JSON to it.
	 */
	public CallbackContext multipleWebSelectedObserverCallback;
	private String multipleWebSelectedObserverCallbackId;
	/**
	 * Target of callBack, which reports the guide flags 0, 1 and 2 from the novice-guide flow.
	 */
	private CallbackContext greenHandGuideCallback;
	private String greenHandGuidecallBackId;
	/**
	 * Holds the context of the latest aliPay call; the listener replies to whatever context is
	 * stored here when the result arrives.
	 */
	public CallbackContext aliPayCallback;
	/**
	 * Created on a worker thread in the wechatPay branch and stopped by the pay handler after it
	 * handles any message.
	 */
	private WXPayUtils pay;
	/**
	 * In-memory store behind saveTempCache, readTempCache and cleanTempCache; it lives only as
	 * long as this plugin instance and is never written to preferences.
	 */
	public  HashMap<String,String> caches = new HashMap<String,String>();
	public CallbackContext ocrCallback;
	/**
	 * Single PluginResult reused by callBack; it is created on first use and updated on later
	 * calls.
	 */
	private PluginResult pluginResultSuccess;
	private LoadingDialog loadingDialog;
	/**
	 * These three values persist across videoPlayer calls, so a call without a parameter object
	 * launches the player with the previous call's values.
	 */
	private String videoUrl = "";
	private String videoTitle = "";
	private String videoCover = "";
	/**
	 * URLs whose download is in progress: downloadFile adds the URL before starting, the
	 * download's onFinished removes it, and openLocalFile returns without replying while a URL is
	 * present.
	 */
	private HashMap<String, Boolean> currentUrls = new HashMap<>();
	
	@Override
	public boolean execute(String action, JSONArray params, CallbackContext cbcontext) throws JSONException {
		// Stores the context in the inherited field used by the synchronous helper branches; every
		// call replaces it, so code that replies later captures cbcontext instead.
		callbackContext = cbcontext;
		LogUtil.v("Action  >>>   " + action);
		// An action that matches no branch does nothing and sends no reply, yet execute still
		// returns true.
		if ("getCommonParam".equals(action)) {
			success(callbackContext, getCommonParam());
		}else if ("md5Signature".equals(action)) {
			// optString turns missing parameters into empty strings, so the signature is still
			// computed when fewer than two parameters arrive.
			String result = SignatureTools.md5Signature(params.optString(0), params.optString(1));
			success(callbackContext, result);
		}else if ("getUserInfo".equals(action)) {
			// Three paths: an array of keys returns only those keys; an empty key array returns
			// everything with menuArray re-sorted; no parameters returns everything unsorted. Each
			// result passes through handleUserInfo to add the login flag.
			if (params != null && params.length() > 0) {
				JSONArray jsonKayArry = params.optJSONArray(0);
				if (jsonKayArry != null && jsonKayArry.length() > 0) {
					// A key that cannot be read as a string only prints the exception and leaves a
					// null slot in the array.
					String[] keys = new String[jsonKayArry.length()];
					for (int i = 0; i < jsonKayArry.length(); i++) {
						try {
							keys[i] = jsonKayArry.getString(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					String result = Preferences.getUserInfoForKeyToMap(keys);
					callbackContext.success(handleUserInfo(result) );
				} else {
					String result = Preferences.getUserInfoForKeyToMap();
					JSONObject object = new JSONObject(result);
					// The org.json array is converted into a fastjson list to sort it with
					// ComparatorPhoneMenuImpl2 and then rebuilt as an org.json array, replacing
					// the original under the same key.
					List<PhoneMenuEntity> menuArray = JSON.parseArray(object.optJSONArray("menuArray").toString(), PhoneMenuEntity.class);
					Collections.sort(menuArray, new ComparatorPhoneMenuImpl2());
					object.remove("menuArray");
					String menuArrayJson = JSON.toJSONString(menuArray);
					JSONArray menuArray2 = new JSONArray(menuArrayJson);
					object.put("menuArray", menuArray2);
					result = object.toString();
					callbackContext.success(handleUserInfo(result));
				}
			} else {
				String result = Preferences.getUserInfoForKeyToMap();
				callbackContext.success(handleUserInfo(result));
			}
		}else if ("addObserverForUserInfo".equals(action)) {
			if (isFrist) {
				EventBus.getDefault().register(this);
				isFrist = false;
			}
			// Nothing is replied here; getUserState sends results later through this saved
			// context.
			addObserverForUserInfoCallBackContext = cbcontext;
			addObserverForUserInfoCallBackId = cbcontext.getCallbackId();
		}else if ("addObserverForNavigationBarClicked".equals(action)) {
			addObserverForNavigationBarClicked = cbcontext;
			addObserverForNavigationBarClickedCallbackId = callbackContext.getCallbackId();
		}else if ("getCurrentMenuCode".equals(action)) {
			callbackContext.success(BupmApplication.application.getMenuCode());
		}else if ("openOCR".equals(action)) {
			if (null != params && params.length() > 0) {
				int type = params.optInt(0);
				// Only types 1 through 10 start the camera flow; for example 0 or 11 gets a
				// success reply carrying an unsupported-parameter message rather than an error.
				if (type > 10 || type < 1) {
					cbcontext.success("参数不支持");
				} else {
					requestScanCameraPermission(cbcontext, type);
				}
			}
		}else if ("showDialog".equals(action)) {
			showDialog(params, cbcontext);
		}else if ("closeDialog".equals(action)) {
			closeDialog(params, cbcontext);
		}else if ("showToast".equals(action)) {
			// The first parameter is the toast text and the second its duration value; optInt
			// gives 0 when the second parameter is missing.
			showToast(params.optString(0), params.optInt(1));
		}else if ("getHost".equals(action)) {
			// Replies with a JSON string of five base URLs under the keys uim, emcs, gbss, root
			// and cdn.
			JSONObject hostJson = new JSONObject();
			try {
				hostJson.put("uim", AppConstants.URL_UIM);
				hostJson.put("emcs", AppConstants.URL_DOMAIN_EMCS);
				hostJson.put("gbss", AppConstants.URL_DOMAIN_GBSS);
				hostJson.put("root", AppConstants.URL_DOMAIN_ROOT);
				hostJson.put("cdn", AppConstants.URL_DOMAIN_CDN);
				success(cbcontext, hostJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("checkVersion".equals(action)) {
			// The update check runs only when a network is connected; otherwise the user sees a
			// toast and the call fails with the same message through error.
			if (NetworkUtils.isNetworkConnected(cordova.getActivity())) {
				new UpdateBiz(cordova.getActivity()).checkUpdate(cbcontext, true);
			} else {
				ToastUtils.showToast(cordova.getActivity(), "网络连接异常，请稍后再试！");
				cbcontext.error("网络连接异常，请稍后再试！");
			}
		}else if ("openLocalFile".equals(action)) {
			try {
				// The first parameter is mapped onto OpenLocalFileParam; any exception, including
				// a missing or malformed parameter, is only printed and no reply is sent.
				JSONObject jobj = params.getJSONObject(0);
				final OpenLocalFileParam param = JsonUtils.jsonToObject(jobj.toString(), OpenLocalFileParam.class);
				openLocalFile(param, cbcontext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("makePhoneCall".equals(action)) {
			BupmApplication.application.isTakePhotoORMakePhoneCall = true;
			String[] per = { Manifest.permission.CALL_PHONE };
			// The dialer starts only after CALL_PHONE is granted; isFirst ensures one call even if
			// onGranted fires more than once. Permission is checked again just before
			// startActivity because ACTION_CALL needs it. JavaScript gets no reply on either path.
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), per, new PermissionsResultAction() {
				private boolean isFirst = true;
				@Override
				public void onGranted() {
					if (isFirst) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + params.getString(0)));
									if (ActivityCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
										return;
									}
									cordova.getActivity().startActivity(phoneIntent);
								} catch (JSONException e) {
								}
							}
						});
						isFirst = false;
					}
				}

				@Override
				public void onDenied(String permission) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("没有打电话权限");
						}
					});
				}
			});

		}else if ("showDatePicker".equals(action)) {
			try {
				// 先按 JSON 解析，失败则把第二个参数当作默认日期
				JSONObject dateJson = new JSONObject(params.getString(1));
				// A missing or non-integer type makes the fallback call throw as well, so that
				// exception leaves execute.
				showDatePicker(cbcontext, params.getInt(0), dateJson.getString("selectDate"), dateJson.getString("MaxDate"), dateJson.getString("MinDate"));
			} catch (Exception e) {
				showDatePicker(cbcontext, params.getInt(0), params.getString(1), null, null);
			}
		}else if ("sendMessage".equals(action)) {
			// Opens the SMS composer for the number in the first parameter; a body is attached
			// only when the second parameter is non-empty, and getString throws if it is absent.
			Intent messageIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + params.getString(0)));
			if (!StringUtils.isEmpty(params.getString(1))) {
				messageIntent.putExtra("sms_body", params.getString(1));
			}
			cordova.getActivity().startActivity(messageIntent);
		}else if ("openSettingsURLString".equals(action)) {
			Intent intent;
			// API levels above 10 open the general settings screen; older versions target the
			// wireless settings activity by explicit component name.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(Settings.ACTION_SETTINGS);
			} else {
				intent = new Intent();
				ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				intent.setComponent(comp);
			}
			cordova.getActivity().startActivity(intent);
		}else if ("setTitle".equals(action)) {
			setTitle(params.getString(0));
		}else if ("ecbEncrypt".equals(action)) {
			String result = ECBUtil.enCodeECBByKey(params.getString(0));
			success(cbcontext, result);
		}else if ("saveTempCache".equals(action)) {
			// A repeated key overwrites the earlier value; this action sends no reply.
			caches.put(params.getString(0), params.getString(1));
		}else if ("cleanTempCache".equals(action)) {
			caches.clear();
		}else if ("themeColor".equals(action)) {
			//先尝试作为数组解析
			try{
				// If the first parameter is an array, each name maps to its color, so ["a","b"]
				// yields {"a":...,"b":...}; if it is not an array, getJSONArray throws and the
				// catch looks up a single color name instead.
				JSONArray json = params.getJSONArray(0);
				JSONObject object = new JSONObject();
				for (int i = 0; i < json.length(); i++) {
					String colorString = json.getString(i);
					object.put(colorString, SkinColorConfigure.getInstance(cordova.getActivity()).getColor(colorString));
				}
				success(cbcontext, object.toString());
			}catch(Exception e){
				success(cbcontext, SkinColorConfigure.getInstance(cordova.getActivity()).getColor(params.getString(0)));
			}
		}else if ("rotateScreen".equals(action)) {
			try {
				// 0 is portrait, 1 landscape and 2 follows the sensor; any other number falls back
				// to portrait, and a non-integer parameter is only printed.
				int orientationType = params.getInt(0);
				if (orientationType == 0) {
					cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if (orientationType == 1) {
					cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else if (orientationType == 2) {
					cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else {
					cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if ("readTempCache".equals(action)) {
			// An unknown key yields null, which is passed straight to success.
			String result = caches.get(params.getString(0));
			success(cbcontext,result);
		}else if ("addTipsToController".equals(action)) {
			// Only saves the context for guide results and replies 2 at once; the guide popup
			// itself is driven through addTipsToController and showGreenHandGuide.
			greenHandGuideCallback = cbcontext;
			success(callbackContext, 2);
		}else if ("setBackAction".equals(action)) {
			Activity activity = cordova.getActivity();
			// A CubeAndroid host gets isCanBack enabled and the saved callback; a GbssHomeActivity
			// host only gets the callback; other activities are left unchanged.
			if (activity instanceof CubeAndroid) {
				LogUtil.v("Cubeandroid 有设置物理按键返回  action值为：--->"+action);
				CubeAndroid cubeAndroid = (CubeAndroid) activity;
				cubeAndroid.isCanBack = true;
				cubeAndroid.setGoBackCallback(cbcontext);
			}
			if(activity instanceof GbssHomeActivity){
				((GbssHomeActivity)activity).setGoBackCallback(cbcontext);
			}
		}else if ("addRightBtn".equals(action)) {
			
			// Runs on the UI thread because the activity changes its title-bar view; the callback
			// id and action are passed so the activity can reply later.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (cordova.getActivity() instanceof CubeAndroid) {
							CubeAndroid cubeActivity = (CubeAndroid) cordova.getActivity();
							cubeActivity.setRightContentCallBack(params.getString(0), cbcontext, cbcontext.getCallbackId(), action);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}else if ("aliPay".equals(action)) {
			String orderInfo = params.optString(0);
			// This object is shared by all outcomes: status stays 0 for a rejected order or an
			// error and becomes 1 only when the payment SDK returns a result.
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", 0);
			// An invalid order string is answered at once with status 0 and a message, and the
			// payment SDK is never called.
			if (!TextUtil.isValidate(orderInfo)) {
				jsonObject.put("msg", "订单参数不正确");
				successJSONObj(cbcontext, jsonObject);
				return true;
			}
			this.aliPayCallback = cbcontext;
			AlipayComponent.pay(cordova.getActivity(), orderInfo, new AlipayComponent.AlipayResultListener() {
				@Override
				public void onResult(final PayResult payResult) {
					// The reply is built on the UI thread: aliResult holds payStatus, memo and
					// payResult.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								jsonObject.put("status", 1);
								JSONObject resultJo = new JSONObject();
								resultJo.put("payStatus", payResult.getResultStatus());
								resultJo.put("memo", payResult.getMemo());
								String res = payResult.getResult();
								if (!TextUtils.isEmpty(res)) {
									// payResult is stored as a JSON object when the SDK text
									// parses, otherwise as the raw string, and is omitted when the
									// text is empty.
									try {
										JSONObject resultObj = new JSONObject(res);
										resultJo.put("payResult", resultObj);
									}catch (Exception e){
										e.printStackTrace();
										resultJo.put("payResult", res);
									}
								}
								jsonObject.put("aliResult", resultJo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							successJSONObj(aliPayCallback, jsonObject);
						}
					});
				}

				@Override
				public void onError(Throwable t) {
					// On error the status remains 0 and msg carries the throwable's text, or a
					// fixed message when it is null.
					try {
						jsonObject.put("msg", t == null ? "未知异常" : t.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					successJSONObj(aliPayCallback, jsonObject);

				}
			});
		}else if ("wechatPay".equals(action)) {
			// Without the WeChat app installed the user gets a toast and the call returns with no
			// reply to JavaScript.
			IWXAPI api = WXAPIFactory.createWXAPI(cordova.getActivity(), null);
			if (!api.isWXAppInstalled()) {
				this.showToast("您的手机尚未安装微信, 安装后才能使用该功能");
				return true;
			}
			// payType 0 runs an order payment through WXPayUtils, payType 1 creates a card from a
			// prepay id, and any other value does nothing.
			int payType = params.getInt(0);
			if (payType == 0) {
				// Each of the three handled message codes becomes a success reply of "0", "1" or
				// "2"; after any message, including an unmatched one, the running WXPayUtils is
				// stopped.
				final Handler payHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 285278467:
							try {
								cbcontext.success("0");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 285278466:
							try {
								cbcontext.success("1");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 285278465:
							try {
								cbcontext.success("2");
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						if (pay != null) {
							pay.stop();
						}
					}
				};
				// The order JSON in the second parameter is parsed on a pool thread; a parse
				// failure is only printed and no reply is sent.
				AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(params.getString(1));
							pay = new WXPayUtils(cordova.getActivity(), payHandler, json);
							pay.wxpay();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else if (payType == 1) {
				// Both outcomes use success: a valid card id is sent as is, and an invalid one is
				// replaced by a failure message.
				JSONObject object = new JSONObject(params.getString(1));
				String prepayId = object.optString("prePayId");
				WxCardUtil.createWxCard(prepayId, new WxCardUtil.Callback() {
					@Override
					public void handle(String cardID) {
						if (TextUtil.isValidate(cardID)) {
							try {
								cbcontext.success(cardID);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								cbcontext.success("创建微信卡券失败");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}else if ("openAppAndCopyMsg".equals(action)) {// 微信Qq复制
			this.openAppAndCopyMsg(params.getString(0), params.getInt(1));
		}else if ("copyContentToPasteboard".equals(action)) {// 仅复制至剪切板
			this.copyContentToPasteboard(params.getJSONObject(0).optString("content"));
		}else if ("audioServicesPlay".equals(action)) {// 震动声音
			// The reply is a two-number array: failures send [0, code] with code 1 for vibration,
			// 2 for a missing sound file, 3 for muted volume and 4 for a playback error, and
			// success sends [1, 0].
			JSONObject jo = params.getJSONObject(0);
			boolean vibrate = jo.optBoolean("vibrate");
			int timeFrequency = jo.optInt("vibrateHz");
			boolean play = jo.optBoolean("sound");
			String sourceUrl = jo.optString("soundPath");

			// True when exactly one of the two effects is requested.
			boolean singleResultSuccess = (play && !vibrate) || (!play && vibrate);// 仅有一个效果需要返回
			int countToSuccess = 0;// 成功的数量达到此，才回调JS方法
			// Number of effects that must start before success is sent: both selected means 2, one
			// means 1, and none leaves 0, so a call requesting nothing succeeds at once.
			if (play && vibrate) {
				countToSuccess = 2;// 两个都选中,才判断成功
			} else if (singleResultSuccess){
				countToSuccess = 1;// 只选中其中之一，只需一个效果成功即判断成功
			}
			JSONArray outputJo = new JSONArray();
			int indexSuccess = 0;// 效果调用成功数量
			if (vibrate) {
				try {
					Vibrator vibrator = (Vibrator) cordova.getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
					// The pattern holds vibrateHz pairs, and i advances twice per pass. With
					// vibrateHz 3 it is [100, 666, 100, 666, 100, 666], since 2000/3 is 666 in
					// integer division. In an Android vibration pattern even entries are off and
					// odd entries on, and -1 means no repeat.
					long vibratorTimes[] = new long[timeFrequency * 2];
					for (int i = 0; i < vibratorTimes.length; i++) {
						vibratorTimes[i++] = 100;
						vibratorTimes[i] = 2000 / timeFrequency;
					}
					vibrator.vibrate(vibratorTimes, -1);
					indexSuccess ++;
				} catch(Exception e) {
					e.printStackTrace();
					outputJo.put(0);// 是
					outputJo.put(1);// 震动失败
					cbcontext.success(outputJo);
				}
			}
			
			if (play) {
				AudioManager audioManager = (AudioManager) cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
				// Sound is attempted only when the music stream volume is above zero; otherwise
				// code 3 is reported.
				if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
					MediaPlayer mp = new MediaPlayer();
					try {
						// soundPath is resolved inside the cached www folder, so "audio/ding.mp3"
						// becomes the cache path followed by /www/audio/ding.mp3.
						String audioPath = FileUtils.getFileCachePath() + "/www/"
								+ sourceUrl;
						if (new File(audioPath).exists()) {
							// prepare loads the file synchronously before start; any exception
							// while setting it up or playing reports code 4.
							mp.setDataSource(audioPath);
							mp.prepare();

							mp.start();
							indexSuccess ++;
						} else {
							showToast("声音播放失败，请检查路径是否正确");
							
							outputJo.put(0);// 是
							outputJo.put(2);// 播放地址异常
							try {
								cbcontext.success(outputJo);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("声音播放失败，请检查文件是否损坏或格式是否正确");
						
						outputJo.put(0);// 是
						outputJo.put(4);// 播放文件异常
						try {
							cbcontext.success(outputJo);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					outputJo.put(0);// 是
					outputJo.put(3);// 手机音量未打开
					try {
						cbcontext.success(outputJo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// indexSuccess counts the effects that actually started and is compared with the
			// number requested above.
			if (indexSuccess >= countToSuccess) {
				outputJo.put(1);// 否(即选择一个效果、选择两个效果震动和声音都成功)
				outputJo.put(0);// 正常
				try {
					cbcontext.success(outputJo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("readValue".equals(action) || "readUserDefault".equals(action)) {
			// Two action names share this branch; readUserDefault replaces null or empty values
			// with "".
			success(callbackContext, readUserDefault(params.getString(0)));
		} else if ("saveValue".equals(action) || "saveUserDefault".equals(action)) {
			// Both aliases only store the value and send no reply.
			saveUserDefault(params.getString(0), params.getString(1));
		} else if ("readMemory".equals(action)) {
			success(callbackContext, readMemory(params.getString(0)));
		} else if ("saveMemory".equals(action)) {
			saveMemory(params.getString(0),params.getString(1));
		} else if ("setSystemProperties".equals(action)) {
			// Two optional keys: isSelectToWebView sets long-click handling on a CubeAndroid host,
			// and pauseSound true pauses while false resumes; an absent key changes nothing.
			JSONObject json = params.optJSONObject(0);
			if (json.has("isSelectToWebView")) {
				boolean result = json.optBoolean("isSelectToWebView");
				Activity activity = cordova.getActivity();
				if (activity instanceof CubeAndroid) {
					((CubeAndroid) activity).setWebViewLongClickStatus(result);
				}
			}
			if (json.has("pauseSound")) {
				if (json.optBoolean("pauseSound")) {
					PauseSoundUtils.pauseSound(BupmApplication.application);
				} else {
					PauseSoundUtils.resumeSound(BupmApplication.application);
				}
			}
		} else if ("getLocation".equals(action)) {

		} else if ("showLoading".equals(action)) {
			showLoading(params.getString(0), true);
		} else if ("dismissLoading".equals(action)) {
			dismissLoading();
		} else if ("enterBackground".equals(action)) {
			// The context is stored on the application object rather than on this plugin, so it
			// outlives this plugin call.
			BupmApplication.application.enterBackgroundCallback = cbcontext;
		} else if ("addObserverForSelectedTab".equals(action)) {
			if (isFrist) {
				EventBus.getDefault().register(this);
				isFrist = false;
			}
			addObserverForSelectedTabCallBackContext = cbcontext;
			addObserverForSelectedTabCallBackId = cbcontext.getCallbackId();
			// 注册后立即回传当前底部菜单状态
			if (BupmApplication.buttomMenuEvent != null) {
				onEventbus(BupmApplication.buttomMenuEvent);
			} else {
				// With no stored event, a default event is serialized so the new observer still
				// receives an initial value.
				onEventbus(new ButtomMenuEvent());
			}
		} else if ("addObserverForSelectedNativeBusinessBar".equals(action)) {
			// The context is saved first, and a MultipleWebTabMenuActivity host is then given this
			// plugin so it can report bar clicks.
			multipleWebSelectedObserverCallback = cbcontext;
			multipleWebSelectedObserverCallbackId = cbcontext.getCallbackId();
			
			Activity activity = cordova.getActivity();
			if (activity != null) {
				if (activity instanceof MultipleWebTabMenuActivity) {
					MultipleWebTabMenuActivity act = (MultipleWebTabMenuActivity) activity;
					act.addBarClickedObserver(this);
				}
			}
		} else if ("handlerNavigationBarItem".equals(action)) {
			try {
				// Only a CubeAndroid host is handled; title defaults to "", and hide and disabled
				// default to false.
				final JSONObject jsonObject = params.optJSONObject(0);
				if (cordova.getActivity() instanceof CubeAndroid) {
					final String title = jsonObject.optString("title","");
					final boolean hide = jsonObject.optBoolean("hide",false);
					final boolean disabled = jsonObject.optBoolean("disabled",false);
					if (jsonObject.has("rightItems")&&jsonObject.optJSONArray("rightItems").length()>0) {
						final JSONObject rightJsonObject = jsonObject.optJSONArray("rightItems").getJSONObject(0);
					}
					// leftItem and closeItem become null when absent, which the activity receives
					// as no item.
					final JSONObject leftJsonObject = jsonObject.has("leftItem")?jsonObject.optJSONObject("leftItem"):null;
					final JSONObject closeJsonObject = jsonObject.has("closeItem")?jsonObject.optJSONObject("closeItem"):null;
					 // On the UI thread each rightItems entry causes one setNavigationBarItem call
					 // with the same title, left and close items; without rightItems there is one
					 // call with a null right item. Any exception in this branch is ignored.
					 cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (jsonObject.has("rightItems")) {
								for(int i = 0;i<jsonObject.optJSONArray("rightItems").length();i++){
									((CubeAndroid)cordova.getActivity()).setNavigationBarItem(title, disabled, hide, jsonObject.optJSONArray("rightItems").optJSONObject(i), leftJsonObject, closeJsonObject, action, cbcontext, cbcontext.getCallbackId());
								}
							}else {
								((CubeAndroid)cordova.getActivity()).setNavigationBarItem(title, disabled, hide, null, leftJsonObject, closeJsonObject, action, cbcontext, cbcontext.getCallbackId());
							}
						}
					});
				}
			} catch (Exception e) {
			}
		} else if ("fixPreLoadedFiles".equals(action)) {
			fixPreLoadedFiles(cordova.getActivity(), cbcontext);
		} else if ("getConstant".equals(action)) {
			JSONObject jsonObject = new JSONObject();
			// accessToken and appConfig are added only when non-empty; appConfig is parsed into an
			// object, and text that does not parse is left out after printing the exception.
			String accessToken = LoginWidget.getAccessToken();
			if (!TextUtils.isEmpty(accessToken)){
				jsonObject.put("accessToken",accessToken);
			}
			String appConfig = TelleniaPreferenceManager.instance().getAppConfig(cordova.getActivity());
			if (!TextUtils.isEmpty(appConfig)){
				try {
					jsonObject.put("appConfig",new JSONObject(appConfig));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			success(cbcontext,jsonObject.toString());
		} else if ("videoPlayer".equals(action)){
			JSONObject jsonObject = params.optJSONObject(0);
			if (jsonObject != null && !"{}".equals(jsonObject)) {
				// The stored fields change only when an object parameter was passed; otherwise the
				// player opens with the previous call's values.
				videoUrl = jsonObject.optString("videoUrl", "");
				videoTitle = jsonObject.optString("videoTitle", "");
				videoCover = jsonObject.optString("videoCover", "");
			}
			Intent intent = new Intent(cordova.getActivity(), ExMediaPlayerActivity.class);
			intent.putExtra("videoUrl",videoUrl);
			intent.putExtra("videoTitle",videoTitle);
			intent.putExtra("videoCover",videoCover);
			// The player starts under request code 555; onActivityResult handles only REQUEST_OCR,
			// so this result goes to the base class.
			cordova.startActivityForResult(this,intent,555);
		} else if ("functionSwitch".equals(action)){
			JSONObject jsonObject = params.optJSONObject(0);
			String switchType = jsonObject.optString("switchType", "");
			// An empty switchType sends no reply; only "push" is handled, and any other type is
			// answered with "false".
			if (!TextUtils.isEmpty(switchType)){
				switch (switchType){
					case "push":{
						Boolean isOpen = jsonObject.optBoolean("isOpen");
						// The push switch is stored as 0 when isOpen is true and 1 when it is
						// false; the push service then starts or stops and "true" is returned.
						TelleniaPreferenceManager.instance().savePushSwitchStatus(cordova.getActivity().getApplicationContext(), isOpen?0:1);
						PushMessageManager.getInstance(cordova.getActivity().getApplicationContext()).startOrStopPushService();
						success(cbcontext,"true");
						break;
					}
					default:
						success(cbcontext,"false");
						break;
				}
			}
		}
		return true;
	}

	/**
	 * The OCR result is delivered in onActivityResult by matching REQUEST_OCR, which replies
	 * through the context saved here.
	 */
	public void openOCR(CallbackContext callbackContext, int type) {
		ocrCallback = callbackContext;
		Intent intent = new Intent(cordova.getActivity(), OCRCaptureActivity.class);
		intent.putExtra("type", type);
		cordova.startActivityForResult(this, intent, REQUEST_OCR);
	}

	/**
	 * Request code shared between openOCR and onActivityResult.
	 */
	public final int REQUEST_OCR = 1129;

	/**
	 * The camera is opened only after the CAMERA permission is granted; the isFirst check inside
	 * the UI runnable keeps repeated grants from opening it twice.
	 */
	private void requestScanCameraPermission(final CallbackContext callbackContext, final int type){
		String[] per = {Manifest.permission.CAMERA};
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), per, new PermissionsResultAction() {
			boolean isFirst = true;

			@Override
			public void onGranted() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFirst) {
							openOCR(callbackContext, type);
							isFirst = false;
						}
					}
				});
			}

			@Override
			public void onDenied(String permission) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Denial only shows a toast, so the JavaScript call never gets a reply in
						// that case.
						if (permission.equals(Manifest.permission.CAMERA)) {
							showToast("摄像头权限被禁止，请到手机设置→权限管理→选择允许调用摄像头权限");
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled capture sends no reply. Otherwise status is 1 for RESULT_OK (-1) and 0 for
		// other codes, and a handWrite extra replaces it with 2 and replies at once without any
		// data.
		if (requestCode == REQUEST_OCR) {
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}
			JSONObject resultJson = new JSONObject();
			try {
				resultJson.put("status", resultCode == -1 ? 1 : 0);
				if (intent != null && intent.hasExtra("handWrite")) {//如果是手写就直接返回成功
					resultJson.put("status", 2);
					ocrCallback.success(resultJson);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On success the data extra is parsed into result, and imagePath is added when
			// localPath exists; a parse failure still replies with the status only.
			if (resultCode == -1 && intent != null && intent.hasExtra("data") && intent.getStringExtra("data") != null) {
				try {
					String result = intent.getStringExtra("data");
					resultJson.put("result", new JSONObject(result));
					if (intent.hasExtra("localPath")) {
						resultJson.put("imagePath", intent.getStringExtra("localPath"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ocrCallback.success(resultJson);
		}
		// The base class also sees every result, including the OCR results handled above.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 修复预加载文件
	 * @param context
	 * @param callbackContext
	 */
	public void fixPreLoadedFiles(final Activity context, final CallbackContext callbackContext) {
		// RepairBiz reports through done codes: progress updates the dialog text, while the three
		// final codes also reply 0 for nothing to repair, 1 for repaired and 2 for failed. The
		// callback may be null, so every reply is guarded.
		RepairBiz biz = new RepairBiz();
		biz.repair(context, new RequestCallback() {
			
			@Override
			public void done(int code, Object obj) {
				// 4:修复进度 0:无需修复 1:修复成功 2:修复失败
				if (RepairBiz.REPAIR_PROGRESS == code) {
					if (obj != null) {
						final JSONObject json = (JSONObject) obj;
						int current = json.optInt("current");
						int total = json.optInt("total");
						LogUtil.e("repair_bsl:" + current + "/" + total);
						// Progress text shows current over total, for example 3 and 10 give
						// "3/10", while a total of 0 shows "..." instead.
						showRepairDialog(context, "文件修复中 " + (total == 0?"...":current + "/" + total));
					}
				} else if (RepairBiz.NO_REPAIR == code) {
					if (null != callbackContext) {
						callbackContext.success(0);
					}
					showRepairDialog(context, "未发现损坏文件！");
					LogUtil.e("repair_bsl:" + "NO_REPAIR");
				} else if (RepairBiz.SUCCESS_REPAIR == code) {
					if (null != callbackContext) {
						callbackContext.success(1);
					}
					showRepairDialog(context, "修复成功！");
					LogUtil.e("repair_bsl:" + "SUCCESS_REPAIR");
				} else if (RepairBiz.FAIL_REPAIR == code) {
					if (null != callbackContext) {
						callbackContext.success(2);
					}
					showRepairDialog(context, "修复失败，请稍后重试！");
					LogUtil.e("repair_bsl:" + "FAIL_REPAIR");
					
				}
			}
		});
	}

	/**
	 * One dialog instance is reused for every repair message, so progress updates change its text
	 * instead of stacking new dialogs.
	 */
	private SpecialDialog repairDialog;
	private void showRepairDialog(final Activity context, final String msg) {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// The first message builds a non-cancellable dialog with a single confirm button.
				if(repairDialog == null) {
					repairDialog = new SpecialDialog(context, R.style.dialog);
					repairDialog.setContentView();
					repairDialog.showTitle(false);
					repairDialog.setSpecialTitle("");
					repairDialog.setSpecialContet(msg);
					repairDialog.setCancelable(false);
					repairDialog.setCanceledOnTouchOutside(false);
					repairDialog.setBtns(new DialogListener() {
						
						@Override
						public void otherButtonClick(Dialog dialog) {
						}
						
						@Override
						public void okButtonClick(Dialog dialog) {
							dialog.dismiss();
							// Clearing the field after dismissal makes the next repair build a
							// fresh dialog.
							repairDialog = null;
						}
						
						@Override
						public void cancelButtonClick(Dialog dialog) {
							
						}
					}, new String[]{"确定"});
					repairDialog.show();
				} else {
					// Later messages only replace the text and reshow the dialog if it was hidden.
					repairDialog.setSpecialContet(msg);
					if (!repairDialog.isShowing()) {
						repairDialog.show();
					}
				}
			}
		};
		// The plugin's activity is used when available, and nothing is shown if it is finishing;
		// the passed context is used only when Cordova or its activity is null.
		if (null != cordova && cordova.getActivity() != null) {
			if(!cordova.getActivity().isFinishing()) {
				cordova.getActivity().runOnUiThread(runnable);
			}
		} else {
			if (null != context) {
				context.runOnUiThread(runnable);
			}
		}
	}

	/**
	 * Replies 0 when the image or key is empty and 2 when the guide for that key was already seen;
	 * otherwise the image is resolved in the www cache on the UI thread.
	 */
	private void showNoviceGuide(View view, String imageUrl, String key) {
		if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(key)) {
			callBack(0);
			return;
		}
		final boolean isExistGreenHandGuide = TelleniaPreferenceManager.instance().isExistGreenHandGuide(cordova.getActivity(), key);
		if (isExistGreenHandGuide) {
			callBack(2);
			return;
		}
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// replace removes every "www/" occurrence, so "www/img/a.png" becomes "img/a.png"
				// before joining with the cache path.
				String  imgUrl = imageUrl.replace("www/", "");
				String path = InternalCache.getInstance().wwwCachePath() + File.separator + imgUrl;
				showTipsView(view, path, key);
			}
		});
	}
	
	/**
	 * 复制到系统剪切板
	 */
	@SuppressWarnings("deprecation")
	private void copyContentToPasteboard(String content){
		// copy2 writes the clipboard without the success toast that copy shows.
		copy2(cordova.getActivity(), content);
	}
	/**
	 * 显示一个公共提示框
	 * 
	 * @param params 参数说明：
	 * 	Index 0: title 
	 * 	Index 1: message
	 *  Index 2: buttons
	 */
	private CommonViewDialogTools commonDialog = null;
	private void showDialog(final JSONArray params,	final CallbackContext callback) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (commonDialog != null&&commonDialog.isShowing()) {
						commonDialog.dismiss();
					}
					commonDialog = new CommonViewDialogTools(cordova.getActivity());
					TextView view = new TextView(cordova.getActivity());
					view.setTextColor(Color.GRAY);
					view.setText(Html.fromHtml(params.getString(1)));
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					commonDialog.setMainView(view);
					// Button titles are joined with commas and split again, so a title containing
					// a comma turns into two buttons; with an empty array deleteCharAt(-1) throws
					// and the catch leaves the dialog unshown.
					StringBuffer sb = new StringBuffer();
					JSONArray titleArray = params.getJSONArray(2);
					for (int j = 0; j < titleArray.length(); j++) {
						sb.append(titleArray.getString(j) + ",");
					}
					sb.deleteCharAt(sb.length() - 1);
					// Button replies are 0 for ok, 1 for cancel and 2 for other; each one
					// dismisses the dialog first.
					commonDialog.setBtns(new DialogListener() {
						@Override
						public void otherButtonClick(Dialog dialog) {
							dialog.dismiss();
							success(callback, 2);
						}

						@Override
						public void okButtonClick(Dialog dialog) {
							dialog.dismiss();
							success(callback, 0);
						}

						@Override
						public void cancelButtonClick(Dialog dialog) {
							dialog.dismiss();
							success(callback, 1);
						}
					}, sb.toString().split(","));
					commonDialog.setTitle2(params.getString(0));
					commonDialog.setCancelable(true);
					commonDialog.setCanceledOnTouchOutside(false);
					// Cancelling is allowed but touches outside are ignored, so cancellation
					// reaches JavaScript as -1 through cancleCallBack.
					commonDialog.cancleCallBack = new RequestCallback() {
						@Override
						public void done(int responseType, Object response) {
							success(callback, -1);
						}
					};
					commonDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 关闭公共提示框
	 */
	private void closeDialog(final JSONArray params,	final CallbackContext callback) {
		if (commonDialog != null&&commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
	}

	/**
	 * 设置标题栏
	 */
	@SuppressWarnings("deprecation")
	public void setTitle(final String msg) {
		// A null title or a missing activity returns early; only a CubeAndroid host can show the
		// title.
		if (msg==null) {
			return;
		}
		if (cordova.getActivity() == null) {
			return;
		}
		if (cordova.getActivity() instanceof CubeAndroid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((CubeAndroid) cordova.getActivity()).setTitleContent(msg);
				}
			});
		}
	}
	
	/**
	 *打开时间控件
	 *@param type：0:只显示日期;1、2:日期和时间
	 *@param defaultSelectedDate
	 *@param maxDay
	 *@param minDay
	 */
	public void showDatePicker(final CallbackContext callbackContext, final Integer type,
			final String defaultSelectedDate, final String maxDay,
			final String minDay) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 1 or 2 shows the date-and-time layout, 0 shows the date-only layout, and
				// any other number only shows a toast; cancelling sends no reply.
				if (type == 1 || type == 2) {
					try {
						CommonViewDialog dialog = new CommonViewDialog(cordova.getActivity(), 1.0);
						LayoutInflater inflater = LayoutInflater.from(cordova.getActivity());
						// 得到加载view
						int dialogView = R.layout.view_dialog_time;
						View v = inflater.inflate(dialogView, null);
						View timePickerView = v.findViewById(R.id.timePicker1);
						final WheelMain wheelMain = new WheelMain(timePickerView);
						wheelMain.initDateTimePicker(defaultSelectedDate, maxDay, minDay);
						dialog.setMainView(v);
						dialog.setTitle2("请选择日期时间");
						String[] buttons = {"设置","取消"};
						dialog.setBtns(new DialogListener() {
							@Override
							public void otherButtonClick(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void okButtonClick(Dialog dialog) {
								dialog.dismiss();
								// The full text from getTime is returned unchanged.
								success(callbackContext, wheelMain.getTime());
							}

							@Override
							public void cancelButtonClick(Dialog dialog) {
								dialog.dismiss();
							}
						}, buttons);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				} else if (type == 0) {
					try {
						CommonViewDialog dialog = new CommonViewDialog(cordova.getActivity());
						LayoutInflater inflater = LayoutInflater.from(cordova.getActivity());
						// 得到加载view
						int dialogView = R.layout.view_dialog_date;
						View v = inflater.inflate(dialogView, null);
						View timePickerView = v.findViewById(R.id.timePicker1);
						final WheelMain wheelMain = new WheelMain(timePickerView);
						wheelMain.initDateTimePicker(defaultSelectedDate, maxDay, minDay);
						dialog.setMainView(v);
						dialog.setTitle2("请选择日期");
						String[] buttons = {"设置","取消"};
						dialog.setBtns(new DialogListener() {
							@Override
							public void otherButtonClick(Dialog dialog) {
								dialog.dismiss();
							}

							@Override
							public void okButtonClick(Dialog dialog) {
								dialog.dismiss();
								// Only the text before the first space of getTime is returned,
								// dropping the time part.
								success(callbackContext, wheelMain.getTime().split(" ")[0]);
							}

							@Override
							public void cancelButtonClick(Dialog dialog) {
								dialog.dismiss();
							}
						}, buttons);
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}catch (Exception e){
					}
				} else {
					showToast("不支持的iDateType类型");
				}
			}
		});
	}

	/**
	 * 获取公共参数
	 */
	private String getCommonParam() {
		// Serializes the common web parameters built for the current activity and login state into
		// a JSON string.
		return JsonUtils.objectToJson(UECCommonUtils.buildCommonParamForWeb(cordova.getActivity(), BupmApplication.application.islogined));
	}

	/**
	 * 获取系统配置
	 */
	public String readUserDefault(String key) {
		/**屏幕截图是否开启***/
		if("native_screenshot_status".equals(key)){
			// The screenshot status gets its default value before it is read, so a first read does
			// not come back empty.
			ScreenShotHelper.setupDefaultStatusIfEmpty(cordova.getActivity());
		}
		String message = "";
		// systemFontSize is read from its own store and every other key from the web local cache;
		// null or empty results become "".
		if ("systemFontSize".equals(key)) {
			message = TelleniaPreferenceManager.instance().getWebFontSize(cordova.getActivity());
		}else {
			message = TelleniaPreferenceManager.instance().getWebLocalCache(cordova.getActivity(), key);
		}
		if (TextUtils.isEmpty(message)) {
			message = "";
		}
		return message;
	}
	
	/**
	 * 保存系统配置
	 */
	@SuppressWarnings("deprecation")
	public boolean saveUserDefault(String key, String value) {
		// The font size is saved as text before parsing; a non-integer value shows a toast but
		// still returns true, and this branch returns before the generic save, so the key is not
		// written to the web cache.
		if ("systemFontSize".equals(key)) {
			TelleniaPreferenceManager.instance().saveWebFontSize(cordova.getActivity(), ""+value);
			try {
				final int fontsize = Integer.valueOf(value);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateFontzise(fontsize);
					}
				});
			}catch (Exception e){
				Toast.makeText(cordova.getActivity(),"改变字体大小失败",Toast.LENGTH_SHORT).show();
			}
			return true;
		}else
		if ("CurrentThemeName".equals(key)) {
			// Four season names map to stored theme ids; any other value leaves the theme
			// unchanged, but the menu flag and skin colors are still reset, and the raw value is
			// also saved below under its key.
			if ("春天".equals(value)) {
				TelleniaPreferenceManager.instance().saveCurrentTheme(cordova.getActivity(), "skinSpring");
			} else if ("夏天".equals(value)) {
				TelleniaPreferenceManager.instance().saveCurrentTheme(cordova.getActivity(), "skinSummer");
			} else if ("秋天".equals(value)) {
				TelleniaPreferenceManager.instance().saveCurrentTheme(cordova.getActivity(), "skinAutumn");
			} else if ("冬天".equals(value)) {
				TelleniaPreferenceManager.instance().saveCurrentTheme(cordova.getActivity(), "skinWinter");
			}
			BupmApplication.application.initMenuMust = true;
			SkinColorConfigure.getInstance(cordova.getActivity()).reSet(cordova.getActivity());
		}
		TelleniaPreferenceManager.instance().saveWebLocalCache(cordova.getActivity(), key, ""+value);
		
		return true;
	}
	
	/**
	 *读取缓存数据
	 */
	public String readMemory(String key) {
		// Memory values go through MemorySharedPerference using the application context,
		// independent of the current activity.
		return MemorySharedPerference.instance(BupmApplication.application).getWebTempCache(key);
	}
	/**
	 *保存缓存数据
	 */
	public void saveMemory(String key,String value) {
		MemorySharedPerference.instance(BupmApplication.application).saveWebTempCache(key,value);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber from EventBus when the plugin is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void getUserState(GbssUserInfoEvent event) {
		// Delivered on the main thread; the LOGIN_NOING state is ignored, and each other state is
		// pushed with keepCallback so the observer can receive many changes.
		if (event.getLogin() == GbssUserInfoEvent.LOGIN_NOING) {
			return;
		}
		PluginResult result = new PluginResult(Status.OK, event.getLogin());
		result.setKeepCallback(true);
		if (addObserverForUserInfoCallBackContext != null) {
			addObserverForUserInfoCallBackContext.sendPluginResult(result);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  
	public void onEventbus(ButtomMenuEvent buttomMenuEvent) {
		// The event is serialized with fastjson; besides EventBus delivery, execute calls this
		// directly on its own thread.
		String json = JSON.toJSONString(buttomMenuEvent);
		PluginResult result = new PluginResult(Status.OK, json);
		result.setKeepCallback(true);
		if (addObserverForSelectedTabCallBackContext != null) {
			addObserverForSelectedTabCallBackContext.sendPluginResult(result);
		}
	}
	
	public void onMultipleWebBarClicked(String json) {
		// Pushes the bar-click JSON with keepCallback; nothing is sent when no observer is saved.
		PluginResult result = new PluginResult(Status.OK, json);
		result.setKeepCallback(true);
		if (multipleWebSelectedObserverCallback != null) {
			multipleWebSelectedObserverCallback.sendPluginResult(result);
		}
	}
	
	/**
	 * Replies 2 when a file is opened directly, 1 when it is opened after a download, and 0 when
	 * it cannot be opened or the download returns no file; some early exits send no reply.
	 */
	private void openLocalFile(OpenLocalFileParam param, CallbackContext cbcontext) {
		String fileName = null;
		boolean isFile = TextUtil.isValidate(param.getLocalFile());
		// Outside the "other" mode an intent is prepared with either localFile or downloadUrl plus
		// fileName, and a missing name only logs and returns.
		if(!param.isOther()){//打开类型是本地
			Intent intent = new Intent();
			if (isFile) {
				fileName = param.getLocalFile();
				intent.putExtra("localFile", fileName);
			}else if(TextUtil.isValidate(param.getDownloadUrl()) && TextUtil.isValidate(param.getFileName())){
				fileName = param.getFileName();
				intent.putExtra("downloadUrl", param.getDownloadUrl());
				intent.putExtra("fileName", fileName);
			}
			if (StringUtils.isEmpty(fileName)) {
				LogUtil.e("openlocalfile:传入的文件名为空");
				return;
			}
			// The extension is the text after the last dot: "report.pdf" gives "pdf", while a name
			// without a dot gives the whole name, since lastIndexOf returns -1.
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);//获取文件类型
			// The match is case-sensitive, so "A.PDF" falls through to the generic opening below.
			if ("pdf".equals(fileType)) {
				intent.putExtra("rotation",param.getRotation());
				intent.setClass(cordova.getActivity(), PdfActivity.class);
				cordova.getActivity().startActivity(intent);
				cbcontext.success(2);
				return;
			}
		}
		if (isFile) {
			Intent intent = OpenFilesUtil.openFileByUri(param.getLocalFile());
			// A null intent means no handler exists for the file, reported as 0.
			if (intent == null) {
				cbcontext.success(0);
			} else {
				cordova.getActivity().startActivity(intent);
				cbcontext.success(2);
			}
		} else {
			final String url = param.getDownloadUrl();
			if (currentUrls.get(url) != null) {
				return;
			}
			// A file already in the download cache for this URL and name opens at once without
			// downloading.
			File file = new DownloadCacheBiz().getDownloadFile(url, param.getFileName(), null, FileCacheType.OTHER);
			if (file != null && file.exists()) {
				OpenFilesUtil.openFileActivity(cordova.getActivity(), file.getAbsolutePath());
				cbcontext.success(2);
			} else {
				// isNotExist asks the user before downloading; otherwise the download starts
				// directly when a file name is given, and without one the call only logs.
				boolean isNotExist = param.isNotExist();//判断文件是否不存在,不存在提示下载
				final String fileName1 = param.getFileName();
				if (isNotExist) {
					ViewUtil.showDownloadDialog(
							cordova.getActivity(),
							R.string.dialog_download_prompt,
							new DialogListener() {
								@Override
								public void okButtonClick(Dialog dialog) {
									dialog.cancel();
									downloadFile(url, fileName1, cbcontext);
								}

								@Override
								public void cancelButtonClick(Dialog dialog) {
									dialog.cancel();
								}

								@Override
								public void otherButtonClick(Dialog dialog) {
								}
							}, true);
				}else if(TextUtil.isValidate(param.getFileName())){
					downloadFile(url, fileName1, cbcontext);
				}else{
					LogUtil.e("openlocalfile:传入的文件名为空");
				}
			}
		}
	}


	private void downloadFile(final String url, String fileName, final CallbackContext callbackContext) {
		// The URL is marked before the request starts and cleared in onFinished, which blocks a
		// second download of the same URL until this one ends.
		currentUrls.put(url, true);
		new DownloadCacheBiz().loadFile(cordova.getActivity(), url, fileName, null, null, true,
				FileCacheType.OTHER, new HttpDLCallback() {
					@Override
					public void onSuccess(File response) {
						if (response != null) {
							OpenFilesUtil.openFileActivity(cordova.getActivity(), response.getAbsolutePath());
							// A null file still replies 0 so the caller is not left waiting.
							callbackContext.success(1);
						} else {
							callbackContext.success(0);
						}
					}

					@Override
					public void onFinished() {
						currentUrls.remove(url);
					}
				});
	}
	
	/**
	 * Saves the context for guide results and shows the guide over the web view using the image
	 * name and module identifier.
	 */
	public void addTipsToController(String imageName, String moduleIdentifier, CallbackContext callbackContext) {
		this.greenHandGuideCallback = callbackContext;
		this.greenHandGuidecallBackId = callbackContext.getCallbackId();
		//本地链接，显示新手引导
		String  imgUrl = imageName;
		String moduleIdentifiers = moduleIdentifier;
		showGreenHandGuide(webView.getView(), imgUrl, moduleIdentifiers);
	}
	
	public void showGreenHandGuide(View view, final String sImgName, final String sModuleIdentifier) {
		if (TextUtils.isEmpty(sImgName)) {
			return;
		}
		if (TextUtils.isEmpty(sModuleIdentifier)) {//如果为imgUrl为空，或模块identifier
			return;
		}
		// The seen-key is the image name followed by the module identifier, so "guide1" and "home"
		// give "guide1home"; the image path is then .../www/home/guide1.png.
		final boolean isExistGreenHandGuide = TelleniaPreferenceManager.instance().isExistGreenHandGuide(cordova.getActivity(), sImgName+sModuleIdentifier);
		if (isExistGreenHandGuide) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String path = FileUtils.getFileCachePath() + "/www/" + sModuleIdentifier+ "/" + sImgName + ".png";
				if (TextUtils.isEmpty(path)) {
					showToast("指引页不存在：" + path);
				} else {
					if (path.startsWith("file://")) {
						path = path.replace("file://", "");
					}
					File file = new File(path);
					if (file.exists()) {
						// The guide is marked as seen before it is shown, so it is not shown again
						// even if the popup is closed without a tap.
						TelleniaPreferenceManager.instance().saveGreenHandGuide(cordova.getActivity(), sImgName+sModuleIdentifier);
						showTipsView(view, path, "");
					} else {
						showToast("指引页不存在：" + path);
					}
				}
			}
		});
	}

	public void showTipsView(View view, String path, String key) {
		// Loads the image at the path into a Drawable and passes it to the overload that shows it.
		Drawable topdrwable = ImageUtil.getDrawble(path);
		showTipsView(view, topdrwable, cordova.getActivity(),key);
	}

	public PopupWindow tipPopupWindow;
	/**
	 * Static, so it is shared by every plugin instance; createPopupWindow sets it, and the dismiss
	 * listener clears it.
	 */
	public static boolean isOpenPopupWindow;
	private PopupWindow noviceGuideWindow;
	/**
	 * Builds a full-screen image popup; tapping it dismisses the window, records the key as seen
	 * if needed and reports 1 through callBack.
	 */
	private PopupWindow makePopupWindow(Drawable top, final Activity act, final String key) {
		ImageView image = new ImageView(act);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageDrawable(top);
		image.setFocusable(true);
		image.setFocusableInTouchMode(true);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		noviceGuideWindow = createPopupWindow(image);

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noviceGuideWindow.dismiss();
				boolean isExistGreenHandGuide = TelleniaPreferenceManager.instance().isExistGreenHandGuide(act, key);
				if (!isExistGreenHandGuide) {
					TelleniaPreferenceManager.instance().saveGreenHandGuide(act, key);
				}
				callBack(1);
			}
		});

		return noviceGuideWindow;
	}
	
	/**
	 * Sends the flag only when a guide callback is saved; the single PluginResult keeps the
	 * callback open so later flags can reach the same JavaScript callback.
	 */
	private void callBack(int flag) {
		if (greenHandGuideCallback != null) {
			if (pluginResultSuccess == null) {
				pluginResultSuccess = new PluginResult(Status.OK, flag);
				pluginResultSuccess.setKeepCallback(true);
			} else {
				pluginResultSuccess.setEncodedMessage(flag);
			}
			greenHandGuideCallback.sendPluginResult(pluginResultSuccess);
		}
	}
	/**
	 * Full-size popup marked open until it is dismissed; it takes no focus and ignores touches
	 * outside.
	 */
	public PopupWindow createPopupWindow(View view) {
		isOpenPopupWindow = true;
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置好动画
		window.setAnimationStyle(R.style.Widget_Dialog);

		// 外部区域不可触摸
		window.setOutsideTouchable(false);
		window.setFocusable(false);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isOpenPopupWindow = false;
			}
		});
		return window;
	}
	
	public PopupWindow getNoviceGuideWindow() {
		return noviceGuideWindow;
	}
	
	/**
	 * 更新字体大小
	 * @param fontsize
	 */

	public void updateFontzise(int fontsize){}

	public void showTipsView(View view, Drawable top, final Activity act, final String key) {}

	/**
	 * Scans every installed package and compares names case-insensitively, stopping at the first
	 * match.
	 */
	private boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);
		for (int i = 0; i < packinfos.size(); i++) {
			if (packinfos.get(i).packageName.equalsIgnoreCase(uri)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * id 0 targets WeChat and id 1 targets QQ; the app is launched and then the message is copied,
	 * and any other id does nothing.
	 */
	public void openAppAndCopyMsg(String msg, Integer id) {
		if (id == 0) {
			if(isAppInstalled(cordova.getActivity(), "com.tencent.mm")){
				runWithPackageName("com.tencent.mm");
				copy(cordova.getActivity(), msg);
			} else {
				showToast("微信客户端未安装");
			}
		} else if (id == 1) {
			if (isAppInstalled(cordova.getActivity(), "com.tencent.mobileqq")) {
				runWithPackageName("com.tencent.mobileqq");
				copy(cordova.getActivity(), msg);
			} else {
				showToast("qq客户端未安装");
			}
		}
	}

	private void runWithPackageName(String packageName) {
		try {
			// The launch intent is resolved to the first matching activity and restarted as an
			// explicit component in a new task; if no launch intent exists nothing happens, and
			// exceptions are only printed.
			Intent intent = cordova.getActivity().getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				PackageManager manager = cordova.getActivity().getPackageManager();
				List<ResolveInfo> infos = manager.queryIntentActivities(intent,  0);
				if (infos != null && infos.size() > 0) {
					ResolveInfo info = infos.iterator().next();
					if (info != null) {
						ComponentName name = new ComponentName(
								info.activityInfo.packageName,
								info.activityInfo.name);
						intent = new Intent();
						intent.setComponent(name);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						cordova.getActivity().startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the write runs later on that thread;
	 * API level 11 and up use ClipData and older versions use the legacy text clipboard, and a
	 * toast confirms when the clipboard holds content.
	 */
	public static void copy(final Context act, final String msg) {
		new Handler().post(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器
					// 创建普通字符型ClipData
					android.content.ClipData clip = ClipData.newPlainText("link", msg);
					// 将ClipData内容放到系统剪贴板里。
					clipboard.setPrimaryClip(clip);
					if (clipboard.hasPrimaryClip()) {
						Toast.makeText(act, "已成功复制顾客姓名到剪贴板", Toast.LENGTH_SHORT).show();
					}
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(msg);
					if (cmb.hasText()) {
						Toast.makeText(act, "已成功复制顾客姓名到剪贴板", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Same clipboard write as copy, but without any confirmation toast.
	 */
	public static void copy2(final Context act, final String msg) {
		new Handler().post(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器
					// 创建普通字符型ClipData
					android.content.ClipData clip = ClipData.newPlainText("link", msg);
					// 将ClipData内容放到系统剪贴板里。
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(msg);
				}
			}
		});
	}
	
	/**
	 * 处理用户信息
	 * @param userInfo
	 */
	public String handleUserInfo(String userInfo) {
		// Adds authAttr.isLogin as the string "true" or "false" depending on whether an access
		// token exists; empty input, invalid JSON or a missing authAttr return the input
		// unchanged.
		try {
			if (!TextUtils.isEmpty(userInfo)) {
				JSONObject object = new JSONObject(userInfo);
				JSONObject authAttr = object.optJSONObject("authAttr");
				// isLogin:true 已登录，false 未登录
				authAttr.put("isLogin", String.valueOf(!TextUtils.isEmpty(LoginWidget.getAccessToken())));
				
				object.put("authAttr", authAttr);
				return object.toString();
			}
		}catch (Exception e){
			LogUtil.e(e.toString());
		}
		return userInfo;
		
	}
	
}
