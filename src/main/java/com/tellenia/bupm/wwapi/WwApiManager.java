/*
 * Wraps the WeWork SDK login flow in a singleton. register stores the app id, agent id and scheme
 * in static fields and creates a fresh IWWAPI bound to the Activity held at that moment. loginToWw
 * sends an auth request, and on errCode 0 it stores the returned code. getUserId sends that code
 * with an access token to a server URL through xUtils and hands the raw reply body to the
 * callback. Calls must run in the order register, loginToWw, getUserId: until a login succeeds the
 * code stays "-1", and getUserId then reports an error without sending a request.
 */
package com.tellenia.bupm.wwapi;

import android.app.Activity;
import android.text.TextUtils;

import com.tellenia.bupm.constants.AppConstants;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WwApiManager {
    private static String APPID = "";
    private static String AGENTID ="";
    private static String SCHEMA="";

    /**
     * This stays "-1" until a login response with errCode 0 arrives; getUserId treats "-1" as
     * meaning there is no code.
     */
    private String Code = "-1";

    private IWWAPI iwwapi;
    private static WwApiManager instance;
    /**
     * Overwritten on every getInstance call, so register uses the Activity from the most recent
     * caller.
     */
    private static Activity mActivity;

    private int stringId;

    private WwApiCallBack mWwApiCallBack;

    private WwApiManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WwApiManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WwApiManager();
        }
        mActivity = activity;
        return instance;
    }

    public boolean register(String appid,String agentid,String sch){
        APPID = appid;
        AGENTID =agentid;
        SCHEMA = sch;
        try {
            // On re-registration the previous IWWAPI is unregistered first, so only one
            // registration is held at a time.
            if(iwwapi != null){
                iwwapi.unregisterApp();
                iwwapi = null;
            }
            stringId = mActivity.getApplicationInfo().labelRes;
            // 通过 WWAPIFactory 工厂，获取 IWWAPI 的实例
            iwwapi = WWAPIFactory.createWWAPI(mActivity);
            iwwapi.registerApp(SCHEMA);
            return true;
        }catch (Exception e){
            // Any setup exception, for example a null Activity, returns false. iwwapi may then be
            // null, and loginToWw reports an error instead of sending.
            e.printStackTrace();
            return false;
        }
    }

    public void loginToWw(){
        // These overloads fall back to the callback set through setWwApiCallBack, which may be
        // null; every callback use below is null-checked.
        loginToWw(null, this.getWwApiCallBack());
    }

    public void loginToWw(WwApiCallBack wwApiCallBack){
        loginToWw(null, wwApiCallBack);
    }

    public void loginToWw(String state){
        loginToWw(state, this.getWwApiCallBack());
    }

    public void loginToWw(String state, final WwApiCallBack wwApiCallBack) {
        final WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = SCHEMA;
        req.appId = APPID;
        req.agentId = AGENTID;
        // A null or empty state leaves req.state unset.
        if(!TextUtils.isEmpty(state)){
            req.state = state; // 非必填：自定义参数
        }

        // Without a successful register the request is never sent, and the callback gets an error
        // text instead.
        if (iwwapi == null) {
            if (wwApiCallBack != null) {
                wwApiCallBack.onError("没有注册");
            }
            return;
        }

        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            @Override
            public void handleResp(BaseMessage resp) {
                // 客户端返回请求时携带的数据
                if (resp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp r = (WWAuthMessage.Resp) resp;
                    // errCode -1 and 1 are reported as the error strings "-1" and "1". Only 0
                    // stores the code and delivers the whole response; other codes and non-auth
                    // responses produce no callback at all.
                    if (r.errCode == -1) {
                        if (wwApiCallBack != null) {
                            wwApiCallBack.onError("-1");
                        }
                        return;
                    } else if (r.errCode == 1) {
                        if (wwApiCallBack != null) {
                            wwApiCallBack.onError("1");
                        }
                        return;
                    } else if (r.errCode == 0) {
                        // Storing the code lets the two-argument getUserId use it later without
                        // the caller passing it in.
                        Code = r.code;
                        if (wwApiCallBack != null) {
                            wwApiCallBack.onSuccessCode(r);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取成员id
     * @param token
     * @param wwApiCallBack
     */
    public void getUserId(String token,WwApiCallBack wwApiCallBack){
        getUserId(token,getCode(),wwApiCallBack);
    }

    public void getUserId(String token,String code, final WwApiCallBack wwApiCallBack){
        // A "-1" code means no login has succeeded yet, so no request is made.
        if("-1".equals(code)){
            if(wwApiCallBack != null){
                wwApiCallBack.onError("code为-1");
            }
            return;
        }
        String ServerUrl = AppConstants.WW_GET_USERID_URL;
        RequestParams params = new RequestParams(ServerUrl);
        params.addQueryStringParameter("access_token",token);
        params.addQueryStringParameter("code",code);

        x.http().get(params, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                if(wwApiCallBack != null){
                    wwApiCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if(wwApiCallBack != null){
                    // The callback receives only "true" or "false" from isOnCallback, not the
                    // exception message; the exception itself is printed.
                    wwApiCallBack.onError(String.valueOf(isOnCallback));
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public String getCode(){
        return Code;
    }

    private WwApiCallBack getWwApiCallBack(){
        return mWwApiCallBack;
    }

    public void setWwApiCallBack(WwApiCallBack wwApiCallBack){
        mWwApiCallBack = wwApiCallBack;
    }
}
