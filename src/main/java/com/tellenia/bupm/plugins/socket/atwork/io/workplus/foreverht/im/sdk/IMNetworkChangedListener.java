/*
 * Triggers an IM connection check when the network type changes; the first report only records the
 * type in IMApplication's shared static field.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

public class IMNetworkChangedListener implements NetworkBroadcastReceiver.NetworkChangedListener {


    @Override
    public void networkChanged(NetworkBroadcastReceiver.NetWorkType newWorkType) {
        if (IMApplication.netWorkType == null) {
            IMApplication.netWorkType = newWorkType;
        }
        // A repeated report of the same type does nothing, so only a real change triggers a check.
        if(!IMApplication.netWorkType.equals(newWorkType)){
            IMApplication.netWorkType = newWorkType;
            ImSocketService.checkConnection();
        }
    }
}
