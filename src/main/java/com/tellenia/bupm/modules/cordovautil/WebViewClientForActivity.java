/*
 * Reacts to page events from the system WebView and the Crosswalk view of Cordova activities. A
 * finished page may show the kick-out dialog and stop. Otherwise it is reported to Sugo analytics,
 * H5 course players get their API injected and the loading dialog is closed, the page title is
 * copied into the activity, and the right and close buttons follow the back history. Page starts
 * inject the course script and open the loading dialog. Errors clear the cache and load the
 * bundled no-network page. Two instance flags keep the dialog to one opening and stop course
 * handling after it is closed.
 */
package com.tellenia.bupm.modules.cordovautil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tellenia.bupm.activity.BaseCordovaActivity;
import com.tellenia.bupm.activity.CubeAndroid;
import com.tellenia.bupm.common.utils.GbssUtils;
import com.tellenia.bupm.common.utils.PayUitls;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.eln.activity.cordova.ElnCourseH5PlayerActivity;
import com.tellenia.eln.dialog.ElnPromptManagerDialog;
import com.tellenia.eln.utils.ElnWebViewClientUtil;
import com.m.cenarius.utils.Utils;
import com.m.cenarius.widget.ToastWidget;

import io.sugo.android.mpmetrics.SugoWebViewClient;

import org.apache.cordova.engine.SystemWebView;
import org.crosswalk.engine.XWalkCordovaView;
import org.xwalk.core.XWalkView;

/**
 * @描述：sugo用于统计H5 WebView页面停留时长的监听，支持系统webview和Crosswalk webview
 */

public class WebViewClientForActivity implements WebViewClientListener {

    /**
     * Set after the first page start that opens the loading dialog. Later starts handled by this
     * instance inject the script without reopening the dialog.
     */
    private boolean isStartFristOver = false;//页面第一次开始加载

    /**
     * Set once a finished page closes a showing loading dialog. From then on the whole H5 course
     * block, including API injection and the title update, is skipped.
     */
    private boolean isFinishFristOver = false;//页面第一次加载完成

