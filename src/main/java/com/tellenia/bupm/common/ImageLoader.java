/*
 * Loads images through the xUtils image loader from one shared instance, either binding them into
 * an ImageView or returning the cached file. Each method adapts xUtils callbacks to a small
 * interface: success and failure are passed on, while error details, cancellation and finish are
 * dropped. The thumbnail overload first adds an imageView2/0/h/<height> parameter to the URL and
 * uses the options the caller passes in.
 */
package com.tellenia.bupm.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoader {

    /**
     * Built once with CENTER_CROP; used by loadImageFile and the three-argument loadImage.
     */
    private ImageOptions imageOptions;
    private Context context;
    /**
     * Created on the first getInstance call; the context from that call is kept, and contexts
     * passed later are ignored.
     */
    private static ImageLoader instance;

    private ImageLoader(Context context) {
        this.context = context;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片文件
     *
     * @param url
     * @param imageLoaderCallback
     */
    public void loadImageFile(String url, final ImageFileCacheCallback imageLoaderCallback) {
        // Returns the image as a File rather than a Drawable; onCache's return value is handed
        // back to xUtils as its cache decision.
        x.image().loadFile(url, imageOptions, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {
                // Called without a null check, so a non-null callback is needed whenever this
                // runs.
                return imageLoaderCallback.onCache(result);

            }

            @Override
            public void onSuccess(File result) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onFail();
                }
            }

            // A cancelled load calls neither onSuccess nor onFail.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView, final ImageLoaderCallback imageLoaderCallback) {
        // bind places the drawable in the view itself; the callback reports only success or
        // failure.
        x.image().bind(imageView, url, imageOptions, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {

                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载图片（资源缩略图）
     *
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView, ImageOptions imageOptions, int imgHeight,
                          final ImageLoaderCallback imageLoaderCallback) {
        String imgUrl;
        // Picks the separator: "a.jpg" with height 200 gives "a.jpg?imageView2/0/h/200", "a.jpg?"
        // gives "a.jpg?imageView2/0/h/200", and "a.jpg?v=1" gives "a.jpg?v=1&imageView2/0/h/200".
        // A null url throws NullPointerException here.
        if (url.contains("?")) {
            // Compares the last character, turned into a string, with "?".
            if ("?".equals(url.charAt(url.length() - 1) + "")) {
                imgUrl = url + "imageView2/0/h/" + imgHeight;
            } else {
                imgUrl = url + "&imageView2/0/h/" + imgHeight;
            }
        } else {
            imgUrl = url + "?imageView2/0/h/" + imgHeight;
        }
        // imageOptions here is the parameter, which hides the field, so the caller's options
        // apply.
        x.image().bind(imageView, imgUrl, imageOptions, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {

                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onSuccess();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (imageLoaderCallback != null) {
                    imageLoaderCallback.onFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports the outcome of binding into an ImageView.
     */
    public interface ImageLoaderCallback {

        void onSuccess();

        void onFail();

    }

    /**
     * Used by loadImageFile; onCache answers for a cached file, and onSuccess receives the loaded
     * file.
     */
    public interface ImageFileCacheCallback {

        void onSuccess(File result);

        void onFail();

        boolean onCache(File result);
    }
}
