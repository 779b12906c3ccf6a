/*
 * Resets cached app data in two stages. clean first deletes the on-disk cache folders (image,
 * other, temp, system, course module, and the WebView and XWalk caches) and sets up the cache
 * paths again. Only if that reports success does it reset several stored preference values.
 * cleanSkin is separate and is not called by clean.
 */
package com.tellenia.bupm.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.m.cenarius.utils.Utils;

/**
 * 清除缓存统一控制类
 */
public class ClearCache {
    private Context mContext;
    private SQLiteDatabase db;

    public ClearCache(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 清楚所有的缓存
     * 
     * @return boolean
     */
    public boolean clean() {
        // updateTable always returns true here, so the preference reset always follows the file
        // pass. Any exception thrown from clearFileCatch is not caught in this method.
        boolean result = clearFileCatch();
        if (!result) {
            return false;
        }
        result = cleanSharedPreferences();
        return result;
    }

    public boolean cleanSharedPreferences() {
        boolean result = true;
        try {
            // Resets guide state, traffic status, stored version and guide list to 0 or empty,
            // then flags that a cache clear happened. An exception in any write makes the result
            // false and skips the writes after it.
            TelleniaPreferenceManager.instance().saveHomeGuideState(mContext, 0);
            TelleniaPreferenceManager.instance().saveUpdateAllTrafficStatus(mContext, 0);
            TelleniaPreferenceManager.instance().saveCurrentVersion(mContext, "");
            TelleniaPreferenceManager.instance().setClearCacheForOur(mContext, true);
            TelleniaPreferenceManager.instance().saveGreenHandGuideList(mContext, "");
            // 设置是否处理webview崩溃
            Utils.setIsWebViewCrash(mContext, false);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 清除缓存同时吧皮肤状态修改为2，让应用走默认的皮肤而不是启用我们传送过来的皮肤包
     */
    public void cleanSkin() {
        TelleniaPreferenceManager.instance().saveSkinStatus(mContext, 2);
    }

    /**
     * 更新表
     * @return boolean
     */
    private boolean updateTable() {
        // initUpdateTime has an empty body, so this method just returns true.
        initUpdateTime();
        return true;
    }

    /**
     * 清除文件缓存
     * 
     * @return boolean
     */
    public boolean clearFileCatch() {
        // 删除图片文件夹所有文件
        FileCopeTools.deleteFolder(FileUtils.getImageCache());
        // 删除其他文件夹所有文件
        FileCopeTools.deleteFolder(FileUtils.getOtherCache());
        // 删除临时文件夹
        FileCopeTools.deleteFolder(FileUtils.getTempCache());
        // 删除系统数据缓存文件夹
        FileCopeTools.deleteFolder(FileUtils.getSystemCachePath());
        // 删除课程模块的缓存目录
        FileCopeTools.deleteFolder(ElnDBCourseUtil.get().getImageCacheRoot());
        FileCopeTools.deleteFolder(ElnDBCourseUtil.get().getCacheRoot());
        FileCopeTools.deleteFolder(ElnDBCourseUtil.get().getLogRoot());
        // 清除XWALK库产生的数据
        FileCopeTools.deleteFolder(BupmApplication.application.getDir("xwalkcore", Context.MODE_PRIVATE).getPath()
                + "/Default/Cache");
        // getDir creates the app-private directory if it is missing, and the cache subfolder path
        // is appended to it.
        FileCopeTools.deleteFolder(BupmApplication.application.getDir("webview", Context.MODE_PRIVATE).getPath()
                + "/Cache");

        // Runs after all the deletions, so the cache folders it sets up are not removed again.
        FileUtils.initFileCachePath(mContext);

        return updateTable();
    }

    /**
     * 初始化表更新时间
     */
    private void initUpdateTime() {
    }

}
