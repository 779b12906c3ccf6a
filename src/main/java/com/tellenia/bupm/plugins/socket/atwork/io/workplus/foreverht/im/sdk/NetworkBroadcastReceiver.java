package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化（CONNECTIVITY_ACTION）时把当前网络类型告诉 NetworkChangedListener
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private NetworkChangedListener networkChangedListener;

    public NetworkBroadcastReceiver(NetworkChangedListener networkChangedListener) {
        this.networkChangedListener = networkChangedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (networkChangedListener != null) {
            networkChangedListener.networkChanged(getNetWorkType(context));
        }
    }

    /**
     * 当前连上的网络：WIFI、MOBILE（其它连上的网络也算），没有连上为 NO_NETWORK
     */
    public static NetWorkType getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NO_NETWORK;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetWorkType.WIFI;
        }
        return NetWorkType.MOBILE;
    }

    public enum NetWorkType {
        WIFI, MOBILE, NO_NETWORK;

        public boolean hasNetwork() {
            return this != NO_NETWORK;
        }
    }

    public interface NetworkChangedListener {
        void networkChanged(NetWorkType netWorkType);
    }
}
