package com.tellenia.bupm.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellenia.bupm.constants.AppConstants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 微信APP支付：用服务端下单返回的参数调起微信支付，支付结果以消息发给handler
 * （PAY_SUCCESS、PAY_FAIL、PAY_CANCEL）。
 * 微信把结果交给 wxapi.WXPayEntryActivity，由它以本地广播 ACTION_PAY_RESULT（附 errCode）转发到这里。
 */
public class WXPayUtils {

    private static final String TAG = WXPayUtils.class.getSimpleName();

    /** 在微信开放平台登记的应用ID */
    public static final String WX_APP_ID = AppConstants.WX_SHARE_APP_ID;

    /** 用户取消支付 */
    public static final int PAY_CANCEL = 0x11010001;
    /** 支付失败 */
    public static final int PAY_FAIL = 0x11010002;
    /** 支付成功 */
    public static final int PAY_SUCCESS = 0x11010003;

    /** 支付结果的本地广播 */
    public static final String ACTION_PAY_RESULT = "BROADCAST_FILTER_WXPAY";
    /** 广播中微信返回的错误码（BaseResp.errCode） */
    public static final String EXTRA_ERR_CODE = "errCode";

    private final Context context;
    private final Handler handler;
    private final JSONObject payParams;
    private BroadcastReceiver resultReceiver;

    /**
     * @param payParams 服务端下单返回的支付参数：appid、partnerid、prepayid、noncestr、timestamp、package、sign
     */
    public WXPayUtils(Activity activity, Handler handler, JSONObject payParams) {
        this.context = activity.getApplicationContext();
        this.handler = handler;
        this.payParams = payParams;
    }

    /**
     * 调起微信支付；参数不全或微信未接受请求时立即发出PAY_FAIL
     */
    public void wxpay() {
        PayReq req = new PayReq();
        req.appId = payParams.optString("appid", WX_APP_ID);
        req.partnerId = payParams.optString("partnerid");
        req.prepayId = payParams.optString("prepayid");
        req.nonceStr = payParams.optString("noncestr");
        req.timeStamp = payParams.optString("timestamp");
        req.packageValue = payParams.optString("package", "Sign=WXPay");
        req.sign = payParams.optString("sign");

        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);

        registerResultReceiver();
        if (!req.checkArgs() || !api.sendReq(req)) {
            LogUtil.e(TAG + " 调起微信支付失败：" + payParams);
            stop();
            handler.sendEmptyMessage(PAY_FAIL);
        }
    }

    /**
     * 不再接收支付结果
     */
    public synchronized void stop() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    private synchronized void registerResultReceiver() {
        if (resultReceiver != null) {
            return;
        }
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    handler.sendEmptyMessage(PAY_SUCCESS);
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    handler.sendEmptyMessage(PAY_CANCEL);
                } else {
                    handler.sendEmptyMessage(PAY_FAIL);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver,
                new IntentFilter(ACTION_PAY_RESULT));
    }
}
