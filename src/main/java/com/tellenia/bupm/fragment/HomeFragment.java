package com.tellenia.bupm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;

/**
 * 首页底部的网页标签（以及多标签页、扫一扫页）：显示参数给出的页面（"htmlFileURL" 或本地页面
 * "uri"，见 BaseFragment.launchUrlOf）。
 */
public class HomeFragment extends BaseCordovaFragment {

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchUrl = BaseFragment.launchUrlOf(getContext(), getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 系统内核现在就加载；Crosswalk 内核在 onXWalkReady 时加载（BaseCordovaFragment）
        if (view instanceof SystemWebView && launchUrl != null) {
            loadUrl(launchUrl);
        }
        return view;
    }

    /**
     * 执行页面的方法 function，参数都作为字符串传入。页面还没建好时不执行。
     */
    public void loadJS(String function, String... params) {
        if (appView == null) {
            return;
        }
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
}
