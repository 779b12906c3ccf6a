/*
 * Entry activity for the WeChat SDK that creates the API with the app's share id and passes each
 * incoming intent to it, with this activity as the handler. Authorization results are turned into
 * a local broadcast named BROADCAST_FILTER_WXLOGIN, which login screens in the same app can listen
 * for. The broadcast has an isSuccess flag and, on success, the authorization code. Messages
 * opened from WeChat either relaunch the app through its launcher intent or show the attached
 * extInfo as a toast.
 */
package com.tellenia.idep.bupm.dev.wxapi;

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
 * 微信SDK 集成
 */

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_SHARE_APP_ID);
        // The launch intent must be handled here, or a callback that arrives with it is lost.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Starts the app's launcher activity, which is how a message tapped in WeChat opens the
        // app.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }


    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject appInfo = (WXAppExtendObject) wxMediaMessage.mediaObject;
            // Only WXAppExtendObject payloads are shown; any other media type is ignored.
            Toast.makeText(this, appInfo.extInfo, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents sent to an already running instance, which do not pass through onCreate
        // again.
        api.handleIntent(intent, this);
    }

    /**
     * 用户操作后返回第三方app
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("BROADCAST_FILTER_WXLOGIN");
        if (resp != null && resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
            // Success needs both ERR_OK and a state containing "wx_login", so results from other
            // authorization requests are reported as failures with no code.
            if (sendAuth.errCode == BaseResp.ErrCode.ERR_OK && sendAuth.state.contains("wx_login")) {
                intent.putExtra("code", sendAuth.code);
                intent.putExtra("isSuccess", true);
            } else {
                intent.putExtra("isSuccess", false);
            }
        } else {
            intent.putExtra("isSuccess", false);
        }
        // Sent through LocalBroadcastManager, so only receivers inside this app process get the
        // result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
