/*
 * Cordova plugin that serves web-page calls for a small key/value store, cache cleanup, local
 * image caching and file downloads. The key/value store lives in the application object's
 * paramList, so every page shares it. The image action asks ImageLoader for a local copy and
 * replies with its path. Downloads first ask for storage permission; once granted,
 * executeDownloadFile either saves an inline base64 image, returns a file that is already present,
 * or downloads it. Download replies carry a status code: 0 for a refused or failed request, 1 for
 * progress, 2 for an existing file, 3 for a finished save.
 */
package com.tellenia.bupm.plugins.bslnhwebcache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.ClearCache;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.plugins.BasePlugin;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.ImageUtil;
import com.tellenia.bupm.utils.CacheUtils;
import com.tellenia.eln.utils.ElnBase64s;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class BSLNHWebCachePlugin extends BasePlugin {

    private static String TAG = BSLNHWebCachePlugin.class.getSimpleName();

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callback) throws JSONException {
        Log.e(TAG,"Action  >>>   "+action);
        if ("setH5Cache".equals(action)) {
            // Argument 0 is the key and argument 1 is the value.
            setH5Cache(args.getString(0), args.getString(1));
            return true;
        }
        if ("getH5Cache".equals(action)) {
            // A key that is not stored comes back as an empty string, not null.
            String backString = getH5Cache(args.getString(0));
            callback.success(backString);
            return true;
        }
        if ("clearH5Cache".equals(action)) {
            clearH5Cache();
            return true;
        }
//清理缓存
        if ("clean".equals(action)) {
            // webView.clearCache works on the web view, so this step is posted to the UI thread.
            // The reply is the boolean from ClearCache as text, "true" or "false".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean bol = new ClearCache(cordova.getActivity().getApplicationContext()).clean();
                    webView.clearCache();
                    success(callback, bol + "");
                }
            });
            return true;
        }

        if ("cacheImageWithUrl".equals(action)) {
            cacheImageWithUrl(args.getString(0),args.getString(1),callback);
            return true;
        }

        if ("downloadFile".equals(action)) {
            // If storage permission is denied, no result reaches the callback; only a dialog is
            // shown.
            requestSDPermissionOnly(args,callback);
        }
        return true;
    }

    /**
     * Expects argument 0 to be an object with downloadUrl, fileName, hideHUD and downloadParams.
     * When argument 0 is not an object, nothing is sent. The return value is ignored by its one
     * caller.
     */
    private boolean executeDownloadFile(JSONArray args, final CallbackContext callback) {
        JSONObject obj = args.optJSONObject(0);
        if (obj != null) {
            final String downloadUrl = obj.optString("downloadUrl");
            final String fileName = obj.optString("fileName");
            boolean hideHUD = obj.optBoolean("hideHUD", false);
            JSONObject params = obj.optJSONObject("downloadParams");

            HashMap<String, String> dlParamMap = null;
            // If downloadParams cannot be turned into a map, dlParamMap stays null and the
            // download goes ahead without extra parameters.
            if (params != null) {
                try {
                    dlParamMap = JsonUtils.jsonToMap(params.toString());
                } catch (Exception e) {
                }
            }

            // Inline base64 PNG: decode, save as JPEG and add it to the photo gallery
            if (!TextUtils.isEmpty(downloadUrl)&&downloadUrl.startsWith("data:image/png;base64")){

                // fileName is refused when it resolves outside the camera folder. For example,
                // "../x.jpeg" climbs out of the folder, so the reply is 0 and nothing is written.
                if (!TextUtils.isEmpty(fileName) && !isInsideFolder(CacheUtils.getSysCameraPath(), fileName)) {
                    success(callback,0);
                    return true;
                }

                // The decode and file write run on the thread pool, off the calling thread.
                AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ElnBase64s.stringtoBitmap(downloadUrl.replace("data:image/png;base64,",""));
                        FileOutputStream stream = null;
                        try {
                            // With no fileName, the name is the current time in milliseconds plus
                            // ".jpeg", for example 1700000000000.jpeg.
                            String path = CacheUtils.getSysCameraPath() + (!TextUtils.isEmpty(fileName) ? fileName : System.currentTimeMillis() + ".jpeg");
                            File file = new File(path);
                            File parent = file.getParentFile();
                            // This creates the folders that a fileName with subfolders such as
                            // "a/b.jpeg" needs before the stream opens.
                            if (parent != null && !parent.exists()) {
                                parent.mkdirs();
                            }

                            stream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.flush();
                            // The reply is 3 only when the file was also added to the photo
                            // gallery; otherwise it is 0.
                            boolean flag = ImageUtil.saveImageFileToPhoto(cordova.getActivity(), file, "image/jpeg");
                            success(callback,flag ? 3 : 0);
                        } catch (Exception ex) {
                            LogUtil.e(ex.toString());
                            success(callback,0);
                        } finally {
                            try {
                                // If an exception came before the stream was opened, close fails
                                // here, and the catch below logs it.
                                stream.close();
                            } catch (Exception ex) {
                                LogUtil.e(ex.toString());
                            }
                        }
                    }
                });
                return true;
            }

            // The same containment check as the base64 branch, but the refusal goes out as a
            // status-0 download reply with an empty path.
            if (!TextUtils.isEmpty(fileName) && !isInsideFolder(CacheUtils.getSysCameraPath(), fileName)) {
                downloadFileCallback(0,0, 0,"",downloadUrl,callback);
                return true;
            }

            final DownloadCacheBiz downloadCacheBiz = new DownloadCacheBiz();
            final File fileCache = downloadCacheBiz.getDownloadFile(downloadUrl,fileName, CacheUtils.getSysCameraPath(), DownloadCacheBiz.FileCacheType.OTHER);
            // A file already at the target location is returned with status 2 and its path, and
            // nothing is downloaded.
            if ( null != fileCache && fileCache.exists()){
                downloadFileCallback(2,0, 0,fileCache.getAbsolutePath(),downloadUrl,callback);
                return true;
            }

            // The loading HUD is shown unless hideHUD is true. The total and current fields hold
            // the last progress, so the final success or error reply repeats it.
            downloadCacheBiz.loadFile(cordova.getActivity(), downloadUrl,fileName, CacheUtils.getSysCameraPath(), dlParamMap, !hideHUD, DownloadCacheBiz.FileCacheType.OTHER, new HttpDLCallback() {
                long total;
                long current;

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    this.total = total;
                    this.current = current;
                    LogUtil.e("downloadCacheBiz_onLoading:" + current + "====" + total);
                    // Each progress event sends status 1 with the bytes loaded so far and the
                    // total.
                    downloadFileCallback(1,current, total,fileCache.getAbsolutePath(),downloadUrl,callback);
                }

                @Override
                public void onSuccess(File result) {
                    LogUtil.e("downloadCacheBiz_onSuccess:" + current + "====" + total);
                    // Status 3 is sent only when the result file exists; otherwise no final reply
                    // is sent.
                    if (result != null && result.exists()) {
                        downloadFileCallback(3,current, total,fileCache.getAbsolutePath(),downloadUrl,callback);

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // An error sends status 0 with the last progress values seen.
                    downloadFileCallback(0,current, total,fileCache.getAbsolutePath(),downloadUrl,callback);

                }

                @Override
                public void onFinished() {

                }
            });
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. The base gets a trailing
     * separator, so a base of /a/cam does not accept /a/cam2/x. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String basePath, String fileName) {
        try {
            String base = new File(basePath).getCanonicalPath();
            // fileName is added straight onto basePath, so the test matches the path the writers
            // build the same way.
            String target = new File(basePath + fileName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * setKeepCallback(true) keeps the JavaScript callback registered, so several progress messages
     * and then a final one can all reach the same callback. A null callback is ignored.
     */
    private void downloadFileCallback(int status,long progress, long total,String filepath,String url, final CallbackContext callback) {

        if(callback == null) return;
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",status);
            jsonObject.put("progress",progress);
            jsonObject.put("total",total);
            jsonObject.put("filepath",filepath);
            jsonObject.put("url",url);

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,jsonObject);
            pluginResult.setKeepCallback(true);
            callback.sendPluginResult(pluginResult);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
    }
    /**
     * 设置缓存
     *
     * @param key
     * @param value
     */
    public void setH5Cache(String key, String value) {
        // The map belongs to the application, so a value stays readable across plugin instances;
        // putting an existing key overwrites it.
        BupmApplication.application.paramList.put(key, value);
    }

    /**
     * 获得缓存
     *
     * @param key
     */
    public String getH5Cache(String key) {
        String value = BupmApplication.application.paramList.get(key);
        if (value == null)
            value = "";
        return value;
    }

    /**
     * 清除缓存
     */
    public void clearH5Cache() {
        // This removes every key, including keys set by other pages.
        BupmApplication.application.paramList.clear();
    }

    /**
     * 缓存图片
     *
     * @param sImgUrl
     * @param callback
     */
    public void cacheImageWithUrl(final String sImgUrl, final String guid, final CallbackContext callback) {
        // onSuccess and onCache reply with code 1 and the URL and path of a usable file. onSuccess
        // replies with "" when there is none; onCache then replies nothing and returns false, so
        // the image is loaded again and onSuccess answers. onFail sends nothing.
        ImageLoader.getInstance(cordova.getActivity()).loadImageFile(sImgUrl, new ImageLoader.ImageFileCacheCallback() {

            @Override
            public void onSuccess(File file) {
                try {
                    // A null file still gets a reply, an empty string, so the caller is not left
                    // waiting.
                    if (file == null) {
                        callback.success("");
                    } else {

                        final String filePath = file.getAbsolutePath();
                        LogUtil.v("onLoadingComplete>>>" + filePath);

                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("imgUrl", sImgUrl);
                        jsonObject.put("filePath", filePath);
                        if (file.exists()) {
                            JSONObject result = new JSONObject();
                            result.put("code", 1);
                            result.put("result", jsonObject);
                            callback.success(result);
                        } else
                            callback.success("");
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e);
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public boolean onCache(File file) {

                try {
                    // Returning false here makes the loader fetch again, and that fetch ends in
                    // onSuccess.
                    if (file == null) {
                        LogUtil.v("onCache>>>缓存过的数据有问题需要再次请求加载");
                        return false;
                    } else {

                        final String filePath = file.getAbsolutePath();
                        LogUtil.v("onCache>>>" + filePath);

                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("imgUrl", sImgUrl);
                        jsonObject.put("filePath", filePath);
                        if (file.exists()) {
                            JSONObject result = new JSONObject();
                            result.put("code", 1);
                            result.put("result", jsonObject);
                            callback.success(result);
                            LogUtil.v("onCache>>>已经缓存过无需再次请求加载");
                            return true;
                        } else {
                            LogUtil.v("onCache>>>没有缓存过需要再次请求加载");
                            return false;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e("JSONException>>>缓存过的数据有问题需要再次请求加载", e);
                    callback.success("");
                }
                return false;
            }
        });
    }

    public void requestSDPermissionOnly(final JSONArray args, final CallbackContext callback) {
        // Only write access to external storage is requested.
        String[] PERMISSIONS_STORAGE = {
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        PermissionsManager permissionManager = PermissionsManager.getInstance();
        permissionManager.requestPermissionsIfNecessaryForResult(cordova.getActivity(), PERMISSIONS_STORAGE, new PermissionsResultAction() {
            // isFirst makes sure the download starts only once, even if onGranted is called more
            // than once for this request.
            private boolean isFirst = true;
            @Override
            public void onGranted() {
                if(isFirst) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cache folder is updated before the download, now that storage
                            // access is granted.
                            FileUtils.updateCacheDir(cordova.getActivity());

                            executeDownloadFile(args,callback);
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog's button opens this app's system settings page so the user
                        // can grant storage access there.
                        DialogUtils.showDialogPermission(cordova.getActivity(), "存储", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cordova.getActivity().startActivity(PermissionPlugin.getAppDetailSettingIntent(cordova.getActivity()));
                            }
                        }).show();
                    }
                });
            }
        });
    }
}
