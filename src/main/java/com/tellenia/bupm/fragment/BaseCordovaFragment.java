/*
 * Abstract Cordova fragment that configures whichever web view engine Cordova created.
 * setCrosswalk installs a shared long-click handler; for the system WebView it then sets up
 * settings, JavaScript interfaces, clients, mixed content and debugging at once. For XWalk, that
 * setup is deferred until onMessage receives "onXWalkReady", which configures the view, loads
 * launchUrl, posts XWalkReadyEvent and sets isXWalkReady. When isBindEventBusHere returns true,
 * the fragment is registered on the default EventBus from onCreate to onDestroy. The progress bar
 * comes from the host activity only when the host is one of two known activity types.
 */
package com.tellenia.bupm.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tellenia.bupm.activity.AbstractGbssFragmentActivity;
import com.tellenia.bupm.activity.MultipleWebTabMenuActivity;
import com.tellenia.bupm.common.utils.WebConstantsInjectObj;
import com.tellenia.bupm.event.XWalkReadyEvent;
import com.tellenia.bupm.modules.cordovautil.SystemCordova.CordovaChromeClient;
import com.tellenia.bupm.modules.cordovautil.SystemCordova.CordovaFragmentWebViewClientCordova;
import com.tellenia.bupm.modules.cordovautil.XWalkCordova.XWalkChromeClient;
import com.tellenia.bupm.modules.cordovautil.XWalkCordova.XWalkFragmentWebViewClientCordova;
import com.tellenia.bupm.utils.WebviewLongClickHandler;
import com.m.cenarius.utils.Utils;

import io.sugo.android.mpmetrics.SugoAPI;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.crosswalk.engine.XWalkCordovaView;
import org.crosswalk.engine.XWalkWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.x;
import org.xwalk.core.XWalkPreferences;

public abstract class BaseCordovaFragment extends CordovaFragment {

    /**
     * XWalkView是否初始化完毕的标志位
     */
    protected boolean isXWalkReady = false;


