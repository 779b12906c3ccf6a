package com.tellenia.bupm.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenia.bupm.R;
import com.tellenia.bupm.event.NetworkConnectEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 由标题栏和正文两个布局拼成的页面，网络断开时在标题栏下显示提示条。打开时看一次网络，之后随
 * 首页发出的网络变化（NetworkConnectEvent，子类 isBindEventBusHere 为 true 时收到）更新。
 */
public abstract class AbstractNetworkStateBaseActivity extends BaseActivity {

    private View networkStateView;

    /**
     * 标题栏的布局
     */
    protected abstract int getResourceTitleById();

    /**
     * 正文的布局
     */
    protected abstract int getResourceBodyLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_state_base);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(getResourceTitleById(), (ViewGroup) findViewById(R.id.base_title_fl), true);
        inflater.inflate(getResourceBodyLayout(), (ViewGroup) findViewById(R.id.base_body_fl), true);
        networkStateView = findViewById(R.id.base_network_state_tv);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        showNetworkState(info != null && info.isAvailable());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(NetworkConnectEvent event) {
        showNetworkState(event.getNetworkState() == NetworkConnectEvent.IS_CONNECTED);
    }

    private void showNetworkState(boolean connected) {
        networkStateView.setVisibility(connected ? View.GONE : View.VISIBLE);
    }
}
