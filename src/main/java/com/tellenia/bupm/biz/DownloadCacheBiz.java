/*
 * Serves files from a local cache keyed by an MD5 of their URL and downloads them when absent.
 * loadFile works out the target file with getDownloadFile and getFileNameByUrl, and a cached file
 * is reported straight to the callback. Otherwise downloadFile starts a request through
 * DownLoadRequset with a proxied callback that shows and hides a loading dialog on the main
 * thread. The handler and dialog fields are shared by all downloads started from one instance.
 */
package com.tellenia.bupm.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.tu.loadingdialog.LoadingDailog;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.DLoadAndULoadCallback;
import com.tellenia.bupm.common.http.DownLoadRequset;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.xutils.common.util.MD5;

public class DownloadCacheBiz {

    /**
     * Handler bound to the main looper, so dialog work posted from callback threads runs on the UI
     * thread.
     */
    private Handler downloadHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared loading dialog, created on the first start event that needs it and reset to null
     * after each finish, so overlapping downloads on one instance use the same dialog.
     */
    private LoadingDailog downloaddialog;

    public enum FileCacheType {
        IMAGE, OTHER
    }

    /**
     * 本地保存加载文件
     */
    public BaseRequest.HttpHelper loadFile(final Context context, String url, String cacheFileName, final String cachePath, Map<String, String> headerMap, final boolean isShowLoading, final FileCacheType type, final HttpDLCallback httpDLCallback) {
        // Returns null after an empty-URL toast and also when the file is already cached; only a
        // started download returns a HttpHelper.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(context, "url为空，文件加载失败！");
        } else {
            File file = getDownloadFile(url, cacheFileName, cachePath, type);
            String saveFile;
            if (!file.exists()) {
                // With no cachePath the default cache file's absolute path is used; otherwise the
                // name is placed under cachePath, the same directory and name getDownloadFile
                // used.
                saveFile = TextUtils.isEmpty(cachePath) ? file.getAbsolutePath() : new File(cachePath, file.getName()).getPath();
                // 代理回调，在下载开始和结束时显示或关闭加载框
                DLoadAndULoadCallback dloadCallback = (httpDLCallback != null ?
                        (DLoadAndULoadCallback) Proxy.newProxyInstance(DLoadAndULoadCallback.class.getClassLoader(),
                                new Class[]{DLoadAndULoadCallback.class},
                                new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
                                        // Only onStarted and onFinished add dialog handling; every
                                        // call, those included, is then forwarded unchanged to
                                        // httpDLCallback and its result returned. When
                                        // httpDLCallback is null no proxy is made, so no loading
                                        // dialog appears.
                                        if ("onStarted".equals(method.getName())) {
                                            downloadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isShowLoading) {
                                                        if (downloaddialog == null) {
                                                            LoadingDailog.Builder builder = new LoadingDailog.Builder(context)
                                                                    .setShowMessage(false)
                                                                    .setCancelable(true)
                                                                    .setCancelOutside(true);
                                                            downloaddialog = builder.create();
                                                        }
                                                        if (!downloaddialog.isShowing()) {
                                                            downloaddialog.show();
                                                        }
                                                    }
                                                }
                                            });
                                        } else if ("onFinished".equals(method.getName())) {
                                            downloadHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Clearing the field makes the next download build a
                                                    // fresh dialog for its own context.
                                                    if (downloaddialog != null && downloaddialog.isShowing()) {
                                                        downloaddialog.dismiss();
                                                    }
                                                    downloaddialog = null;
                                                }
                                            });
                                        }
                                        return method.invoke(httpDLCallback, args);
                                    }
                                }) : null);
                // Image downloads are marked cancelable; other types are not.
                return downloadFile(url, saveFile, headerMap, dloadCallback, type == FileCacheType.IMAGE);
            } else {
                if (httpDLCallback != null) {
                    // A cache hit calls onSuccess synchronously on the calling thread, with no
                    // start or finish callbacks.
                    httpDLCallback.onSuccess(file);
                }
            }
        }
        return null;
    }


    public File getDownloadFile(String url, String cacheFileName, String cachePath, FileCacheType type) {
        // An empty cachePath falls back to the image or other cache directory by type, and the
        // directory is created if missing.
        if (TextUtils.isEmpty(cachePath)) {
            if (FileCacheType.IMAGE == type) {
                cachePath = FileUtils.getImageCache();
            } else {
                cachePath = FileUtils.getOtherCache();
            }
        }
        File parent = new File(cachePath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(cachePath, getFileNameByUrl(url, cacheFileName));
    }

    public String getFileNameByUrl(String url, String cacheFileName) {
        // Without cacheFileName the name is the URL's MD5 followed by whatever cropFileSuffix
        // returns for the URL; with cacheFileName "a.pdf" it is the MD5 followed by "_a.pdf".
        String md5 = MD5.md5(url);
        if (TextUtils.isEmpty(cacheFileName))
            return md5 + BupmUtils.getInstance().cropFileSuffix(url);
        return md5 + "_" + cacheFileName;
    }

    /**
     * 根据Url下载并返回下载进度
     */
    public BaseRequest.HttpHelper downloadFile(String url, String saveFile, Map<String, String> headerMap, DLoadAndULoadCallback<File> dloadCallback, boolean cancelable) {
        // An empty URL returns null without starting a request.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DownLoadRequset.downFile(url, saveFile, headerMap, false, cancelable, dloadCallback, false);
    }


}