    /**
     * 是否在当前类中监听事件
     * - 在super中负责事件的注册和解除
     *
     * @return 是否监听
     */
    protected abstract boolean isBindEventBusHere();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens after super.onCreate. EventBus's register expects the subclass to
        // declare at least one @Subscribe method.
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isBindEventBusHere must return the same value here as in onCreate, so that registration
        // and unregistration stay paired.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Delegates unchanged to CordovaFragment; onXWalkReady calls it with launchUrl.
        super.loadUrl(url);
    }

    // 如果使用的是XWalk系统
    // - xwalk的Cordova功能初始化完毕后会发送本事件
    @Override
    public Object onMessage(String id, Object data) {

        // Only the "onXWalkReady" id is handled here and answered with null; every other id falls
        // through to super.
        if ("onXWalkReady".equals(id)) {

            try {

                // With a missing or finishing activity, setup is skipped, so isXWalkReady stays
                // false and no XWalkReadyEvent is posted.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return null;
                }

	            // Returns early for the same reason when the view or its engine has not been
	            // created.
	            if (appView == null || appView.getEngine() == null) {
		            return null;
	            }

                ProgressBar progressbar = null;

                // Any other host leaves progressbar null, and that null is passed to the resource
                // client.
                if (getActivity() instanceof AbstractGbssFragmentActivity) {
                    progressbar = ((AbstractGbssFragmentActivity) getActivity()).getProgressBar();
                } else if (getActivity() instanceof MultipleWebTabMenuActivity) {
                    progressbar = ((MultipleWebTabMenuActivity) getActivity()).getProgressBar();
                }

                // 启用，可以实现xwalk内核对跨域资源的访问
                XWalkPreferences.setValue("allow-universal-access-from-file", true);

                // Both casts assume the XWalk engine. A ClassCastException lands in the catch
                // below, which marks a web view crash.
                XWalkWebViewEngine engine = ((XWalkWebViewEngine) appView.getEngine());
                XWalkCordovaView xwalkCordovaView = (XWalkCordovaView) engine.getView();

                // sugoio埋点
                SugoAPI.getInstance(getActivity()).addWebViewJavascriptInterface(xwalkCordovaView);

                // Exposes WebConstantsInjectObj to page JavaScript under its interface name.
                xwalkCordovaView.addJavascriptInterface(new WebConstantsInjectObj(getContext()), WebConstantsInjectObj.getInterfaceName());
                // cordoba加强功能
                xwalkCordovaView.setResourceClient(new XWalkFragmentWebViewClientCordova(engine, progressbar));
                xwalkCordovaView.setUIClient(new XWalkChromeClient(engine));

                // xwalk长按
                xwalkCordovaView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the view's own long-click
                        // handling does not run.
                        WebviewLongClickHandler handler = new WebviewLongClickHandler();
                        handler.onLongClick(getActivity(), v);
                        return true;
                    }
                });

                // 手机别自适应
                xwalkCordovaView.getSettings().setLoadWithOverviewMode(true);
                // Together with overview mode, pages lay out at their viewport width and are
                // zoomed out to fit the screen.
                xwalkCordovaView.getSettings().setUseWideViewPort(true);

                // 设置debug模式
                if (x.isDebug()) {
                    // Remote debugging is enabled only when x reports a debug build.
                    XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
                }

                // The URL is loaded only after the clients and interfaces are installed, so the
                // first page already has them.
                loadUrl(launchUrl);

                // The event is posted before isXWalkReady is set. Subscribers delivered on the
                // posting thread run during this call and still see false.
                EventBus.getDefault().post(new XWalkReadyEvent());

                isXWalkReady = true;

            } catch (Exception e) {
                // With an activity attached, the crash is recorded via Utils and rethrown as a
                // RuntimeException. Without one, the error is only logged and null is returned.
                LogUtil.e(e.toString());
                if (getActivity() != null) {
                    Utils.setIsWebViewCrash(getActivity(),true);
                    throw new RuntimeException("xwalk初始化出错");
                }
            }
            return null;
        }

        return super.onMessage(id, data);
    }


    /**
     * 设置手机系统内核和内核配置
     */
    @Override
    public void setCrosswalk() {

        // Uses the same host lookup as onXWalkReady, so a null progress bar is possible here too.
        ProgressBar progressBar = null;
        if (getActivity() instanceof AbstractGbssFragmentActivity) {
            progressBar = ((AbstractGbssFragmentActivity) getActivity()).getProgressBar();
        } else if (getActivity() instanceof MultipleWebTabMenuActivity) {
            progressBar = ((MultipleWebTabMenuActivity) getActivity()).getProgressBar();
        }

        // 长按统一事件处理
        final View mView = appView.getView();

        // Installed before checking the engine type, so both engines share the long-click
        // handling.
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebviewLongClickHandler handler = new WebviewLongClickHandler();
                handler.onLongClick(getActivity(), v);
                return true;
            }
        });

        // 打日志
        LogUtil.v("此手机系统用到的内核为-->" + mView.getClass().getSimpleName());

        // Branches on the runtime class of the view Cordova created.
        if (mView instanceof SystemWebView) {

            // --------------------------------------------------
            // 如果是原生内核，则配置原生内核的信息
            // --------------------------------------------------

            // 允许file协议的页面跨域访问
            ((SystemWebView) mView).getSettings().setAllowUniversalAccessFromFileURLs(true);

            SystemWebViewEngine engine = (SystemWebViewEngine) appView.getEngine();
            SystemWebView swv = (SystemWebView) engine.getView();

            // 强制缩放到当前屏幕宽度
            swv.getSettings().setLoadWithOverviewMode(true);
            swv.getSettings().setUseWideViewPort(true);

            // 注入标志后所有页面均可使用该标志在js中调用原生方法
            swv.addJavascriptInterface(new WebConstantsInjectObj(this.getContext()), WebConstantsInjectObj.getInterfaceName());
            // Installs the Cordova client subclasses; the chrome client receives the progress bar,
            // which may be null.
            swv.setWebViewClient(new CordovaFragmentWebViewClientCordova(engine));
            swv.setWebChromeClient(new CordovaChromeClient(engine, progressBar));
            // sugoio埋点
            SugoAPI.getInstance(this.getActivity()).addWebViewJavascriptInterface(swv);

            // 以兼容模式允许混合内容（不加载不安全的脚本）
            // - 此项设置对XWalk无效
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setMixedContentMode exists only from API 21, hence the version check.
                swv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // 设置debug
            if (x.isDebug()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // This static switch applies to every WebView in the process and exists only
                    // from API 19.
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

        } else if (mView instanceof XWalkCordovaView) {
            // XWalk内核在onXWalkReady中配置
        } else {
            // Any other view type is only logged and is left unconfigured.
            LogUtil.e("系统内核出故障，请检查...");
        }
    }
}
