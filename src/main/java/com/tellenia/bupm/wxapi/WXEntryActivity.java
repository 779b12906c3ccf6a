/*
 * Receives intents from WeChat through the OpenSDK and forwards login results to the app as a
 * local broadcast. onCreate and onNewIntent hand each incoming intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp. onResp turns the response into a BROADCAST_FILTER_WXLOGIN
 * intent that carries isSuccess and, on success, the auth code. Two ShareSDK hooks handle other
 * WeChat requests: one relaunches the app when WeChat opens it, and one shows the extInfo of
 * app-extend messages as a toast.
 */
package com.tellenia.bupm.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tellenia.bupm.constants.AppConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    // IWXAPI 是第三方 app 和微信通信的 openApi 接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_SHARE_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("BROADCAST_FILTER_WXLOGIN");
        if (resp != null && resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp)resp;
            // Success needs both ERR_OK and a state containing "wx_login". An auth response
            // started with any other state is reported as a failure.
            if (authResp.errCode == BaseResp.ErrCode.ERR_OK && authResp.state.contains("wx_login")) {
                intent.putExtra("code", authResp.code);
                intent.putExtra("isSuccess", true);
            } else {
                intent.putExtra("isSuccess", false);
            }
        } else {
            intent.putExtra("isSuccess", false);
        }
        // One broadcast is sent for every response, failed or not, so a receiver registered for
        // this action hears back each time.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        return;
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // 微信启动本程序，显式 Intent
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {

        // Only WXAppExtendObject payloads are shown; all other message types are ignored.
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appdata = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, appdata.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Needed when this Activity instance is reused, because onCreate only handled the intent
        // that first started it.
        api.handleIntent(intent, this);
    }
}
