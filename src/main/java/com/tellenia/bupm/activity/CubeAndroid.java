package com.tellenia.bupm.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.WebConstantsInjectObj;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.CubeLeftEnity;
import com.tellenia.bupm.entity.CubeRightEnity;
import com.tellenia.bupm.modules.cordovautil.ChromeClient;
import com.tellenia.bupm.modules.cordovautil.ChromeClientListener;
import com.tellenia.bupm.modules.cordovautil.WebViewClientForActivity;
import com.tellenia.bupm.modules.cordovautil.WebViewClientListener;
import com.tellenia.eln.bean.ElnCourseFile;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;
import com.m.cenarius.resourceproxy.cache.CacheHelper;

import io.sugo.android.mpmetrics.SugoAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开一个网页或本地页面的页面容器（OpenWebPageBiz 以 CubeAndroidOption 的 Intent 打开它）。
 * <p>
 * 打开时从 Intent 取出 CubeAndroidOption 的各项（holder）：网址 "htmlFileURL" 或本地页面 "uri"
 * （本地页面在 Cenarius 的 www 缓存目录下），标题栏是否显示、标题、左侧按钮文字、横竖屏、
 * 是否不用缓存、页面加载完要执行的 JS（dojs 和参数 param）、菜单代码、是否支付页。
 * <p>
 * 页面通过插件（BSLTools）设置标题、右侧按钮、导航栏各项和返回键；点击这些按钮时把结果交回
 * 设置它的那次调用（保持回调）。页面的加载过程交给 WebViewClientForActivity 和 ChromeClient。
 */
public class CubeAndroid extends BaseCordovaActivity {

    /** 打开页面的参数 */
    protected CubeAndroidOption holder;
    /** 网址 */
    protected String htmlFileURL;
    /** 本地页面 */
    protected String uri;
    /** 页面加载出错，已换成无网络页面 */
    public boolean isLoaderror = false;
    /** 页面接管了返回键（setBackAction） */
    public boolean isCanBack = false;

