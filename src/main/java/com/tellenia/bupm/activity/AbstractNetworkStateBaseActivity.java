package com.tellenia.bupm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenia.bupm.R;

/**
 * 由标题栏和正文两个布局拼成的页面，网络断开时在标题栏下显示提示条。
 */
public abstract class AbstractNetworkStateBaseActivity extends BaseActivity {

    private View networkStateView;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNetworkState();
        }
    };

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
        showNetworkState();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void showNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isAvailable();
        networkStateView.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
