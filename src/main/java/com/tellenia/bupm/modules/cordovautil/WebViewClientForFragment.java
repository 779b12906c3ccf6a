/*
 * Handles page events for web views hosted in fragments, for both the system and Crosswalk
 * engines. A finished page may show the kick-out dialog; if it does not, the page is reported to
 * Sugo analytics. URL overrides always return 0, and page starts do nothing. Load errors follow
 * the same steps as the activity client: an optional toast, a cache clear, then the bundled
 * no-network page.
 */
package com.tellenia.bupm.modules.cordovautil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.m.cenarius.utils.Utils;
import com.m.cenarius.widget.ToastWidget;

import io.sugo.android.mpmetrics.SugoWebViewClient;

import org.xwalk.core.XWalkView;

/**
 * @描述：Fragment中webview的callback处理，该类相比较WebViewClientForActivity，少了JS脚本注入
 */

public class WebViewClientForFragment implements WebViewClientListener {


    @Override
    public void onPageFinished(View view, String url) {
        /**
         * 单点登录控制，如果其他端登陆，提醒被踢下线
         */
        if (AuthenticationDialog.getInstance().showKickOutDialogInWebView(view, url)) {
            // Showing the kick-out dialog skips analytics for this page.
            return;
        }
        // Exceptions thrown by the analytics call are printed and not rethrown, so they do not
        // reach the web engine's callback.
        try {
            if (view instanceof WebView) {
                SugoWebViewClient.handlePageFinished((WebView) view, url);
            } else if (view instanceof XWalkView) {
                SugoWebViewClient.handlePageFinished((XWalkView) view, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int shouldOverrideUrlLoading(View view, String url) {
        // Every URL gets 0; no URL is claimed here.
        return 0;
    }

    @Override
    public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
        if (failingUrl.toLowerCase().startsWith("http")) {
            if (Utils.hasM()) {
                if (errorCode == -2) {
                    ToastWidget.showToast(view.getContext(), "网络请求失败，请检查您的网络");
                }
            }
        }
        if (view instanceof WebView) {
            ((WebView) view).clearCache(true);
        } else if (view instanceof XWalkView) {
            ((XWalkView) view).clearCache(true);
        }
        Context mContext = view.getContext();

        // CubeAndroid hosts set isLoaderror and load the asset page themselves. Other contexts
        // load it into the failing view, whichever engine it is.
        if (mContext instanceof CubeAndroid) {
            final CubeAndroid cubeAndroid = (CubeAndroid) mContext;
            cubeAndroid.isLoaderror = true;
            final String noNetWorkPage = "file:///android_asset/"
                    + "noNetWork.html";
            cubeAndroid.loadUrl(noNetWorkPage);
        } else {
            if (view instanceof WebView) {
                ((WebView) view).loadUrl("file:///android_asset/" + "noNetWork.html");
            } else if (view instanceof XWalkView) {
                ((XWalkView) view).loadUrl("file:///android_asset/" + "noNetWork.html");
            }
        }
    }

    @Override
    public void onPageStarted(View view, String url, Bitmap favicon) {

    }
}
