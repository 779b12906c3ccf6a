/*
 * Exposes file uploads to a Cordova web page, dispatching four actions from execute. "uploadPhoto"
 * and type-0 "uploadData" send multipart requests through UploadUtil. Type-1 "uploadData" sends
 * all files in one request. "qiniuUpload" and "uploadFileByByte" push files to Qiniu storage with
 * UploadManager after getting an upload token. Multi-file uploads are chained: the next file
 * starts only from the previous file's completion callback, so files go one at a time in index
 * order. uploadFileByByte writes the isShowToast and isMultipleCallBack fields, and
 * recursionUploadImage and its UI runnables read them later, so calls running at the same time
 * share these flags.
 */
package com.tellenia.bupm.plugins.upload;

import android.text.TextUtils;
import android.util.Log;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.NetworkUtils;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.common.utils.ZoomPhootUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.dialog.AuthenticationDialog;
import com.tellenia.bupm.entity.InvokeResult;
import com.tellenia.bupm.plugins.BasePlugin;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * One instance serves every action, so the two flag fields below carry over between calls and can
 * change while a chained upload is still running.
 */
public class UploadPlugin extends BasePlugin {
    protected static final String TAG = UploadPlugin.class.getSimpleName();
    /**
     * Reset to true at the start of every uploadFileByByte call. When true, the chain shows and
     * updates the loading and text views.
     */
    private boolean isShowToast=true;
    /**
     * Starts false, but uploadFileByByte sets it to true before reading the options, so true is
     * the default on that path. When true, each file gets its own kept-alive result instead of one
     * final reply.
     */
    private boolean isMultipleCallBack=false;
    /**
     * Dispatches on the action name and always returns true, even for unknown actions, so Cordova
     * never reports an invalid action. Results reach the page later through the callback, not
     * through this return value.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callback) throws JSONException {
        Log.e("Plugin", "Action  >>> "+"  "+action);
        if ("uploadPhoto".equals(action)) {
            Map<String, String> params = new HashMap<String, String>();
            // args[1] is sent as the "photoType" form field and args[0] is the local path. The
            // file goes under the form name "photoFile", and false means the reply is wrapped into
            // the fixed array format.
            params.put("photoType", args.getString(1));
            uploadPhoto(params, "photoFile", AppConstants.URL_UPLOAD_PHOTO, args.getString(0), false, callback);
        } else if ("qiniuUpload".equals(action)) {
            // args[0] the file paths, args[1] their keys (arrays or their JSON text); the token is
            // fetched first
            final JSONArray pathArray = new JSONArray(args.getString(0));
            // getString followed by parsing accepts either a real JSON array or a string holding
            // one, because Android's getString turns any non-null value into its text.
            final JSONArray keyArray = new JSONArray(args.getString(1));
            // getToken makes its request and returns the result directly, so the token fetch and
            // the first put run on the Cordova pool rather than on the thread that called execute.
            execute(new Runnable() {
                @Override
                public void run() {
                    upload(new UploadManager(), getToken(), pathArray, keyArray, callback, 0);
                }
            });
            return true;
        } else if ("uploadFileByByte".equals(action)) {
            // opt* reads mean missing positions become "" or null instead of throwing. args[4] is
            // a ready token that lets the method skip the token request.
            uploadFileByByte(args.optString(0), args.optString(1), args.optString(2), args.optJSONObject(3), callback, args.optString(4));
            return true;
        } else if ("uploadData".equals(action)) {
            // Type 0 uploads each element in its own request, one after another. Type 1 sends all
            // of them in one request. Any other type sends nothing back to the page.
            int type = args.getInt(0);
            final JSONArray paramArr = new JSONArray(args.getString(1));
            final String url = args.getString(2);
            if (type == 0) {
                AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at position 0 with an empty array that collects one result per
                        // file.
                        uploadPhoto2(paramArr, url, 0, callback, new JSONArray());
                    }
                });
            } else if (type == 1) {
                uploadData(paramArr, url, callback, new JSONArray());
            }

        }
        return true;
    }

    private void execute(final Runnable r) {
        cordova.getThreadPool().execute(r);
    }

    /**
     * Uploads pathArray[index] under keyArray[index], then schedules index + 1 until the last
     * file, which reports "0". Any non-200 status reports "-1" and stops the chain. Progress goes
     * out as kept-alive JSON such as {"percent":37,"key":"k","index":2}. Both arrays must be at
     * least index + 1 long. Otherwise getString throws, the catch below only prints it, and the
     * page gets no final result.
     */
    private final void upload(final UploadManager uploadManager, final String token, final JSONArray pathArray, final JSONArray keyArray, final CallbackContext callback, final int index) {
        try {

            String name = pathArray.getString(index);
            String key = keyArray.getString(index);

            Log.e("Upload", "正在上传第" + (index + 1) + "张图片...");
            // The token is written to the log masked.
            Log.e("Upload", "Token  =  ***");
            Log.e("Upload", "Path   =  " + name);
            Log.e("Upload", "Key    =  " + key);

            uploadManager.put(name, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Only HTTP 200 counts as success, so any other status, such as 201, ends the
                    // chain as a failure.
                    if (responseInfo.statusCode == 200) {
                        Log.e("Upload", "第" + (index + 1) + "张图片上传完成.");
                        // With 3 paths, index 2 is the last one and sends "0". Indexes 0 and 1
                        // each schedule the next upload.
                        if (index == pathArray.length() - 1) {
                            // success
                            success(callback, "0");
                            Log.e("Upload", "上传任务成功完成.");
                        } else {
                            // The next put is posted to the Cordova pool instead of being called
                            // from inside the SDK's completion handler.
                            execute(new Runnable() {
                                @Override
                                public void run() {
                                    upload(uploadManager, token, pathArray, keyArray, callback, index + 1);
                                }
                            });
                        }
                    } else {
                        // failed
                        success(callback, "-1");
                        Log.e("Upload", "第" + (index + 1) + "张图片上传失败，上传任务结束.");
                        Log.e("Upload", "错误代码：" + responseInfo.statusCode);
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    try {
                        JSONObject json = new JSONObject();
                        // The fraction is cut down to a whole percent, for example 0.999 becomes
                        // 99 and 0.375 becomes 37.
                        json.put("percent", (int) (percent * 100));
                        json.put("key", key);
                        // Sent 1-based so it matches the numbering in the log messages.
                        json.put("index", index + 1);
                        sendKeepCallback(callback, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("Upload", "第" + (index + 1) + "张进度，key=" + key + ",百分比=" + (int) (percent * 100));
                }
            }, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an OK string but keeps the JavaScript callback registered, so progress can be followed
     * by more progress and then the final success call.
     */
    private void sendKeepCallback(CallbackContext callback, String result) {
        Log.e("Plugin", "Result  >>> "+"  "+result);
        PluginResult r = new PluginResult(PluginResult.Status.OK, result);
        r.setKeepCallback(true);// 设置返回后是否可以继续使用返回接口
        callback.sendPluginResult(r);
    }

    /**
     * Requests the upload token with GET from a fixed path under the domain root. It expects a
     * body shaped like {"returnObject":{"uploadToken":...}} and returns null if the status is not
     * OK or the parse fails.
     */
    private String getToken() {

        final String url = AppConstants.URL_DOMAIN_ROOT + "/gbss-otms/front/gbss-otms-mobile/message/getUpToken";
        Log.e("Log", "URL = " + url);

        InvokeResult invokeResult = CommonRequest.requestByJsonParam(cordova.getActivity(),
                "get", url, "", true, true);

        if (invokeResult.status.intValue() == InvokeResult.RESULT_OK) {
            try {

                JSONObject object = new JSONObject(invokeResult.returnObject.toString());

                return object.getJSONObject("returnObject").getString("uploadToken");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /***
     * @param params param参数可以传值传递给服务器
     * @param returnResponseValue true为直接返回后台给的值，false为封装固定格式
     */
    public void uploadPhoto(final Map<String, String> params, final String filekey, final String url, final String path,
                            final boolean returnResponseValue, final CallbackContext callbackContext) {

        // No network is reported through success, not error, as a two-element array. getJson
        // escapes the inner quotes, so the message element itself starts and ends with a quote
        // character.
        if (checkNetState() == 0) {
            callbackContext.success(getJson("\"网络连接异常，请稍后再试！\"",
                    "-101"));
        } else {
            AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {

                    UploadUtil.getInstance().uploadFile(cordova.getActivity(), path, filekey, url, params, new UploadUtil.OnUploadProcessListener() {
                        @Override
                        public void onUploadDone(int responseCode, String response) {
                            Log.e("Upload", "" + response);
                            // A body containing "/login", or status 302 or 401, is treated as an
                            // expired session. Only the kick-out dialog runs, and this callback
                            // gets no result on that path.
                            if (!response.contains("/login") && responseCode != 302 && responseCode != 401) {
                                Log.e("Log", "onUploadDone");
                                if (!returnResponseValue) {
                                    JSONObject jsonObject;
                                    String retMessage = "";
                                    String photoId = "";
                                    String monoDbId = "";
                                    try {
                                        jsonObject = new JSONObject(response);
                                        // The three fields are read in order, and the first
                                        // missing one stops the rest. For example, if photoId is
                                        // absent, monoDbId stays "" even when the server sent it.
                                        retMessage = jsonObject.getJSONArray("returnObject").getJSONObject(0).getString("message");
                                        photoId = jsonObject.getJSONArray("returnObject").getJSONObject(0).getString("photoId");
                                        monoDbId = jsonObject.getJSONArray("returnObject").getJSONObject(0).getString("monoDbId");
                                    } catch (JSONException e) {
                                    }

                                    // Reply is [message, photoId, monoDbId]. Without a message,
                                    // the status code takes its place, as in ["200","",""].
                                    if (!TextUtils.isEmpty(retMessage)) {
                                        callbackContext.success(getJson(retMessage, photoId, monoDbId));
                                    } else {
                                        callbackContext.success(getJson("" + responseCode, photoId, monoDbId));
                                    }

                                } else {
                                    // returnResponseValue true passes the server body through
                                    // unchanged.
                                    callbackContext.success(response);
                                }
                            } else {
                                AuthenticationDialog.getInstance().showKickOutDialog(cordova.getActivity());
                            }
                        }

                        @Override
                        public void onUploadProcess(int uploadSize) {
                        }

                        @Override
                        public void initUpload(int fileSize) {
                        }
                    });

                }
            });
        }
    }

    public int checkNetState() {
        // Callers treat 0 as "no connection" and any other value as connected.
        return NetworkUtils.getConnectedType(cordova.getActivity());// 获取网络状态
    }

    /**
     * Wraps each argument as a string element in order. For example, getJson("ok","7","9") gives
     * ["ok","7","9"], and no arguments gives [].
     */
    private String getJson(String... param) {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < param.length; i++) {
            arr.put(param[i]);
        }
        return arr.toString();
    }

    /**
     * @param filePath  上传的文件路径
     * @param keys      上传的文件名
     * @param tokenPath 存放七牛上传码的路径
     */
    public void uploadFileByByte(final String filePath, final String keys, final String tokenPath,
                                  final org.json.JSONObject options,
                                  final CallbackContext callback, final String qiniuToken) {
        // Loading appears before the network check, so the failure branch below has to dismiss it
        // again.
        showLoading(true);
        // When there is no network, this reports an error and returns. The callback != null
        // check means a null callback still goes on to attempt the upload.
        if (checkNetState() == 0 && callback != null) {
            showToast("无法连接到网络，请检查网络配置。");
            // 关闭进度框
            uploadImageDismissLoading();
            callback.error("无法连接到网络，请检查网络配置。");
            return;
        }

        try {
            // Both flags are reset on every call, then overridden from options. A non-boolean
            // value makes getBoolean throw, and any flag not yet read keeps its reset value. For
            // example, "isShowToast":"yes" leaves both flags true.
            isShowToast = true;
            isMultipleCallBack=true;
            if(options!=null&&options.has("isShowToast")){
                isShowToast = options.getBoolean("isShowToast");
            }
            if(options!=null&&options.has("isMultipleCallBack")){
                isMultipleCallBack = options.getBoolean("isMultipleCallBack");
            }
        } catch (Exception e) {
            LogUtil.e("" + getClass().getSimpleName(), e);
        }
        // 显示文本框
        try {
            if (isShowToast) {
                showLoading(true);
                // -1 is shown before the file count is known. It is replaced by
                // showTextView(fileCount) only when a token is fetched, not when a ready token is
                // passed in.
                showTextView(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {

            // Counts failed token attempts. It belongs to this one Runnable, so every call starts
            // again from 0.
            int reNum;

            @Override
            public void run() {
                try {
                    JSONArray images;
                    // 接收单拍和多拍超过1张的照片 格式 {"pic":""}（以带引号的键识别，路径里的 pic 不算）
                    if (filePath.contains("\"pic\"")) {
                        // 格式转化 把[{"pic":""}] 格式转化为["",""]
                        JSONArray oldImages = new JSONArray(filePath);
                        images = new JSONArray();
                        for (int i = 0; i < oldImages.length(); i++) {
                            // Each element is JSON object text. A missing "pic" gives "", which is
                            // still uploaded as an entry.
                            String picBase64 = new JSONObject(oldImages.optString(i)).optString("pic");
                            images.put(picBase64);
                        }
                    }
                    // 正常单张接收(url)
                    else {
                        // Otherwise filePath must be the text of a JSON array. A bare path throws
                        // JSONException, which the outer catch only logs, and the callback gets no
                        // result.
                        images = new JSONArray(filePath);
                    }

                    // Counted before compression. This count ends the recursion, so files and keys
                    // must hold at least this many entries.
                    final int fileCount = images.length();
                    // 获取文件，并进行压缩

                    // 判断是否需要压缩
                    JSONArray files=images;
                    // The check runs on the whole input text. If any path contains ".wav", no file
                    // in the batch is compressed, including images.
                    if (filePath == null || !filePath.contains(".wav")) {
                        files = ZoomPhootUtil.compressImage2(images);
                    }
                    // Parallel to files: key i names file i in storage.
                    JSONArray keysJson = new JSONArray(keys);
                    String token = qiniuToken;
                    // A usable preset token skips the request and the retry loop entirely.
                    if(!TextUtil.isValidate(token)){
                        Log.d("URL_DOMAIN_GBSS", AppConstants.URL_DOMAIN_ROOT + tokenPath);
                        InvokeResult invokeResult = null;
                        // 重连接机制
                        while (reNum < 4) {
                            invokeResult = CommonRequest.requesQiniuSync(cordova.getActivity(), tokenPath);
                            // 校验token是否异常
                            if (invokeResult.status.intValue() == InvokeResult.RESULT_OK) {
                                break;
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                reNum++;
                            }
                        }

                        if (invokeResult.status.intValue() == InvokeResult.RESULT_OK) {
                            try {
                                JSONObject object = new JSONObject(invokeResult.returnObject.toString());
                                // Reading with getString and then parsing accepts returnObject
                                // whether the server sent an embedded object or a string holding
                                // JSON.
                                String returnObject = object.getString("returnObject");
                                JSONObject object2 = new JSONObject(returnObject);
                                token = object2.getString("uploadToken");

                                // View changes must run on the UI thread. reset() clears the
                                // earlier -1 display before the real file count is shown.
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        try {
                                            if (isShowToast) {
                                                reset();
                                                showTextView(fileCount);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadImageDismissLoading();
                            }

                        } else {
                            uploadImageDismissLoading();

                            // A "/login" redirect in extendMessage means the session has expired.
                            // The kick-out dialog is shown only if the app thinks the user is
                            // logged in. Otherwise a token error toast is shown. The page is told
                            // in every case.
                            if (invokeResult.extendMessage != null && !TextUtils.isEmpty(invokeResult.extendMessage.toString()) && invokeResult.extendMessage.toString().contains("/login")) {
                                if (BupmApplication.application.islogined) {
                                    AuthenticationDialog.getInstance().showKickOutDialog(cordova.getActivity());
                                } else {
                                    showToast("获取token错误");
                                }
                            }
                            // The page is told of the token failure here. The token stays empty,
                            // so no upload starts below.
                            callback.error("获取token错误");

                        }

                    }
                    // 上传图片到七牛
                    if (TextUtil.isValidate(token)) {
                        // One manager serves the whole chain, which starts at index 0 and ends
                        // after fileCount files.
                        UploadManager uploadManager = new UploadManager();
                        recursionUploadImage(uploadManager, files, keysJson, 0, token, fileCount, isMultipleCallBack, callback);
                    }

                } catch (JSONException e) {
                    LogUtil.e("uploadFileByByte", e);
                }
            }
        });
    }

    private void uploadImageDismissLoading() {
        LogUtil.d(TAG + "UploadImageDismissLoading()");
        dismissLoading();
    }

    /**
     * 上传文件
     */
    public void uploadPhoto2(final JSONArray paramArr, final String url, final int position, final CallbackContext callbackContext, final JSONArray returnArr) {
        // This check repeats for every position, because the chain calls back into this method. If
        // the network drops mid-batch, the page gets the -101 array, and the results collected so
        // far in returnArr are not sent.
        if (checkNetState() == 0) {
            callbackContext.success(getJson("\"网络连接异常，请稍后再试！\"",
                    "-101"));
        } else {

            Map<String, String> params = new HashMap<String, String>();
            String fileKey = null;
            String pathName = null;

            // Only the element at position is used. Its two bsl_upload_ keys pick the file and
            // form name, and every other key becomes a form parameter as text, so a number 5 is
            // sent as "5".
            if (paramArr != null && paramArr.length() > 0) {
                for (int i = 0; i < paramArr.length(); i++) {
                    if (i == position) {
                        try {
                            JSONObject objParam = paramArr.getJSONObject(i);
                            pathName = objParam.getString("bsl_upload_filePath");
                            fileKey = objParam.getString("bsl_upload_fileKey");
                            Iterator<String> it= objParam.keys();
                            while (it.hasNext()){
                                String key = it.next();
                               if(!"bsl_upload_filePath".equals(key) && !"bsl_upload_fileKey".equals(key)){
                                   params.put(key, objParam.getString(key));
                               }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            UploadUtil.getInstance().uploadFile(
                    cordova.getActivity(),
                    pathName,
                    fileKey,
                    url, params, new UploadUtil.OnUploadProcessListener() {
                        @Override
                        public void onUploadDone(int responseCode, String response) {
                            Log.e("Upload", "" + response);

                            Log.e("Log", "onUploadDone");
                            JSONObject jsonObject;
                            try {
                                // A body that is not JSON is wrapped as
                                // {"responseCode":code,"message":body}, so each entry is a JSON
                                // object.
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("responseCode",responseCode);
                                    jsonObject.put("message",response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Entries are stored as JSON text, so two files end as an array of two
                            // strings, such as ["{...}","{...}"], not as nested objects.
                            returnArr.put(jsonObject.toString());
                            // The next position starts from this listener, so file n + 1 is sent
                            // only after file n answers. The last position sends the whole array.
                            if (position < paramArr.length() - 1) {
                                uploadPhoto2(paramArr, url, position + 1, callbackContext, returnArr);
                            } else {
                                callbackContext.success(returnArr.toString());
                            }
                        }

                        @Override
                        public void onUploadProcess(int uploadSize) {
                        }

                        @Override
                        public void initUpload(int fileSize) {
                        }
                    });
        }
    }

    /**
     * 一次请求上传多个文件
     */
    public void uploadData(final JSONArray arr, final String url, final CallbackContext callbackContext, final JSONArray returnArr) {
        if (checkNetState() == 0) {
            callbackContext.success(getJson("\"网络连接异常，请稍后再试！\"",
                    "-101"));
        } else {
            // Path and key are removed from each element, and only the first element's remaining
            // entries are sent as form parameters. For example, [{path a, key f1, x 1},{path b,
            // key f2, y 2}] sends files a and b with params {x 1}, and y is dropped.
            List<HashMap<String, String>> params = JsonUtils.jsonToListHashMap(arr.toString());
            ArrayList<String> pathNames = new ArrayList<String>();
            ArrayList<String> fileKeys = new ArrayList<String>();
            HashMap<String, String> paramMap = null;
            for (int i = 0; i < params.size(); i++) {
                HashMap<String, String> map = params.get(i);
                // remove returns null for an absent key, so an element without a path or key still
                // adds a null entry, which keeps the two lists the same length.
                pathNames.add(map.remove("bsl_upload_filePath"));
                fileKeys.add(map.remove("bsl_upload_fileKey"));
                if (i == 0) {
                    paramMap = map;
                }
            }
            UploadUtil.getInstance().uploadFiles(cordova.getActivity(), pathNames, fileKeys, url, paramMap, new UploadUtil.OnUploadProcessListener() {
                @Override
                public void onUploadDone(int responseCode, String response) {
                    Log.e("Upload", "" + response);

                    // A body containing "/login" sends nothing back. Otherwise returnArr holds
                    // this single response.
                    if (!response.contains("/login")) {
                        Log.e("Log", "onUploadDone");
                        returnArr.put(response);
                        callbackContext.success(returnArr.toString());
                    }
                }

                @Override
                public void onUploadProcess(int uploadSize) {
                }

                @Override
                public void initUpload(int fileSize) {
                }
            });
        }
    }

    /**
     * 递归上传图片
     *
     * @param list          图片路径
     * @param keysJson      图片名称
     * @param token         七牛token
     * @throws org.json.JSONException
     */
    private void recursionUploadImage(final UploadManager uploadManager, final JSONArray list, final JSONArray keysJson,
                                      final int i, final String token, final int total, final boolean isMultipleCallBack, final CallbackContext callbackContext)
            throws org.json.JSONException {
        // The recursion ends here once i reaches total. A total of 0 uploads nothing and sends no
        // reply.
        if (i >= total) {
            return;
        }
        uploadManager.put(list.getString(i), keysJson.getString(i), token, new UpCompletionHandler() {
                    // Each completion handler creates its own object, so each file's report
                    // carries only that file's key and result.
                    private JSONObject returnJson = new JSONObject();
                    @Override
                    public void complete(String key,ResponseInfo info,
                                         JSONObject res) {
                        boolean b = info.isOK();
                        // 上传成功
                        if (b) {

                            Log.v("xxD", " index " + i + " b " + b);
                            // Reporting, the text update and the start of the next upload all run
                            // on the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {

                                        // 最后一张
                                        if (i == total - 1) {
                                            // On the last file, single mode sends one empty
                                            // success. Multiple mode sends the final key report
                                            // but still keeps the callback open.
                                            uploadImageDismissLoading();
                                            if(!isMultipleCallBack) {
                                                callbackContext.success("");
                                            }else{
                                                returnJson.put("key", keysJson.getString(i));
                                                returnJson.put("result", true);
                                                PluginResult r = new PluginResult(PluginResult.Status.OK, returnJson.toString());
                                                r.setKeepCallback(true);
                                                callbackContext.sendPluginResult(r);
                                            }
                                        } else {
                                            // Built on every non-last success, but in single mode
                                            // it is never sent.
                                            returnJson.put("key", keysJson.getString(i));
                                            returnJson.put("result", true);
                                            if(isMultipleCallBack){
                                                PluginResult r = new PluginResult(PluginResult.Status.OK, returnJson.toString());
                                                r.setKeepCallback(true);
                                                callbackContext.sendPluginResult(r);
                                            }

                                            if(isShowToast) {
                                                // Advances the count display using the finished
                                                // index i and the total.
                                                changeTextView(i, total);
                                            }

                                            // Called from inside the UI runnable, so the put for i
                                            // + 1 is started from the UI thread.
                                            recursionUploadImage(uploadManager, list, keysJson, i + 1, token, total, isMultipleCallBack, callbackContext);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else { // 上传失败
                            // Shown for any failure that info.isOK() rejects, whatever the cause.
                            showToast("无法连接到网络，请检查网络配置。");
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    try {
                                        returnJson.put("key", keysJson.getString(i));
                                        returnJson.put("result", false);
                                        // In multiple mode a failed file is reported with result
                                        // false and the chain moves on to the next index. In
                                        // single mode the first failure ends the whole batch with
                                        // error(""), so the caller can tell it apart from a full
                                        // success.
                                        if(isMultipleCallBack ){
                                            PluginResult r = new PluginResult(PluginResult.Status.OK, returnJson.toString());
                                            // The callback stays open unless this was the last
                                            // file. For example, with total 3, a failure at i = 2
                                            // closes it and a failure at i = 1 keeps it open.
                                            r.setKeepCallback(i != total - 1);
                                        callbackContext.sendPluginResult(r);
                                            // If the failed file was the last one, the loading
                                            // view is dismissed on this branch.
                                            if (i != total - 1) {
                                                recursionUploadImage(uploadManager, list, keysJson, i + 1, token, total, isMultipleCallBack, callbackContext);
                                            } else {
                                                uploadImageDismissLoading();
                                            }
                                        }else{
                                            callbackContext.error("");
                                            // Single mode clears the text display as well as the
                                            // loading view, and no further files are tried.
                                            reset();
                                            dismissLoading();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            // Progress is ignored on this path. The page sees per-file results
                            // only.
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }



}
