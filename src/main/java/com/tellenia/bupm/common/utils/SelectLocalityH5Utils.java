/*
 * Decides whether the app uses local H5 files and, when it does, copies the bundled www/cordova
 * assets into the file cache on a background task before telling the listener true on the main
 * thread.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;

import com.m.cenarius.Cenarius;
import com.m.cenarius.utils.ToastUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 选择本地H5化工具类
 */
public class SelectLocalityH5Utils {

    /**
     * Read directly by LocalityDialogListener for permission checks, toasts and saved preferences.
     */
    Activity mActivity;

    public SelectLocalityH5Utils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 选择是否本地H5化, 当前始终回调不使用本地H5
     */
    public void selectLocalityH5(OnSelectLocalityH5Listener listener) {
        // No dialog is shown here; the listener hears false at once.
        listener.onLocalityH5(false);
    }

    /**
     * H5本地化
     */
    public void setLocalityH5(final OnSelectLocalityH5Listener listener) {
        Cenarius.setDebug(true);
        Cenarius.setDevelopModeEnable(true);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // 开启子线程, 拷贝assets目录下的Cordova文件
                    FileCopeTools tools = new FileCopeTools(mActivity);
                    tools.copyAssets("www/cordova", FileUtils.getFileCachePath() + "/www/cordova");
                    // 拷贝结束后, 在主线程中回调
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLocalityH5(true);
                        }
                    });
                } catch (Exception e) {
                    // On failure the listener is never called, so a caller waiting for the result
                    // gets no answer.
                    ToastUtils.showToast(mActivity, "拷贝assets目录下的Cordova文件出错");
                    LogUtil.w("拷贝assets目录下的Cordova文件出错", e);
                }
            }
        });
    }

}