    private CallbackContext goBackCallback;
    /** 右侧按钮，依次放在 option、option2 上 */
    private final List<CubeRightEnity> rightEntities = new ArrayList<CubeRightEnity>();
    private CubeLeftEnity leftEntity;
    /** 最近一次设置导航栏的调用；同一次调用的多个右侧按钮依次排开 */
    private String navigationCallbackId;
    /** 导航栏各项不响应点击 */
    private boolean titleDisabled = false;
    /** 网页中的文字可以长按选择 */
    private boolean longClickSelectable = false;
    private boolean initJsDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readOption(getIntent());
        applyOption();
        setWebClients();
        relateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleDisabled) {
                    return;
                }
                if (leftEntity != null && leftEntity.callbackContext != null) {
                    sendKeepCallback(leftEntity.callbackContext, leftEntity.leftJsonObject, leftEntity.leftContent);
                } else {
                    onBackPressed();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!titleDisabled) {
                    finish();
                }
            }
        });
        registerEventBus();
        loadUrl(htmlURL());
    }

    private void readOption(Intent intent) {
        htmlFileURL = intent.getStringExtra("htmlFileURL");
        uri = intent.getStringExtra("uri");
        holder = new CubeAndroidOption();
        String pathURL = intent.getStringExtra("pathURL");
        if (TextUtils.isEmpty(htmlFileURL) && TextUtils.isEmpty(uri) && !TextUtils.isEmpty(pathURL)) {
            // ElnOpenWebViewControllerAction 以 "pathURL" 打开：与 OpenWebPageBiz 打开的地址同样整理
            holder.setUrl(pathURL);
            if (holder.url.startsWith("http://") || holder.url.startsWith("https://")) {
                htmlFileURL = holder.url;
            } else {
                uri = holder.url;
            }
        }
        holder.url = TextUtils.isEmpty(htmlFileURL) ? uri : htmlFileURL;
        holder.titleContent = intent.getStringExtra("title");
        holder.isShowTitle = intent.getBooleanExtra("showtitle", false);
        holder.helpUrlShowTitle = intent.getStringExtra("helpUrlShowTitle");
        holder.leftTitle = intent.getStringExtra("lefttitle");
        holder.dojs = intent.getStringExtra("dojs");
        holder.param = intent.getStringExtra("param");
        holder.menuCode = intent.getStringExtra("menuCode");
        holder.rotation = intent.getIntExtra("rotation", 0);
        holder.unneedwebcache = intent.getBooleanExtra("unneedwebcache", false);
        holder.isPayPage = intent.getBooleanExtra("ispaypage", false);
    }

    private void applyOption() {
        setRequestedOrientation(holder.rotation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 模板里的 showTitle 有值时以它为准，否则看 showtitle
        boolean showTitle = holder.isShowTitle;
        if (!TextUtils.isEmpty(holder.helpUrlShowTitle)) {
            showTitle = "1".equals(holder.helpUrlShowTitle) || "true".equalsIgnoreCase(holder.helpUrlShowTitle);
        }
        titleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(holder.titleContent)) {
            titleTv.setText(holder.titleContent);
        }
        if (!TextUtils.isEmpty(holder.leftTitle)) {
            backTv.setText(holder.leftTitle);
        }
        if (holder.unneedwebcache) {
            appView.getEngine().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * 网页的设置，以及把加载过程交给 WebViewClientForActivity、ChromeClient
     */
    private void setWebClients() {
        WebView webView = appView.getEngine().getWebView();
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // 允许file协议的页面跨域访问
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 以兼容模式允许混合内容（不加载不安全的脚本）
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 注入标志后所有页面均可使用该标志在js中调用原生方法
        webView.addJavascriptInterface(new WebConstantsInjectObj(this), WebConstantsInjectObj.getInterfaceName());
        SugoAPI.getInstance(this).addWebViewJavascriptInterface(webView);

        final WebViewClientListener clientListener = new WebViewClientForActivity();
        final ChromeClientListener chromeListener = new ChromeClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                clientListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                clientListener.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return clientListener.shouldOverrideUrlLoading(view, url) == 1;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                clientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                progressBar.setProgress(newProgress);
                chromeListener.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                chromeListener.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return chromeListener.onJsAlert(view, url, message, result, null) == 1
                        || super.onJsAlert(view, url, message, result);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 不允许选择文字时吃掉长按
                return !longClickSelectable;
            }
        });
    }

    /**
     * 要加载的地址：网址，或本地页面在缓存目录中的 file:// 地址；打开时带的 "extra_params"
     * 加在地址的参数里
     */
    public String htmlURL() {
        String url = !TextUtils.isEmpty(htmlFileURL) ? htmlFileURL
                : (uri != null && uri.startsWith("file://") ? uri : CacheHelper.getInstance().localHtmlURLForURI(uri));
        String extraParams = getIntent().getStringExtra("extra_params");
        if (url != null && !TextUtils.isEmpty(extraParams)) {
            int hash = url.indexOf('#');
            String fragment = hash >= 0 ? url.substring(hash) : "";
            String base = hash >= 0 ? url.substring(0, hash) : url;
            url = base + (base.contains("?") ? "&" : "?") + extraParams + fragment;
        }
        return url;
    }

    /**
     * 子类在这里向 EventBus 注册（onCreate 时调用一次）；本类不监听事件
     */
    public void registerEventBus() {
    }

    /**
     * 把课程下载的进度交给页面的 updateElnDownload
     */
    public void updateElnDownload(ElnUpdateElnDownloadEvent downLoadEvent) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(ElnCourseFile.COURSEID, downLoadEvent.getCourseId());
            obj.put(ElnCourseFile.STATUS, downLoadEvent.getStatus_Int());
            obj.put(ElnCourseFile.FILE_SIZE, downLoadEvent.getFileSize());
            obj.put(ElnCourseFile.PROCESS, downLoadEvent.getProcess());
            obj.put(ElnCourseFile.DOWN_LOAD_TYPE, downLoadEvent.getDownloadType());
            loadJSObjectValue(ElnCourseFile.UPDATE_ELN_DOWNLOAD, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行页面的方法 function，参数作为字符串传入：loadJS("f", "a", "b") 执行 f("a","b")
     */
    public void loadJS(String function, String... params) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(JSONObject.quote(params[i] == null ? "" : params[i]));
        }
        script.append(')');
        appView.sendJavascript(script.toString());
    }

    /**
     * 执行页面的方法 function，参数是一个 JSON 值（对象、数组或数字）
     */
    public void loadJSObjectValue(String function, String jsonValue) {
        appView.sendJavascript(function + "(" + jsonValue + ")");
    }

    /**
     * 页面加载完成：第一次成功加载后执行打开时指定的 JS（dojs，参数 param）
     */
    @Override
    public void onPageFinished() {
        super.onPageFinished();
        if (!isLoaderror && !initJsDone && !TextUtils.isEmpty(holder.dojs)) {
            initJsDone = true;
            loadJS(holder.dojs, holder.param);
        }
    }

    public void setTitleContent(CharSequence titleContent) {
        titleTv.setText(titleContent);
    }

    public void resumeTimers() {
        appView.getEngine().getWebView().resumeTimers();
    }

    public void pauseTimers() {
        appView.getEngine().getWebView().pauseTimers();
    }

    /**
     * 是否允许长按选择网页中的文字
     */
    public void setWebViewLongClickStatus(boolean selectable) {
        this.longClickSelectable = selectable;
    }

    /**
     * 页面接管返回键（isCanBack 为 true 时）：按返回键时通知这次调用，不再后退
     */
    public void setGoBackCallback(CallbackContext callbackContext) {
        this.goBackCallback = callbackContext;
    }

    /**
     * 页面添加一个右侧按钮（addRightBtn），点击时把按钮文字交回这次调用
     */
    public void setRightContentCallBack(String content, CallbackContext callbackContext, String callbackId, String action) {
        rightEntities.clear();
        rightEntities.add(new CubeRightEnity(content, callbackContext, callbackId, action, new JSONObject(), false, 0));
        showRightItems();
    }

    /**
     * 页面设置导航栏（handlerNavigationBarItem）：标题、是否隐藏导航栏、是否禁用各项，
     * 一个右侧按钮（同一次调用可以来两次，依次放在两个位置上）、左侧按钮和关闭按钮
     * （各为 {"title":..,"hide":..}，可为 null）。点击右侧、左侧按钮时把该项交回这次调用。
     */
    public void setNavigationBarItem(String title, boolean disabled, boolean hide, JSONObject rightItem,
                                     JSONObject leftItem, JSONObject closeItem, String action,
                                     CallbackContext callbackContext, String callbackId) {
        if (callbackId == null || !callbackId.equals(navigationCallbackId)) {
            rightEntities.clear();
        }
        navigationCallbackId = callbackId;
        titleDisabled = disabled;
        titleLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (rightItem != null && rightEntities.size() < 2) {
            rightEntities.add(new CubeRightEnity(rightItem.optString("title"), callbackContext, callbackId,
                    action, rightItem, false, 0));
        }
        showRightItems();
        if (leftItem != null) {
            leftEntity = new CubeLeftEnity(leftItem.optString("title", backTv.getText().toString()),
                    callbackContext, callbackId, action, leftItem, false);
            backTv.setText(leftEntity.leftContent);
            relateBack.setVisibility(leftItem.optBoolean("hide") ? View.GONE : View.VISIBLE);
        }
        if (closeItem != null) {
            closeBtnShown = !closeItem.optBoolean("hide");
            if (!closeBtnShown) {
                closeBtn.setVisibility(View.GONE);
            }
        }
    }

    private void showRightItems() {
        TextView[] slots = {rightBtn, rightBtn2};
        for (int i = 0; i < slots.length; i++) {
            if (i >= rightEntities.size()) {
                slots[i].setVisibility(View.GONE);
                continue;
            }
            final CubeRightEnity entity = rightEntities.get(i);
            slots[i].setText(entity.rightContent);
            slots[i].setVisibility(entity.isVisibility());
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!titleDisabled && entity.callbackContext != null) {
                        sendKeepCallback(entity.callbackContext, entity.rightJsonObject, entity.rightContent);
                    }
                }
            });
        }
        rightBtnByPage = !rightEntities.isEmpty();
    }

    /**
     * 把按钮交回页面：有按钮的 JSON 时交 JSON，否则交按钮文字；回调保持可用
     */
    private void sendKeepCallback(CallbackContext callbackContext, JSONObject item, String content) {
        PluginResult result = item != null && item.length() > 0
                ? new PluginResult(PluginResult.Status.OK, item)
                : new PluginResult(PluginResult.Status.OK, content);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    @Override
    public void onBackPressed() {
        if (isCanBack && goBackCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK);
            result.setKeepCallback(true);
            goBackCallback.sendPluginResult(result);
            return;
        }
        // 支付页面返回即取消支付
        if (holder.isPayPage) {
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当前打开页面的菜单代码（插件 getCurrentMenuCode 读取）
        if (!TextUtils.isEmpty(holder.menuCode)) {
            BupmApplication.application.setMenuCode(holder.menuCode);
        }
    }
}
