package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 辅助前台服务：ImSocketService 绑定它，两者用同一个通知id进入前台后它退出前台并移除通知，
 * 使 ImSocketService 留在前台（见 ImSocketService.CoverServiceConnection）。
 */
public class AssistService extends Service {

    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
