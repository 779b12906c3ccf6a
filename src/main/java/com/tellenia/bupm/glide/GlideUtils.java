package com.tellenia.bupm.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide 图片加载与缓存清理
 */
public class GlideUtils {

    /**
     * 加载图片，加载结果交给listener。调用方在listener的失败回调里再次调用它重试，而Glide不允许在回调中
     * 开始加载，所以加载放到主线程的下一条消息里开始。
     */
    public static void initImageListener(final Context context, final String url, final ImageView imageView, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(url).listener(listener).into(imageView);
            }
        });
    }

    /**
     * 加载图片，不使用内存缓存与磁盘缓存（本地图片、视频缩略图会被替换时使用）
     */
    public static void initImageNoCache(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * 清除磁盘缓存（在后台线程执行）
     */
    public static void clearFileCache(Context context) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearDiskCache();
                }
            }, "GlideClearDiskCache").start();
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }

    /**
     * 清除内存缓存（在主线程执行）
     */
    public static void clearMemoryCache(Context context) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearMemory();
                }
            });
        }
    }
}
