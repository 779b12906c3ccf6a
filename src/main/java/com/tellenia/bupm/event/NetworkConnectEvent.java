/*
 * Reports a network state that is fixed at construction because there is no setter. The
 * constructor does not check the value against the two constants.
 */
package com.tellenia.bupm.event;

public class NetworkConnectEvent {

    // 网络连接号
    private int networkState;

    // 网络未连接（包括未知网络）
    public static final int IS_NOT_CONNECTED = 0;

    // 网络已连接
    public static final int IS_CONNECTED = 1;

    public NetworkConnectEvent(int networkState) {
	this.networkState = networkState;
    }

    public int getNetworkState() {
	return networkState;
    }
}
