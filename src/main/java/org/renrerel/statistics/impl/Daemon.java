package org.renrerel.statistics.impl;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 统计使用的后台线程（进程内共用一个），其Looper供Handler在后台处理消息
 */
public class Daemon {

    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("Daemon");
            thread.start();
        }
        return thread.getLooper();
    }
}