    @Override
    public void onPageFinished(View view, String url) {
        //停留H5时长统计
        Context applicationContext = view.getContext();
        // Work continues only with a non-null context that is either not an Activity or an
        // Activity that is not finishing. This keeps dialogs and titles away from a closing
        // screen.
        boolean result = (applicationContext != null) && (!(applicationContext instanceof Activity) || !((Activity) applicationContext).isFinishing());
        if (!result) {
            return;
        }
        /**
         * 单点登录控制，如果其他端登陆，提醒被踢下线
         *
         */
        if (AuthenticationDialog.getInstance().showKickOutDialogInWebView(view, url)) {
            // When the kick-out dialog is shown, analytics, titles and buttons are left as they
            // are for this page.
            return;
        }
        // Analytics goes to Sugo for whichever engine the view belongs to. Any exception is
        // printed and swallowed, so the title and button handling below still runs.
        try {
            if (view instanceof WebView) {
                SugoWebViewClient.handlePageFinished((WebView) view, url);
            } else if (view instanceof XWalkView) {
                SugoWebViewClient.handlePageFinished((XWalkView) view, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (applicationContext instanceof ElnCourseH5PlayerActivity && !isFinishFristOver) {
            ElnCourseH5PlayerActivity activity = (ElnCourseH5PlayerActivity) applicationContext;
            // Only course players started with isH5Course true inject the API, and only while
            // isCourseLeanr is false.
            if (activity.getIntent().getBooleanExtra("isH5Course", false)) {
                if (!activity.isCourseLeanr) {
                    //根据页面标识，给页面注入API
                    String title = "";
                    String isLoadByElnH5Course = "";
                    // The third argument to initAPI tells the page which engine loaded it: "0" for
                    // SystemWebView and "1" for any other view, which is read as XWalkCordovaView.
                    if (view instanceof SystemWebView) {
                        isLoadByElnH5Course = "0";
                        title = ((SystemWebView) view).getTitle();
                    } else {
                        isLoadByElnH5Course = "1";
                        title = ((XWalkCordovaView) view).getTitle();
                    }
                    activity.loadJS("initAPI", activity.getIntent().getStringExtra("courseId"), isLoadByElnH5Course);
                    activity.setTitleContent(title);
                }
            }
            // Closes the dialog opened in onPageStarted. The flag only flips when the dialog was
            // showing, so if it is not showing the course block runs again on the next finished
            // page.
            if (null != ElnPromptManagerDialog.progressDialog && ElnPromptManagerDialog.progressDialog.isShowing()) {
                ElnPromptManagerDialog.stopProgressDialog();
                isFinishFristOver = true;
            }
        }

        //判断是否是http开头的链接
        if (url.toLowerCase().startsWith("http")) {
            //页面加载完成时根据页面Title设置标题
            String title = "";
            // Reads the title from the Cordova view of either engine; other view types keep the
            // empty default. A null title becomes "" before the lower-case check below.
            if (view instanceof SystemWebView)
                title = ((SystemWebView) view).getTitle();
            else if (view instanceof XWalkCordovaView)
                title = ((XWalkCordovaView) view).getTitle();
            //如果Title为空则设置空字符串
            title = TextUtils.isEmpty(title) ? "" : title;
            //判断Context是否是CubeAndroid
            if (applicationContext instanceof CubeAndroid) {
                CubeAndroid baseCubeActivity = (CubeAndroid) applicationContext;
                //如果Html返回来的title如果是Url则不予处理
                if (!title.toLowerCase().startsWith("http"))
                    baseCubeActivity.setTitleContent(title);
            }
        }

        // Every finished page notifies the BaseCordovaActivity. The right button is set only when
        // back history exists, using canGoBack on the system view and the navigation history on
        // Crosswalk. Any non-WebView is treated as an XWalkView.
        if (applicationContext instanceof BaseCordovaActivity) {
            BaseCordovaActivity baseCordovaActivity = (BaseCordovaActivity) applicationContext;
            baseCordovaActivity.onPageFinished();
            if (view instanceof WebView) {
                if (((WebView) view).canGoBack())
                    setRightBtn(url, baseCordovaActivity);
            } else {
                if (((XWalkView) view).getNavigationHistory().canGoBack())
                    setRightBtn(url, baseCordovaActivity);
            }
        }

        //只处理http开头的请求
        if (applicationContext instanceof BaseCordovaActivity && url.toLowerCase().startsWith("http")) {
            BaseCordovaActivity baseCordovaActivity = (BaseCordovaActivity) applicationContext;
            //如果没有执行BaseCordovaActivity 的returnBack方法直接return
            if (!baseCordovaActivity.returnBackDone)
                return;
            // The close button shows only when there is back history, both the left and close
            // buttons are shown, and the page is not an H5 course; every other case hides it.
            if (view instanceof WebView) {
                if (((WebView) view).canGoBack()) {//有后退历史记录时，按条件显示关闭按钮
                    if (baseCordovaActivity.isLeftBtnShown() && baseCordovaActivity.isCloseBtnShown() && !baseCordovaActivity.getIntent().getBooleanExtra("isH5Course", false))
                        baseCordovaActivity.setCloseBtnVisibility(View.VISIBLE);
                    else
                        baseCordovaActivity.setCloseBtnVisibility(View.GONE);
                } else
                    baseCordovaActivity.setCloseBtnVisibility(View.GONE);
            } else {
                if (((XWalkView) view).getNavigationHistory().canGoBack()) {//有后退历史记录时，按条件显示关闭按钮
                    if (baseCordovaActivity.isLeftBtnShown() && baseCordovaActivity.isCloseBtnShown() && !baseCordovaActivity.getIntent().getBooleanExtra("isH5Course", false))
                        baseCordovaActivity.setCloseBtnVisibility(View.VISIBLE);
                    else
                        baseCordovaActivity.setCloseBtnVisibility(View.GONE);
                } else
                    baseCordovaActivity.setCloseBtnVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 1 when ElnWebViewClientUtil or PayUitls claims the URL, checked in that order, and 0
     * otherwise. Before that, a history of more than one entry sets the right button for the
     * target URL.
     */
    @Override
    public int shouldOverrideUrlLoading(View view, String url) {
        //判断Context是否是BaseCordovaActivity
        Context applicationContext = view.getContext();
        if (applicationContext instanceof BaseCordovaActivity) {
            BaseCordovaActivity baseCubeActivity = (BaseCordovaActivity) applicationContext;
            //历史记录长度大于1时设置右侧按钮
            int size = 0;
            if (view instanceof WebView) {
                size = ((SystemWebView) view).copyBackForwardList().getSize();
            } else {
                size = ((XWalkCordovaView) view).getNavigationHistory().size();
            }
            // A size of 1, meaning only the current page, leaves the button alone; 2 or more sets
            // it.
            if (size > 1)
                setRightBtn(url, baseCubeActivity);
        }
        if (ElnWebViewClientUtil.setElnWebViewClient(url, view.getContext())) {
            return 1;
        } else if (PayUitls.judgePaySuccess(view, url)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onPageStarted(View view, String url, Bitmap favicon) {
        //H5课程页面注入API脚本
        Context applicationContext = view.getContext();
        // Every page start in an H5 course player with isCourseLeanr false reads
        // eln_h5Course_API.js from assets and runs it as a javascript: URL. An empty or missing
        // script skips both the injection and the dialog.
        if (applicationContext instanceof ElnCourseH5PlayerActivity) {
            final ElnCourseH5PlayerActivity activity = (ElnCourseH5PlayerActivity) applicationContext;
            if (activity.getIntent().getBooleanExtra("isH5Course", false)) {
                if (!activity.isCourseLeanr) {
                    final String jsProgressScript = GbssUtils.getInstance().readAssetsFile(activity, "eln_h5Course_API.js");
                    if (!TextUtils.isEmpty(jsProgressScript)) {
                        activity.loadUrl("javascript:" + jsProgressScript);
                        // The loading dialog opens only on the first start that has a non-empty
                        // script; onPageFinished closes it.
                        if (!isStartFristOver) {
                            String progressMsg = "加载中...";
                            ElnPromptManagerDialog.startProgressDialog(activity, progressMsg);
                            isStartFristOver = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedError(View view, int errorCode, String description, String failingUrl) {
        // A toast appears only for http(s) failures with error code -2 and only when Utils.hasM()
        // is true. Local file failures stay silent.
        if (failingUrl.toLowerCase().startsWith("http")) {
            if (Utils.hasM()) {
                if (errorCode == -2) {
                    ToastWidget.showToast(view.getContext(), "网络请求失败，请检查您的网络");
                }
            }
        }
        // The cache is cleared for either engine before the fallback page loads.
        if (view instanceof WebView) {
            ((WebView) view).clearCache(true);
        } else if (view instanceof XWalkView) {
            ((XWalkView) view).clearCache(true);
        }
        Context mContext = view.getContext();

        // A CubeAndroid host records the failure in isLoaderror and loads the asset page through
        // its own loadUrl. Other hosts load the page straight into the failing view.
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

    /**
     * 判断是否是财付通支付页面，非支付页面时设置右侧按钮
     *
     * @param url
     * @param baseCordovaActivity
     */
    private void setRightBtn(String url, BaseCordovaActivity baseCordovaActivity) {
        //支付页面保持正常关闭方式
        boolean isPayPage = !TextUtils.isEmpty(url)
                && (url.startsWith("https://wap.tenpay.com")
                || url.startsWith("https://www.tenpay.com"));
        // URLs under the two listed payment prefixes keep the normal close behaviour. Any other
        // URL, including an empty or null one, makes the activity set its right button.
        if (!isPayPage)
            baseCordovaActivity.setRightButByWebClient();
    }
}
