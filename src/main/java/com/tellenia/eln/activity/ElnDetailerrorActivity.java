package com.tellenia.eln.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellenia.bupm.R;
import com.tellenia.eln.utils.ElnUrl;

import java.io.File;

/**
 * Plain web page that openWebViewController opens for every address that is not a course details
 * page. The address comes as the "pathURL" extra; one without a scheme is a page of the local H5
 * package (under CACHE_FILE_PATH/www/). Links stay in this page; back goes back in its history
 * first.
 */
public class ElnDetailerrorActivity extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pathUrl = getIntent().getStringExtra("pathURL");
        if (TextUtils.isEmpty(pathUrl)) {
            finish();
            return;
        }
        setContentView(R.layout.eln_activity_detail_error);
        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.eln_detail_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(toUrl(pathUrl));
    }

    private String toUrl(String pathUrl) {
        if (pathUrl.contains("://") || TextUtils.isEmpty(ElnUrl.CACHE_FILE_PATH)) {
            return pathUrl;
        }
        return "file://" + new File(ElnUrl.CACHE_FILE_PATH + "www", pathUrl).getPath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
