/*
 * Intercepts WebView URLs that carry app commands. setElnWebViewClient returns true when it
 * handled the URL, and false so the page loads it normally. A close URL finishes a CubeAndroid
 * screen. A visit URL goes through checkNetWork, which opens subUrl in a new page only when a
 * network is available.
 */
package com.tellenia.eln.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.eln.dialog.ElnPromptManagerDialog;

import org.xutils.common.util.LogUtil;

public class ElnWebViewClientUtil {

    public static boolean setElnWebViewClient(final String url, final Context context) {
        // This check runs first, so a URL containing both markers is treated as close.
        if (url.contains("close://action")) {//关闭当前Activity
            StatService.onEvent(context, "clickBack", "点击返回按钮");
            // For any other context type nothing is finished, yet true is still returned.
            if (context instanceof CubeAndroid) {
                // The shared progress dialog is stopped before finish so it does not stay on
                // screen after this activity closes.
                if (ElnPromptManagerDialog.progressDialog != null && ElnPromptManagerDialog.progressDialog.isShowing()) {
                    ElnPromptManagerDialog.stopProgressDialog();
                }
                ((CubeAndroid) context).finish();
            }
            return true;
        }
        //参观报名
        if (url.contains("visit/#")) {
            checkNetWork(context);
            return true;
        }
        return false;
    }

    private static void checkNetWork(Context context) {
        if (!ElnCheckNetworkUtil.checkNetWork(context)) {
            ElnOtherutil.showToast(context, R.string.network_no, 800);
            LogUtil.d("start:get()-->网络链接失败");
            return;
        }
        StatService.onEvent(context, "clickVisitRegistration", "点击参观报名");
        // The page opens the fixed ElnUrl.subUrl, not the intercepted URL.
        OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(context, new CubeAndroidOption.Builder().setUrl(ElnUrl.subUrl).build(), false);
        openWebPageBiz.startCubeAndroidActivity(context);
    }

}
