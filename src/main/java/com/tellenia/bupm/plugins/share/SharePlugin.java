/*
 * Cordova plugin that takes share requests from the web layer and passes them to ShareSDK or the
 * WeChat OpenSDK. execute dispatches on the action name. The chooser path builds a OnekeyShare
 * dialog, and the direct path builds Platform.ShareParams for one platform. The mini-program path
 * sends a WeChat request itself. Both ShareSDK paths rewrite the link with a query suffix, resolve
 * an image from an http(s) URL, a data URI, a local file or the app icon, and report the outcome
 * through MyPlatformActionListener. The shared sharePlat field is written before sharing so that
 * listener can label its result, and lastClickShare drops a share that comes within two seconds of
 * the last one.
 */
package com.tellenia.bupm.plugins.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.ShareUrlTagUtil;
import com.tellenia.bupm.common.utils.ZoomPhootUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.eln.utils.ElnBase64s;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SharePlugin extends CordovaPlugin {  
	
	/**
	 * Platform codes used by the JavaScript arguments, by sharePlat and by the listener's labels.
	 * execute treats 1 to 5 as direct-share targets, and share2Content's platform switch only
	 * builds params for those five codes.
	 */
	public static final int SHORT_MESSAGE_PLAT = 7; // 短信
	public static final int WECHAT_PLAT = 1; // 微信
	public static final int WECHAT_MOMENTS_PLAT = 2; // 微信朋友圈
	public static final int WECHAT_FAVORITE_PLAT = 3; // 微信收藏
	public static final int QZONE_PLAT = 4; // QQ空间
	public static final int QQ_PLAT = 5; // QQ
	public static final int SINA_WEIBO_PLAT = 6; // 新浪微博
	/**
	 * Platform code of the share in progress. share2Content sets it before sharing and the
	 * chooser's customize callback sets it when a platform is picked. MyPlatformActionListener
	 * reads it to choose its result label. It is one field per plugin instance, so overlapping
	 * shares see whichever value was written last.
	 */
	int sharePlat = 0;

	/**
	 * Each success overload resolves the Cordova callback once and logs the payload. The JSONArray
	 * and JSONObject variants send the serialized text, so the JavaScript side receives a string
	 * rather than an object.
	 */
	public void success(CallbackContext callbackContext, String msg) {
		callbackContext.success(msg);
		Log.e("Plugin", "Result  >>>   " + msg);
	}

	public void success(CallbackContext callbackContext, int code) {
		callbackContext.success(code);
		Log.e("Plugin", "Result  >>>   " + code);
	}
	
	/**
	 * 返回结果jsonarray
	 */
	public void success(CallbackContext callbackContext,JSONArray results) {
		callbackContext.success(results.toString());
		Log.e("Plugin", "Result  >>>   "+ results.toString());
	}
	
	/**
	 * 返回结果jsonobject
	 */
	public void success(CallbackContext callbackContext,JSONObject results) {
		callbackContext.success(results.toString());
		Log.e("Plugin", "Result  >>>   "+ results.toString());
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Argument layouts: share2WX reads title, description, url, image, audio, share type and f
	 * from indices 0 to 6. shareContent puts a JSON-array string of platform codes in front of
	 * that layout, and shareDirectContent puts a single platform code in front of it. A missing or
	 * mistyped entry makes getString or getInt throw JSONException, which propagates to Cordova.
	 * Every branch returns true, including unknown actions, so an unrecognised action gets no
	 * response.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		Log.e("Plugin", "Action  >>>   " + action);
		if ("share2WX".equals(action)) {
			share2WX(null, // 显示的平台编号数组，传入null则全部显示
					callbackContext, args.getString(0),// 标题
					args.getString(1),// 描述
					args.getString(2),// url
					args.getString(3),// 图片
					args.getString(4), //音频
					args.getInt(5),// 分享类型
					args.getString(6));
			
			return true;
		} else if("shareContent".equals(action)) {
			// Index 0 is a JSON array string of codes to keep visible. For example, "[1,2]" leaves
			// only Wechat and WechatMoments in the chooser (traced in share2WX).
			share2WX(args.getString(0), // 显示的平台编号数组，传入null则全部显示
			callbackContext, args.getString(1),// 标题
			args.getString(2),// 描述
			args.getString(3),// url
			args.getString(4),// 图片
			args.getString(5),// 音频
			args.getInt(6),// 分享类型
			args.getString(7));
			return true;
		}else if("shareDirectContent".equals(action)) {
			int sharetype =args.getInt(0);
			// Only platform codes 1 to 5 share directly. Any other code falls back to the full
			// chooser, using the same argument positions 1 to 7.
			if(sharetype>=1&&sharetype<=5){
				// Index 6 is the content type, which share2Content maps to a ShareSDK share-type
				// code. For example, 0 or 3 becomes 4.
				share2Content(args.getInt(0), // 分享平台
				args.getString(1),// 标题
				args.getString(2),// 描述
				args.getString(3),// url
				args.getString(4),// 图片
				args.getString(5),// 音频
				args.getInt(6),// 分享类型
				args.getString(7),
				callbackContext);
			}else{
				share2WX(null, // 传入null则全部显示
				callbackContext, args.getString(1),// 标题
				args.getString(2),// 描述
				args.getString(3),// url
				args.getString(4),// 图片
				args.getString(5),// 音频
				args.getInt(6),// 分享类型
				args.getString(7));
			}
			return true;
		}else if ("shareMiniProgram".equals(action)) {
		   // This branch falls through to the final return true. handleWxMiniProgram resolves the
		   // callback only when WeChat is missing or the JSON is malformed, not after a request is
		   // sent.
		   handleWxMiniProgram(cordova.getActivity(), args, callbackContext);

		}else if ("shareSDK".equals(action)) {
			onShareWxMiniProgram();
		}else if("checkAppInstall".equals(action)) {
			// optInt returns 0 when the entry is missing or not a number. isAppInstalled treats 0
			// as unrecognised, shows a toast and returns false, so the answer is 0. The callback
			// receives 1 only when the app is found.
			int shareType = args.optInt(0);
			boolean shareTypeEnable = isAppInstalled(cordova.getActivity(), shareType);
			if(shareTypeEnable){
				 callbackContext.success(1);
			} else {
				callbackContext.success(0);
			}
		}

		return true;
		
	}
	
	/*
	 * 处理微信分享小程序
	 */
	public void handleWxMiniProgram(Context context, JSONArray args, CallbackContext callbackContext) {
	    if (args == null || args.length() <= 0) {
	        return;
	    }
	    try {
	        // getJSONObject throws when the first entry is not an object. The catch below then
	        // answers "参数错误" through success, not through error.
	        JSONObject contyent = args.getJSONObject(0);

	        String type = contyent.optString("type");  // 1为拉起小程序
	        String title = contyent.optString("title"); 
	        String description = contyent.optString("description"); 
	        final String path = contyent.optString("path");
	        // optString yields "" for absent keys. A missing thumbImage therefore takes the local
	        // branch below, fails isValidate and gets the app icon.
	        String thumbImage = contyent.optString("thumbImage");
	        String userName = contyent.optString("userName");// 小程序原始 ID
            String miniprogramType = contyent.optString("miniprogramType");
            boolean isCompress = contyent.optBoolean("isCompress", false);

	       // The same api instance checks installation and sends the request, including from the
	       // asynchronous image callbacks that capture it below.
	       IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WX_SHARE_APP_ID);
	       if (!api.isWXAppInstalled()) {
	            Toast.makeText(context,context.getResources().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
	            // A missing WeChat client still resolves the callback as success with a text
	            // message, so the JavaScript side must inspect the string to tell it apart.
	            success(callbackContext, "用户未安装微信");
	            return;
	        }
	       
	        int type1;// 分享微信小程序类型 正式版为0，测试版为1，体验版为2。
            // Maps the caller's 1, 2 and 3 onto WeChat's 0, 1 and 2. For example, "2" gives 1.
            // Anything else, including "", takes AppConstants.getShareMiniProgramType().
            if ("1".equals(miniprogramType)) {
                type1 = 0;
            } else if ("2".equals(miniprogramType)) {
                type1 = 1;
            } else if ("3".equals(miniprogramType)) {
                type1 = 2;
            } else {
                type1 = AppConstants.getShareMiniProgramType();
            }
	        // 判断传   入的是什么类型
	        if ("1".equals(type)) {
	            // Launching ends here. No card message is built and no result is sent to the
	            // callback.
	            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
	            req.userName = userName; // 填小程序原始 id
	            req.path = path;          // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
	            req.miniprogramType = type1;
	            api.sendReq(req);
	            return;
	        } 
	        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
	        miniProgramObj.miniprogramType = type1;              //0 = 正式版本，1 = 测试版本，2 =  体验版本
	        miniProgramObj.userName = userName;     // 小程序原始id
	        miniProgramObj.path = path;            //小程序页面路径;
	        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
	        msg.title = title;                    // 小程序消息标题
	        msg.description = description;               // 小程序消息描述
	        miniProgramObj.webpageUrl = " "; 
	        miniProgramObj.miniprogramType = type1;// 正式版:0，测试版:1，体验版:2
	        // 小程序消息封面图片
	        if (!thumbImage.contains("http://") && !thumbImage.contains("https://")) {
                if (isValidate(thumbImage) && new File(thumbImage).exists()) {
                    Bitmap thumbBmp = null;
                    try {
                        // With isCompress, the thumbnail comes from
                        // ZoomPhootUtil.getImageThumbnail(path, 300, 300). Otherwise the whole
                        // file is decoded. An exception from either call falls back to the app
                        // icon.
                        if (isCompress) {
                            thumbBmp = ZoomPhootUtil.getImageThumbnail(thumbImage, 300, 300);
                        } else {
                            thumbBmp = BitmapFactory.decodeFile(thumbImage);
                        }
                        msg.setThumbImage(thumbBmp);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        setWxDefaultBitmap(context, msg);
                    }
                } else {
                    setWxDefaultBitmap(context, msg);
                }
	            
	            // In the local case the card is sent at once on the calling thread. The URL case
	            // sends it from the xUtils callbacks instead.
	            shareMiniProgram(msg, api);
                
            } else { // http或https开头
                ImageOptions options = new ImageOptions.Builder().setUseMemCache(false).build();
                // A final copy of isCompress for use inside the anonymous callback.
                final boolean needCompress = isCompress;
                // onCache and onSuccess can both deliver a file. The shared flag lets whichever
                // arrives first send the card. A later callback only sets a new thumbnail on the
                // message that was already sent.
                x.image().loadFile(thumbImage, options, new Callback.CacheCallback<File>() {
                    boolean shared = false;// 防止回调两次
                    @Override
                    public boolean onCache(File result) {
                        Bitmap thumbBmp = null;
                        if (needCompress) {
                            thumbBmp = ZoomPhootUtil.getImageThumbnail(result.getAbsolutePath(), 300, 300);
                        } else {
                            thumbBmp = BitmapFactory.decodeFile(result.getAbsolutePath());
                        }
                        msg.setThumbImage(thumbBmp);
                        if (!shared) {
                            shareMiniProgram(msg, api);
                            shared = true;
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(File file) {
                        Bitmap thumbBmp = null;
                        if (needCompress) {
                            thumbBmp = ZoomPhootUtil.getImageThumbnail(file.getAbsolutePath(), 300, 300);
                        } else {
                            thumbBmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        }
                        msg.setThumbImage(thumbBmp);
                        if (!shared) {
                            shareMiniProgram(msg, api);
                            shared = true;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // Errors and cancellation still send the card, with the app icon as its
                        // thumbnail.
                        setWxDefaultBitmap(context, msg);
                        if (!shared) {
                            shareMiniProgram(msg, api);
                            shared = true;
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cancelledException) {
                        setWxDefaultBitmap(context, msg);
                        if (!shared) {
                            shareMiniProgram(msg, api);
                            shared = true;
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

	    } catch (JSONException e) {
	        // Reached only through getJSONObject. The optString and optBoolean reads above do not
	        // throw.
	        e.printStackTrace();
	        Log.e("share", "微信分享小程序参数错误");
	        success(callbackContext, "参数错误");
	    }

	}

	private void shareMiniProgram(WXMediaMessage msg, IWXAPI api) {
        // Wraps the message in a SendMessageToWX request aimed at a chat session (WXSceneSession).
        // The transaction id comes from buildTransaction.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void setWxDefaultBitmap(Context context, WXMediaMessage msg) {
        // Thumbnail fallback: decodes the drawable resource AppConstants.SHORTCUT_ICON and sets it
        // on the message.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), AppConstants.SHORTCUT_ICON);
        msg.setThumbImage(bmp);
    }

    private String buildTransaction(final String type) {
        // Returns the prefix followed by the current millisecond count, for example "miniProgram"
        // plus that number. Two calls in the same millisecond get the same id.
        return type + System.currentTimeMillis();
    }

	private void onShareWxMiniProgram() {
	}
	
	/**
	 * 检查应用是否安装
	 * @param context
	 * @param appType 应用类型（1:QQ，2:微信，3:新浪微博）
	 */
	private boolean isAppInstalled(Context context, int appType) {
        // Code 2 returns the WeChat SDK's answer directly. Codes 1 and 3 pick a fixed package name
        // for the list scan below. Any other code leaves packageName null, which shows a toast and
        // returns false.
        String packageName = null;
        if (appType == 1) {
            packageName = "com.tencent.mobileqq";
        } else if (appType == 2) {
            return isWeixinInstalled(context);
        } else if (appType == 3) {
            packageName = "com.sina.weibo";
        }
        
		if (TextUtils.isEmpty(packageName)) {
		    showToast("检测应用类型未识别");
			return false;
		}
		boolean isExist = false;
		PackageManager pManager = context.getPackageManager();
		// Each installed package name is compared with spaces removed and case ignored, and the
		// loop stops at the first match. An empty list returns false.
		final List<PackageInfo> packInfosList = pManager.getInstalledPackages(0);
		for (int i = 0; i < packInfosList.size(); i++) {
			if (packInfosList.get(i).packageName.replaceAll(" ", "").equalsIgnoreCase(packageName.replaceAll(" ", ""))) {
				isExist = true;
				break;
			}
			if (packInfosList.get(i).packageName.replaceAll(" ", "").equals(packageName.replaceAll(" ", ""))) {
				isExist = true;
				break;
			}

		}

		return isExist;

	}

	/**
	 * 直接分享到指定平台
	 */
	public void share2Content(int sharePlat, String shortMessage, String shortDescription, String url, String contentUrl, String audio,
	int sharetype, final String f, final CallbackContext callbackContext) {
        // lastClickShare is shared with share2WX. A share within 2000 ms of the previous accepted
        // one, through either method, returns silently and never resolves its callback.
        if ((System.currentTimeMillis() - lastClickShare) < 2000) {
            return;// 防重提交
        }
        lastClickShare = System.currentTimeMillis();
        // MobSDK.init runs with the current activity on every share, before any ShareSDK platform
        // object is created.
        MobSDK.init(cordova.getActivity());
		final Platform.ShareParams paramsToShare;

		// URL rewrite: one trailing '+' is dropped, and a URL without '?' gets "?1=1" appended.
		// For example, "a.com/p+" becomes "a.com/p?1=1", while "a.com/p?x=2+" becomes
		// "a.com/p?x=2". The '?' test reads the original url, not urlstr.
		String urlstr = url;
		if (url.endsWith("+")) {
			urlstr = url.substring(0, url.length() - 1);
		}
		if (url.indexOf("?") < 0) {
			urlstr += "?1=1";
		}
		// Maps the caller's content type to ShareSDK share-type codes: 0 and 3 give 4, 1 gives 1,
		// 2 gives 2, 4 gives 7, 5 gives 5, 6 gives 6 and 7 gives 8. Anything else stays 0. Only
		// the three WeChat cases below pass this value to setShareType.
		int sharetype2 = 0;
		switch (sharetype) {
		case 0:
			sharetype2 = 4;
			break;

		case 1:
			sharetype2 = 1;
			break;
		case 2:
			sharetype2 = 2;
			break;

		case 3:
			sharetype2 = 4;
			break;

		case 4:
			sharetype2 = 7;
			break;

		case 5:
			sharetype2 = 5;
			break;
		case 6:
			sharetype2 = 6;
			break;
		case 7:
			sharetype2 = 8;
			break;
		default:
			break;
		}
		// Stored before sharing so MyPlatformActionListener labels the result with this platform
		// code.
		this.sharePlat = sharePlat;
		final Platform p;
		// Each supported platform gets a fresh ShareParams with urlstr as the title link, page URL
		// and site URL. execute only passes codes 1 to 5 here.
		switch (sharePlat) {
		case 1:
			p = new Wechat();
			paramsToShare = new Platform.ShareParams();
			paramsToShare.setTitleUrl(urlstr); // 标题的超链接
			paramsToShare.setUrl(urlstr);
			paramsToShare.setSiteUrl(urlstr);
			paramsToShare.setShareType(sharetype2);
			break;
		case 2:
			p = new WechatMoments();
			paramsToShare = new Platform.ShareParams();
			paramsToShare.setTitleUrl(urlstr); // 标题的超链接
			paramsToShare.setUrl(urlstr);
			paramsToShare.setSiteUrl(urlstr);
			paramsToShare.setShareType(sharetype2);
			break;
		case 3:
			p = new WechatFavorite();
			paramsToShare = new Platform.ShareParams();
			paramsToShare.setTitleUrl(urlstr); // 标题的超链接
			paramsToShare.setUrl(urlstr);
			paramsToShare.setSiteUrl(urlstr);
			paramsToShare.setShareType(sharetype2);
			break;
		case 4:
			p = new QZone();
			paramsToShare = new Platform.ShareParams();
			paramsToShare.setTitleUrl(urlstr);
			paramsToShare.setUrl(urlstr);
			paramsToShare.setSiteUrl(urlstr);

			break;
		case 5:
			p = new QQ();
			paramsToShare = new Platform.ShareParams();
			paramsToShare.setTitleUrl(urlstr);
			paramsToShare.setUrl(urlstr);
			paramsToShare.setSiteUrl(urlstr);
			break;
		default:
			p = null;
			paramsToShare = null;
			break;
		}

		paramsToShare.setTitle(shortMessage);
		// The SMS code puts the link into the text after two spaces. Other platforms get the
		// description alone, and an empty description is sent as a single space.
		if(sharePlat == SHORT_MESSAGE_PLAT){
			paramsToShare.setText(shortDescription + "  "+urlstr);
		}else{
			if (TextUtils.isEmpty(shortDescription)) {
				paramsToShare.setText(shortDescription + " ");
			} else {
				paramsToShare.setText(shortDescription);
			}
		}
		paramsToShare.setSite(cordova.getActivity().getString(R.string.app_name));
		paramsToShare.setMusicUrl(audio);
		
		// Every platform built above passes this test. Data URIs are decoded to a bitmap, existing
		// local files are compressed, and http(s) addresses are set as image URLs.
		if (p instanceof Wechat || p instanceof WechatMoments || p instanceof WechatFavorite || p instanceof QQ || p instanceof QZone) {
			ArrayList<String> imgList = new ArrayList<String>();
			String imagename = contentUrl;
			if (!contentUrl.contains("http://") && !contentUrl.contains("https://")) {
				// 图片为base64编码数据时需要解码
                if (!TextUtils.isEmpty(contentUrl) && contentUrl.startsWith("data:image/")) {
                    // Strips the data-URI header, so "data:image/png;base64,AAAA" leaves "AAAA". A
                    // decode that yields null falls back to the default image file.
                    String content = contentUrl.replaceAll("data:image/[a-z]{1,6};base64,", "");
                    Bitmap image =ElnBase64s.stringtoBitmap(content);
                    if(image != null){
                        paramsToShare.setImageData(image);
                    }else {
                        paramsToShare.setImagePath(getDefaultImage());
                    }
                } else {
                    // imagename is the given local path, so this branch uses the default
                    // image only when that file is missing.
                    if (isValidate(imagename) && new File(imagename).exists()) {
                        imgList.add(imagename);
                        // compressImage receives a one-element list, and the first returned path
                        // becomes the image.
                        List<String> listPath = ZoomPhootUtil.compressImage(imgList, false, 0.5, 0.0, 100, false);
                        paramsToShare.setImagePath(listPath.get(0));
                   } else {
                        paramsToShare.setImagePath(getDefaultImage());
                   }
                    // Clears the image URL so only the local path is set.
                    paramsToShare.setImageUrl(null);
                }
		    } else {
		        paramsToShare.setImageUrl(contentUrl);
		    }
		}
		// The listener is attached before ShareUrlTagUtil adjusts the params and before any share
		// call, so results from the asynchronous image path below are reported too.
		p.setPlatformActionListener(new MyPlatformActionListener(callbackContext));
		ShareUrlTagUtil.addTagToUrl(cordova.getActivity(), paramsToShare, p.getName());
		// For http(s) images the share waits for ImageLoader to fetch the file. A compressed local
		// copy, or the default image when no usable file arrives, is then added as the image path.
		// Other images share immediately.
		if(contentUrl.contains("http://") || contentUrl.contains("https://")){  //http或https开头
			 ImageLoader.getInstance(cordova.getActivity()).loadImageFile(contentUrl, new ImageLoader.ImageFileCacheCallback() {
				 // getCached is set only when onCache shares a usable file. onSuccess then returns
				 // early, so that file is not shared a second time.
				 private boolean getCached = false;
				 @Override
				 public void onSuccess(File file) {
					 if (getCached) {
						return;
					}
					 String imagePath = "";
					 if (file != null) {
						 imagePath = file.getAbsolutePath();
					 }
					 
					 if (file != null && isValidate(imagePath) && new File(imagePath).exists()) {
						 ArrayList<String> imgList = new ArrayList<String>();
						 imgList.add(imagePath);
						 List<String> listPath = ZoomPhootUtil.compressImage(imgList, false, 0.5, 0.0, 100, false);
						 paramsToShare.setImagePath(listPath.get(0));
					 } else {
						 imagePath = getDefaultImage();
						 paramsToShare.setImagePath(imagePath);
					 }
					 p.share(paramsToShare);
				 }
				 @Override
				 public void onFail() {
					// On failure the default image file is shared instead.
					String imagePath = getDefaultImage();
					paramsToShare.setImagePath(imagePath);
					p.share(paramsToShare);
				 }
				@Override
	            public boolean onCache(File file) {
	                // A null cache file shares at once with the default image.
	                if (file == null) {
	                    String imagePath = getDefaultImage();
	                    paramsToShare.setImagePath(imagePath);
	                    p.share(paramsToShare);
	                    return true;
	                }
	                 ArrayList<String> imgList = new ArrayList<String>();
	                 String imagePath = file.getAbsolutePath();
	                 if (isValidate(imagePath) && new File(imagePath).exists()) {
						 imgList.add(imagePath);
						 List<String> listPath = ZoomPhootUtil.compressImage(imgList, false, 0.5, 0.0, 100, false);
						 paramsToShare.setImagePath(listPath.get(0));
						 getCached = true;
	                 } else {
	                	 imagePath = getDefaultImage();
	                	 paramsToShare.setImagePath(imagePath);
	                 }
	                 p.share(paramsToShare);
	                 return true;
	            }
			});
		}else{
		    p.share(paramsToShare);
	    }
	}

	/**
	 * Epoch milliseconds of the last accepted share. It starts at 0, so the first share passes the
	 * 2000 ms check.
	 */
	private long lastClickShare = 0;
	
	/**
	 * 分享到微信
	 * 
	 * @param silents 显示的平台编号数组，为空则全部显示
	 */
	public void share2WX(String silents, final CallbackContext callbackContext, String shortMessage, final String shortDescription, final String url, final String contentUrl,
	String audio, int sharePlat, final String f) {
        // Builds and shows the OnekeyShare chooser with the raw url. The per-platform URL, the
        // image and sharePlat are settled later, in the customize callback, once the user picks a
        // platform.
        if ((System.currentTimeMillis() - lastClickShare) < 2000) {
            return;// 防重提交
        }
        lastClickShare = System.currentTimeMillis();
        MobSDK.init(cordova.getActivity());
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(shortMessage);
		oks.setTitleUrl(url); // 标题的超链接
		if (TextUtils.isEmpty(shortDescription)) {
			oks.setText(shortDescription + " ");
		} else {
			oks.setText(shortDescription);
		}

		oks.setUrl(url);
		oks.setSite(cordova.getActivity().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setMusicUrl(audio);
		
		// At this stage a non-http contentUrl that isValidate accepts is passed through as a path,
		// so a data URI reaches setImagePath unchanged. The customize callback decodes it later.
		if (!contentUrl.contains("http://") && !contentUrl.contains("https://")) {
		    if (isValidate(contentUrl)) {
		        oks.setImagePath(contentUrl);
			} else {
			    oks.setImagePath(getDefaultImage());
			}
	     } else {
		    oks.setImageUrl(contentUrl);
	    }
		
		try {
			// Listed codes are removed from the map. If 0 ("ALL") was not listed, every remaining
			// name is hidden, including "ALL" itself. For example, "[1,2]" leaves {0,3,4,5}, which
			// hides ALL, WechatFavorite, QZone and QQ. "[0]" hides nothing. Parse errors are
			// printed and the chooser shows every platform.
			if (!TextUtils.isEmpty(silents)) {
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.put(0, "ALL");
				map.put(1, Wechat.NAME);
				map.put(2, WechatMoments.NAME);
				map.put(3, WechatFavorite.NAME);
				map.put(4, QZone.NAME);
				map.put(5, QQ.NAME);
				JSONArray ja = new JSONArray(silents);
				for (int i = 0; i < ja.length(); i++) {
					map.remove(ja.getInt(i));
					ja.getInt(i);
				}
				if (map.containsKey(0)) {
					for (Integer i : map.keySet()) {
						oks.addHiddenPlatform(map.get(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs for the platform the user picks. It rebuilds the URL from the captured url with the
		// same '+' and "?1=1" rule as share2Content, then appends a source tag. For example,
		// "a.com/p" on QQ becomes "a.com/p?1=1&f=qq".
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				String urlstr = url;
				if (url.endsWith("+")) {
					urlstr = url.substring(0, url.length() - 1);
				}
				if (url.indexOf("?") < 0) {
					urlstr += "?1=1";
				}
				// Each branch also records the platform code in sharePlat for the result listener.
				// A platform not listed here adds no tag and leaves sharePlat unchanged.
				if (platform instanceof QQ) {
					urlstr += "&f=qq";
					SharePlugin.this.sharePlat = QQ_PLAT;
					isAppInstalled(cordova.getActivity(), 1);

				} else if (platform instanceof QZone) {
					urlstr += "&f=qzone";
					SharePlugin.this.sharePlat = QZONE_PLAT;
				} else if (platform instanceof WechatMoments) {
					urlstr += "&f=wxm";
					SharePlugin.this.sharePlat = WECHAT_MOMENTS_PLAT;
				} else if (platform instanceof WechatFavorite) {
					urlstr += "&f=wxf";
					SharePlugin.this.sharePlat = WECHAT_FAVORITE_PLAT;
				} else if (platform instanceof Wechat) {
					urlstr += "&f=wx";
					SharePlugin.this.sharePlat = WECHAT_PLAT;
				}

				paramsToShare.setTitleUrl(urlstr); // 标题的超链接
				paramsToShare.setUrl(urlstr);
				paramsToShare.setSiteUrl(urlstr);
				if (platform instanceof Wechat || platform instanceof WechatMoments || platform instanceof WechatFavorite || platform instanceof QQ || platform instanceof QZone) {
					ArrayList<String> imgList = new ArrayList<String>();
					// For local images, imagename is the params' current image path rather than
					// contentUrl. That file is compressed only if it exists.
					String imagename = paramsToShare.getImagePath();
					if (!contentUrl.contains("http://") && !contentUrl.contains("https://")) {
						// 图片为base64编码数据时需要解码
		                if (!TextUtils.isEmpty(contentUrl) && contentUrl.startsWith("data:image/")) {
		                    String content = contentUrl.replaceAll("data:image/[a-z]{1,6};base64,", "");
	                        Bitmap image =ElnBase64s.stringtoBitmap(content);
	                        if(image != null){
	                            paramsToShare.setImageData(image);
	                        }else {
	                            paramsToShare.setImagePath(getDefaultImage());
	                        }
		                } else {
		                    if (isValidate(imagename) && new File(imagename).exists()) {
	                            imgList.add(imagename);
	                            List<String> listPath = ZoomPhootUtil.compressImage(imgList, false, 0.5, 0.0, 100, false);
	                            paramsToShare.setImagePath(listPath.get(0));
		                    } else {
		                        paramsToShare.setImagePath(getDefaultImage());
		                    }
		                    paramsToShare.setImageUrl(null);
	                    }
	                } else {
	                    paramsToShare.setImageUrl(contentUrl);
	                }
				}
				paramsToShare.setSite(cordova.getActivity().getString(R.string.app_name));

				// Sets sharePlat again by identity against the instances returned by
				// ShareSDK.getPlatform. When none of them matches, the value from the instanceof
				// chain above stands.
				if (platform == ShareSDK.getPlatform(QQ.NAME)) {
					SharePlugin.this.sharePlat = QQ_PLAT;
				} else if (platform == ShareSDK.getPlatform(QZone.NAME)) {
					SharePlugin.this.sharePlat = QZONE_PLAT;
				} else if (platform == ShareSDK.getPlatform(Wechat.NAME)) {
					SharePlugin.this.sharePlat = WECHAT_PLAT;
				} else if (platform == ShareSDK.getPlatform(WechatMoments.NAME)) {
					SharePlugin.this.sharePlat = WECHAT_MOMENTS_PLAT;
				} else if (platform == ShareSDK.getPlatform(WechatFavorite.NAME)) {
					SharePlugin.this.sharePlat = WECHAT_FAVORITE_PLAT;
				}
				// Runs last, after the URLs and image are final, with the picked platform's name.
				ShareUrlTagUtil.addTagToUrl(cordova.getActivity(), paramsToShare, platform.getName());
			}
		});
		// MyPlatformActionListener receives the picked platform's result. By then the customize
		// callback has already written sharePlat.
		oks.setCallback(new MyPlatformActionListener(callbackContext));
		oks.show(cordova.getActivity());
	}
	
	/**
	 * Returns false for null, for text that is blank after trimming, and for the word "null" in
	 * any case, such as " NULL ". It does not check that a path exists or that a URL is well
	 * formed.
	 */
	public static  boolean isValidate(String url) {
        return !(null == url || ("").equals(url.trim()) || "null".equalsIgnoreCase(url.trim()));
    }
	
	
    private String getDefaultImage() {
       // Writes the app icon as a JPEG at quality 100 to one fixed cache path and returns that
       // path. Each call overwrites the previous copy. It returns null when the file cannot be
       // opened, for example when the image directory does not exist.
       Bitmap map = BitmapFactory.decodeResource(cordova.getActivity().getResources(), AppConstants.SHORTCUT_ICON);
  	   String fileName = FileUtils.getFileCachePath() + "/image/tellenia_default_img";
  
    	try {
    	   FileOutputStream fos = new FileOutputStream(fileName);
    	   map.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    	                                              
    	} catch (FileNotFoundException e) {
    	   e.printStackTrace();
    	   return null;
    	}
	   return fileName;
    }

	/**
	 * Turns ShareSDK results into a JSON array string [status, message, platform label] for the
	 * Cordova callback. Completion sends status 1 with an empty message, and errors send 0 with
	 * the throwable's message. The label comes from the outer sharePlat, not from the platform
	 * argument.
	 */
	@SuppressWarnings("unchecked")
	public class MyPlatformActionListener implements
			PlatformActionListener {

		CallbackContext callbackContext;

		public MyPlatformActionListener(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Labels: 1 wx, 2 wxm, 3 wxf, 4 qzone, 5 qq, 6 wb, 7 SMS. Any other value leaves "".
			String platformType = "";
			if (sharePlat == QQ_PLAT) {
				platformType = "qq";
			} else if (sharePlat == QZONE_PLAT) {
				platformType = "qzone";
			} else if (sharePlat == SINA_WEIBO_PLAT) {
				platformType = "wb";
			} else if (sharePlat == WECHAT_PLAT) {
				platformType = "wx";
			} else if (sharePlat == WECHAT_MOMENTS_PLAT) {
				platformType = "wxm";
			} else if (sharePlat == WECHAT_FAVORITE_PLAT) {
				platformType = "wxf";
			} else if (sharePlat == SHORT_MESSAGE_PLAT) {
				platformType = "SMS";
			}
			// 判断是否安装微信，未安装微信不执行模板插入
            if(platformType.contains("wx")) {
                // All three WeChat labels contain "wx". When the client is missing, those targets
                // end with only a toast, and the JavaScript callback gets no result.
                if (!isWeixinInstalled(cordova.getActivity())) {  
                    showToast("请先安装微信客户端");
                    return;
                }
            }
            JSONArray jsStr = new JSONArray();
            jsStr.put(0);
            jsStr.put(throwable.getMessage());
            jsStr.put(platformType);
            success(callbackContext, jsStr);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			// Same label table and WeChat check as onError.
			String platformType = "";
			if (sharePlat == QQ_PLAT) {
				platformType = "qq";
			} else if (sharePlat == QZONE_PLAT) {
				platformType = "qzone";
			} else if (sharePlat == SINA_WEIBO_PLAT) {
				platformType = "wb";
			} else if (sharePlat == WECHAT_PLAT) {
				platformType = "wx";
			} else if (sharePlat == WECHAT_MOMENTS_PLAT) {
				platformType = "wxm";
			} else if (sharePlat == WECHAT_FAVORITE_PLAT) {
                platformType = "wxf";
            } else if (sharePlat == SHORT_MESSAGE_PLAT) {
				platformType = "SMS";
			}

			// 判断是否安装微信，未安装微信不执行模板插入
            if(platformType.contains("wx")) {
                if (!isWeixinInstalled(cordova.getActivity())) {  
                    showToast("请先安装微信客户端");
                    return;
                }
            }
            JSONArray jsStr = new JSONArray();
            jsStr.put(1);
            jsStr.put("");
            jsStr.put(platformType);
            success(callbackContext, jsStr);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			// A cancelled share is only logged, and the Cordova callback is never resolved for it.
			Log.e("分享取消", action + "");
		}

	}
	
	private void showToast(String msg) {
	    showToast(msg, Toast.LENGTH_SHORT);
    }
	
	/**
	 * time is compared as milliseconds: only values above 2000, such as 3000, show a long toast.
	 * The one-argument overload passes Toast.LENGTH_SHORT, which is 0. The toast is posted to the
	 * UI thread so callers on any thread can use it.
	 */
	private void showToast(final String msg, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (time > 2000) {
                     Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_LONG).show();
                } else {
                     Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
	
	private void runOnUiThread(Runnable runnable) {
        this.cordova.getActivity().runOnUiThread(runnable);
    }

    private boolean isWeixinInstalled(Context context) {
        // The install check uses no app id, unlike the mini-program path, which creates the API
        // with AppConstants.WX_SHARE_APP_ID.
        IWXAPI api =  WXAPIFactory.createWXAPI(context, null);  
        return api.isWXAppInstalled();  
    } 
    
    public JSONObject getResultJson(int code, Object result, String msg) {
        // Builds {code, result, msg}. A JSONException from put is printed and the partly filled
        // object is returned. With org.json, a null result leaves the "result" key out.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("code", code);
            jsonObj.put("result", result);
            jsonObj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
