package com.tellenia.bupm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.anthonycr.grant.PermissionsManager;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.CubeAndroidManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 网页容器的基类：一个 Cordova 页面（appView，页面通过它调用 res/xml/config.xml 里注册的插件）
 * 和它的标题栏（返回、关闭、标题、右侧按钮）。
 * <p>
 * 它是页面插件的 CordovaInterface：插件经它打开的页面，结果交回该插件；权限申请的结果交给
 * PermissionsManager。打开时压入 CubeAndroidManager 的页面栈，关闭时出栈（栈顶即当前页面）。
 * <p>
 * 返回：网页有历史时先后退一页（returnBack，之后 returnBackDone 为 true），没有历史时关闭页面。
 */
public class BaseCordovaActivity extends FragmentActivity implements CordovaInterface {

    /** 页面的 Cordova 网页 */
    protected CordovaWebView appView;

    /** 是否执行过 returnBack（在网页内后退过） */
    public boolean returnBackDone = false;

    /** 页面是否允许显示关闭按钮 */
    protected boolean closeBtnShown = true;

    /** 右侧按钮是否由页面设置（页面设置的按钮不被"关闭"替换） */
    protected boolean rightBtnByPage = false;

    protected View titleLayout;
    protected View relateBack;
    protected TextView backTv;
    protected TextView titleTv;
    protected TextView closeBtn;
    protected TextView rightBtn;
    protected TextView rightBtn2;
    protected ProgressBar progressBar;

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cube_android);
        titleLayout = findViewById(R.id.common_title_layout);
        relateBack = findViewById(R.id.relate_back);
        backTv = (TextView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        closeBtn = (TextView) findViewById(R.id.close_btn);
        rightBtn = (TextView) findViewById(R.id.option);
        rightBtn2 = (TextView) findViewById(R.id.option2);
        progressBar = (ProgressBar) findViewById(R.id.f_progress);

        appView = new CordovaWebView(this, new SystemWebViewEngine(new SystemWebView(this)));
        FrameLayout container = (FrameLayout) findViewById(R.id.content_frame);
        container.addView(appView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        relateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CubeAndroidManager.getInstance().addActivityInStack(this);
    }

    /**
     * 打开页面时的地址：网址（htmlFileURL）或本地页面（uri）
     */
    public String getOpenUrl() {
        String url = getIntent().getStringExtra("htmlFileURL");
        return TextUtils.isEmpty(url) ? getIntent().getStringExtra("uri") : url;
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /**
     * 网页加载完成（WebViewClientForActivity 通知）：收起进度条
     */
    public void onPageFinished() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 网页内跳转过后（WebViewClientForActivity 通知）：页面没有自己设置右侧按钮时，
     * 右侧按钮变为"关闭"，点它关闭整个页面
     */
    public void setRightButByWebClient() {
        if (rightBtnByPage) {
            return;
        }
        rightBtn.setText("关闭");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 标题栏和其中的返回按钮都在显示
     */
    public boolean isLeftBtnShown() {
        return titleLayout.getVisibility() == View.VISIBLE && relateBack.getVisibility() == View.VISIBLE;
    }

    public boolean isCloseBtnShown() {
        return closeBtnShown;
    }

    public void setCloseBtnVisibility(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    /**
     * 网页有历史时后退一页，否则关闭页面
     */
    public void returnBack() {
        if (appView.canGoBack()) {
            appView.backHistory();
            returnBackDone = true;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        returnBack();
    }

    @Override
    public void finish() {
        CubeAndroidManager.getInstance().removeActivityFromStack(this);
        super.finish();
    }

    @Override
    public void onDestroy() {
        CubeAndroidManager.getInstance().removeActivityFromStack(this);
        if (appView != null) {
            appView.handleDestroy();
        }
        threadPool.shutdown();
        super.onDestroy();
    }

    // ---------------- CordovaInterface ----------------

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
