/*
 * Watches the media store for new images and decides whether each one is a screenshot. register
 * attaches two content observers, one for external and one for internal images, and any change
 * goes to onObserveredImageChange. That method stops early if the monitor is destroyed, the app is
 * in the background, the user is logged out, or the preference switch is off. It then reads the
 * newest row of the changed URI, or of all external images when no URI is given, and tests it with
 * checkScreenShot. A match is decoded with BitmapFactory and handed to the listener together with
 * its file path.
 */
package com.tellenia.bupm.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.AppUtils;
import com.m.cenarius.widget.LoginWidget;

public class ScreenShotMonitor {

    private static final String TAG = "ScreenShotMonitor";

    /**
     * register and unRegister use this resolver directly, so they must not be called after
     * onDestroy clears it.
     */
    public ScreenShotMonitor(ContentResolver contentResolver, OnScreenShotListener listener) {
        this.contentResolver = contentResolver;
        this.onScreenShotListener = listener;
    }

    public void onDestroy() {
        unRegister();
        contentResolver = null;
    }

    /**
     * Logs the outcome of checkScreenShot for one row.
     */
    private void handleMediaRowData(String data, long dateTaken) {
        if (checkScreenShot(data, dateTaken)) {
            Log.d(TAG, data + " " + dateTaken);
        } else {
            Log.d(TAG, "Not screenshot event");
        }
    }

    /**
     * A path counts as a screenshot when its lowercased text contains any keyword and DATE_ADDED,
     * in seconds, is less than 3 s from now; at 1000 s, a row added at 998 passes and one added at
     * 997 does not.
     */
    private boolean checkScreenShot(String data, long dateTaken) {
        Log.e(TAG, String.format("监听到图片变化 路径：%s  变化时间 %s", data, dateTaken));
        data = data.toLowerCase();
        long SCREENSHOT_MAX_DIFF_TIME = 3;              //3秒钟之内
        long currentTime = System.currentTimeMillis() / 1000;//秒
        for (String keyWork : KEYWORDS) {
            if (data.contains(keyWork)) {
                if (Math.abs(currentTime - dateTaken) < SCREENSHOT_MAX_DIFF_TIME) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * 截屏事件监听
     */
    public interface OnScreenShotListener {
        void onShot(String imgPath, Bitmap imageBitmap);
    }

    private OnScreenShotListener onScreenShotListener;

    /**
     * The Latin entries are lowercase, so matching against the lowercased path ignores case.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    private ContentResolver contentResolver;
    static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    /**
     * Newest rows come first, so moveToFirst reads the most recently added image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    /**
     * With a null handler, onChange is delivered on a binder thread rather than the main thread.
     */
    private ImageObserver internalObserver = new ImageObserver(null, true);
    private ImageObserver externalObserver = new ImageObserver(null, false);

    class ImageObserver extends ContentObserver {

        private boolean isInternal = true;

        public ImageObserver(Handler handler, boolean isInternal) {
            super(handler);
            this.isInternal = isInternal;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument callback is routed to the two-argument one with a null URI, which
            // makes onObserveredImageChange query all external images.
            super.onChange(selfChange);
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onObserveredImageChange(uri, isInternal);
        }
    }

    public void register() {
        // notifyForDescendants is true, so changes to individual image rows under these URIs also
        // trigger the observers.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
    }

    public void unRegister() {
        contentResolver.unregisterContentObserver(externalObserver);
        contentResolver.unregisterContentObserver(internalObserver);
    }

    /**
     * Counts as logged in only when the application object exists and LoginWidget returns a
     * non-empty access token.
     */
    public static boolean isAppLogin() {
        if (BupmApplication.application == null) {
            return false;
        }
        String accessToken = LoginWidget.getAccessToken();
        return !TextUtils.isEmpty(accessToken);
    }

    private void onObserveredImageChange(Uri uri, boolean isInternal) {
        if (contentResolver == null) {
            Log.e(TAG, "contentResolver == null");
            return;
        }

        // When there is no known top activity, the foreground check is skipped and the event
        // continues.
        if (BupmApplication.application.topActivity != null) {
            if (!AppUtils.isRunningForeground2(BupmApplication.application.topActivity)) {
                return;
            }
        }

        if (!isAppLogin()) {
            return;
        }

        // Only "1" or an empty value lets detection continue; "0" or any other stored value stops
        // here.
        final String cat_key_screenshot_switch_cache_str = TelleniaPreferenceManager.instance().getWebLocalCache(BupmApplication.application, ScreenShotHelper.KEY_STATUS_SCREEN_SHOT);
        if (!ScreenShotHelper.VALUE_OPEN_SCREEN_SHOT.equals(cat_key_screenshot_switch_cache_str)) {
            if (!"".equals(cat_key_screenshot_switch_cache_str)) {      //空值按开启处理
                //未开启截屏检测功能
                return;
            }
        }

        Cursor cursor = null;
        if (uri != null) {
            cursor = contentResolver.query(uri,
                    PROJECTION, null, null, SORT_ORDER
            );
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the file path and the time added, in seconds, from the newest row;
                // checkScreenShot compares that time with the wall clock.
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                if (checkScreenShot(data, dateTaken)) {
                    try {
                        // decodeFile can return null, and ScreenShotHelper's listener drops null
                        // bitmaps.
                        Bitmap bitmap = BitmapFactory.decodeFile(data);
                        if (onScreenShotListener != null) {
                            onScreenShotListener.onShot(data, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, SORT_ORDER
            );
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                if (checkScreenShot(data, dateTaken)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(data);
                    if (onScreenShotListener != null) {
                        onScreenShotListener.onShot(data, bitmap);
                    }
                }
            }
        }
        // The single cursor from whichever branch ran is closed here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
