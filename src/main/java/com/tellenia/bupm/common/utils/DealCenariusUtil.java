/*
 * Runs the Cenarius route refresh shown during startup. It picks the config, routes and download
 * URLs, starts RouteManager.refreshRoute, shows progress on a ProgressBar and raises a retry
 * dialog on failure. setCenariusUrls must run before requestRoute so that RouteManager has remote
 * URLs. errorCount is the shared index into the three URL arrays; it moves forward when a failed
 * response's HTTP code is in the configured switch list. The retry button reloads the app
 * configuration, then either leaves for an update page or advances the URLs and calls requestRoute
 * again. Success reaches the owner through DealCenariusLisListener.
 */
package com.tellenia.bupm.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.biz.UpdateBiz;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.dialog.SpecialDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.m.cenarius.route.NetworkExceptionHelper;
import com.m.cenarius.route.RouteManager;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

import retrofit2.Response;

public class DealCenariusUtil {
    JSONArray cenariusConfigUrl;
    JSONArray cenariusRoutesUrl;
    JSONArray cenariusDownloadRoutesUrl;
    Activity mActivity;
    ProgressBar mProgressBar;
    SpecialDialog dialog;
    /**
     * Index into the three URL arrays: 0 picks the first entry, and getUrlFromArrayByErrorCount
     * caps the index at the last entry.
     */
    private int errorCount = 0;
    /**
     * Response of the latest config, files or routes failure, held until switchCenariusUrl
     * consumes it.
     */
    private Response<ResponseBody> errorsResponse;
    /**
     * Together with mState, the last progress and state delivered by the refresh callback, used to
     * drop repeated callbacks.
     */
    int mProcess;
    RouteManager.RouteRefreshCallback.State mState;
    DealCenariusLisListener listener;
    /**
     * Posted with a delay by requestRoute, so the bar appears only if the refresh takes longer
     * than showDownloadProgress seconds. Error states cancel it.
     */
    private Runnable taskShowProgressBarDelay = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && !mActivity.isFinishing()  && mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public DealCenariusUtil(Activity activity, ProgressBar progressBar) {
        this.mActivity = activity;
        this.mProgressBar = progressBar;
    }

    /**
     * Does nothing if a dialog is already showing, the activity is gone, or either no-network
     * reminder is visible, so only one prompt is on screen at a time. The dialog can only be left
     * through its retry button.
     */
    private synchronized void onShowRefreshErrorDialog(final String title, final String content) {
        if (dialog != null && dialog.isShowing()) return;
        if (mActivity == null || mActivity.isFinishing()) return;
        if (mActivity instanceof BaseActivity && ((BaseActivity) mActivity).mNoNetWorkReminder != null && ((BaseActivity) mActivity).mNoNetWorkReminder.isShowing()) {
            return;
        }
        if (BaseRequest.mNoNetWorkReminder != null && BaseRequest.mNoNetWorkReminder.isShowing()) {
            return;
        }
        dialog = new SpecialDialog(mActivity, R.style.dialog);
        dialog.setContentView();
        dialog.showTitle(false);
        dialog.setSpecialTitle(title);
        dialog.setSpecialContet(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtns(new DialogListener() {
            @Override
            public void otherButtonClick(Dialog dialog) {

            }


            @Override
            public void okButtonClick(Dialog dialog) {

                dialog.cancel();
                //点击重试时,说明上一次获取资源文件时已经失败了,我们就可以切换下一个地址
                //重新下载AppConfig
                CommonRequest.requestAppConfig(mActivity, new AbstractFormedCallback() {
                    @Override
                    public void onSucced(Result fresult) {
                        // 版本更新
                        UpdateBiz biz = new UpdateBiz(mActivity);
                        // When an update page is opened, this activity is finished instead of
                        // retrying the refresh.
                        boolean update = biz.gotoUpdateRepairPage(fresult);
                        if (update) {//此处的update表示APP是否更新
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        } else {//此处的update表示APP不需要更新,但是中央信息表已经处理完毕
                            // errorCount is saved before setupAppConfig and restored after it, so
                            // the URL position reached so far survives that call.
                            int oldCount =errorCount;
                            boolean fromCache = false;
                            if (fresult != null) {
                                fromCache = "appconfigfromCache".equals(fresult.getContent());
                            }

                            LaunchUtils.getInstance().setupAppConfig(fresult, fromCache);

                            errorCount = oldCount;
                            // Advances the URL index only if a stored failed response still has a
                            // switch code, then restarts the refresh.
                            switchCenariusUrl();
                            requestRoute();
                        }
                    }

                    @Override
                    public void onFailed(Result fresult) {
                        onShowRefreshErrorDialog(title, content);
                    }
                });
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {

            }
        }, new String[]{"重试"});
        dialog.show();
    }

    public void requestRoute() {
        LogUtil.v("开始请求路由表！！！");
        // Clearing the state lets the first callback of this refresh through even if it repeats
        // the last callback of the previous run. mProcess is kept.
        mState = null;
        RouteManager.RouteRefreshCallback callback = new RouteManager.RouteRefreshCallback() {
            @Override
            public void onResult(RouteManager.RouteRefreshCallback.State state, int process, Response<ResponseBody> response, String mes) {
                LogUtil.d("stat状态： " + state);
                // Repeated callbacks with the same state and progress within one refresh are
                // ignored. A second identical error state therefore does not raise another dialog.
                if (mProcess == process && mState == state) return; //如果数据已相同,则不进行刷新
                mProcess = process;
                mState = state;
                // A non-empty mes is shown, followed by a colon, in front of the dialog text.
                String errorMes = TextUtils.isEmpty(mes) ? "" : (mes + ":");
                if (state == RouteManager.RouteRefreshCallback.State.UPDATE_FILES_SUCCESS) { //路由表更新成功,可以进入到主界面了
                    if (mProgressBar != null) mProgressBar.setProgress(process);
                    if (listener != null) listener.success();
                } else if (state == RouteManager.RouteRefreshCallback.State.COPY_WWW) { //复制www目录
                    mProgressBar.setProgress(process);
                } else if (state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_FILES) { //下载路有表的文件
                    mProgressBar.setProgress(process);
                } else if (state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_CONFIG_ERROR) { //下载config配置文件错误
                    onShowRefreshErrorDialog("更新失败", errorMes   + "系统加载失败，请重新尝试。（01）");
                    errorsResponse = response;
                    // The URL index moves only for HTTP codes in the configured list.
                    // switchCenariusUrl checks again and then clears errorsResponse.
                    if (isNeedSwitchCenariusUrl(errorsResponse)) {
                        switchCenariusUrl();
                    }
                    Log.e("bupm", "DOWNLOAD_CONFIG_ERROR 下载配置文件错误");
                } else if (state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_FILES_ERROR) { //下载文件错误
                    onShowRefreshErrorDialog("更新失败", errorMes   + "系统加载失败，请重新尝试。（02）");
                    errorsResponse = response;
                    if (isNeedSwitchCenariusUrl(errorsResponse)) {
                        switchCenariusUrl();
                    }
                    Log.e("bupm", "DOWNLOAD_FILES_ERROR 下载文件失败");
                } else if (state == RouteManager.RouteRefreshCallback.State.COPY_WWW_ERROR) { //复制路有表文件到www目录下,错误
                    // A copy failure stores no response, so it never moves the URL index.
                    onShowRefreshErrorDialog("更新失败", "系统加载失败，请重新尝试。");
                    Log.e("bupm", "COPY_WWW_ERROR 复制文件失败");
                } else if (state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_ROUTES_ERROR) { //下载路由表错误
                    onShowRefreshErrorDialog("更新失败", errorMes  + "系统加载失败，请重新尝试。（04）");
                    errorsResponse = response;
                    if (isNeedSwitchCenariusUrl(errorsResponse)) {
                        switchCenariusUrl();
                    }
                    Log.e("bupm", "DOWNLOAD_ROUTES_ERROR 下载路由表失败");
                }


                if ((state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_CONFIG_ERROR
                        || state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_FILES_ERROR
                        || state == RouteManager.RouteRefreshCallback.State.COPY_WWW_ERROR
                        || state == RouteManager.RouteRefreshCallback.State.DOWNLOAD_ROUTES_ERROR) && mProgressBar != null) { //出错时取消延迟显示进度条
                    // Cancels the pending delayed show only while the bar is still hidden, so the
                    // bar does not pop up after an error.
                    if (mProgressBar.getVisibility() == View.INVISIBLE) {
                        mProgressBar.removeCallbacks(taskShowProgressBarDelay);
                    }
                }
            }

            @Override
            public void onCopyWWWFinished() {
                if (listener != null) listener.onCopyWWWFinished();
            }

            @Override
            public void onNetworkErrorCollected(String stage, String errCode, String uri, String response, Throwable e) {
                //过滤空的uri
                if (TextUtils.isEmpty(uri)) {
                    return;
                }
                String stage2 = TextUtils.isEmpty(stage) ? "" : stage + ":";
                // Error codes are mapped to the same user-facing texts as the dialogs, numbered
                // 01, 02 and 04. The stage is put in front, so stage "route" adds "route:" before
                // the text.
                if ("DOWNLOAD_CONFIG_ERROR".equals(errCode)) {
                    errCode = "系统加载失败，请重新尝试。（01）";
                } else if ("DOWNLOAD_FILES_ERROR".equals(errCode)) {
                    errCode = "系统加载失败，请重新尝试。（02）";
                } else if ("DOWNLOAD_ROUTES_ERROR".equals(errCode)) {
                    errCode = "系统加载失败，请重新尝试。（04）";
                }
                reportNetworkException(stage2 + errCode,uri,response,e);
            }

            @Override
            public void onCenariusRealUpdate() {
                CatTool.onSugoEvent("Application","完成静默更新","APP更新","","");
            }
        };

        RouteManager.getInstance().refreshRoute(callback);
        if (mProgressBar != null && mProgressBar.getVisibility() == View.INVISIBLE) {
            // The delay is in seconds, so the default 3 gives 3000 ms. Only a bar that is
            // INVISIBLE is scheduled.
            mProgressBar.postDelayed(taskShowProgressBarDelay, showDownloadProgress * 1000);
        }
    }

    protected void reportNetworkException(String stage, String uri, String response, Throwable e) {
        // Failures that NetworkExceptionHelper classifies as network exceptions are not reported.
        if (NetworkExceptionHelper.isNetworkException(e)) return;
        StringBuilder message = new StringBuilder();
        message.append("\nUri:");
        message.append(uri);
        message.append("\n");
        message.append("Response:\n");
        message.append(response);
        apendStackTrace(message, e);
        // The stage string becomes the report title. The message carries the uri, the response
        // body and the stack trace.
        CatTool.onNativeCatCrashed(stage, message.toString());
    }

    private void apendStackTrace(StringBuilder message, Throwable e) {
        // Appends the exception message and one "at\t<frame>" line per stack frame. A null
        // throwable adds nothing.
        if (e != null) {
            message.append("\nStackTrace:\n");
            message.append(e.getMessage() + "\n");
            StackTraceElement[] elements = e.getStackTrace();
            int length = elements.length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    message.append("at\t" + elements[i].toString());
                    message.append("\n");
                }
            }
        }
    }


    //判断是否需要自增errorcount
    private void switchCenariusUrl() {
        // errorCount grows by one and the three remote URLs are picked again. errorsResponse is
        // cleared either way, so the same failure cannot advance the index twice.
        if (isNeedSwitchCenariusUrl(errorsResponse)) {
            errorCount++;
            setCenariusUrlByErrorCount();
        }
        errorsResponse = null;
    }

    /**
     * 根据配置的响应码判断是否需要切换路由地址。
     */
    private boolean isNeedSwitchCenariusUrl(Response<ResponseBody> errorsResponse){
        // The preference holds comma-separated codes, so "404,502" gives [404, 502]. Entries that
        // are not all digits, such as " 500" with a leading space, are skipped. A null response
        // never triggers a switch.
        String listString = TelleniaPreferenceManager.instance().getCdnResourceSwitchCode(BupmApplication.application);
        final ArrayList<Integer> list = new ArrayList<>();
        if(!TextUtils.isEmpty(listString)){
            String[] ids = listString.split(",");
            if(ids != null && ids.length > 0){
                for(String codeId : ids){
                    if(TextUtils.isEmpty(codeId)){
                        continue;
                    }
                    if(TextUtils.isDigitsOnly(codeId)){
                        list.add(Integer.parseInt(codeId));
                    }
                }
            }
        }
        return errorsResponse != null && list.contains(errorsResponse.code());
    }

    public void setOnDealCenariusListener(DealCenariusLisListener listener) {
        this.listener = listener;
    }

    public void setCenariusUrls(String configUrl, String routeUrl, String downloadUrl) {
        try {
            cenariusConfigUrl = new JSONArray(configUrl);
            cenariusRoutesUrl = new JSONArray(routeUrl);
            cenariusDownloadRoutesUrl = new JSONArray(downloadUrl);
            // A new URL set starts again from the first entry of each array.
            errorCount = 0;
            // Remote URLs are set only when all three raw strings are non-empty; otherwise the
            // error dialog is shown.
            if (configUrl != null && configUrl.length() > 0 && downloadUrl != null && downloadUrl.length() > 0 && routeUrl != null && routeUrl.length() > 0) {
                setCenariusUrlByErrorCount();
            } else {
                onShowRefreshErrorDialog("更新失败", "内容更新服务在偷懒，请稍候重试！");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setCenariusUrlByErrorCount() {
        try {
            RouteManager.getInstance().setRemoteConfig(getUrlFromArrayByErrorCount(cenariusConfigUrl, errorCount),
                    getUrlFromArrayByErrorCount(cenariusRoutesUrl, errorCount),
                    getUrlFromArrayByErrorCount(cenariusDownloadRoutesUrl, errorCount)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUrlFromArrayByErrorCount(JSONArray arrays, int errorCount) throws Exception {
        String configUrl;
        // Indexes past the end fall back to the last URL. With three URLs and errorCount 5, index
        // 2 is used, so repeated failures stay on the final address.
        if (arrays.length() > errorCount) {
            configUrl = arrays.optString(errorCount);
        } else {
            configUrl = arrays.optString(arrays.length() - 1);
        }
        return configUrl;
    }

    public void setupRequestMonitor(RouteManager.RequestMonitor monitor) {
        RouteManager.getInstance().setRequestMonitor(monitor);
    }

    public void onDestory() {
    }

    private int showDownloadProgress = 3;    //延迟显示进度条的秒数

    public int getShowDownloadProgress() {
        return showDownloadProgress;
    }

    public void setShowDownloadProgress(int showDownloadProgress) {
        this.showDownloadProgress = showDownloadProgress;
    }

    /**
     * Callbacks to the owner: success on UPDATE_FILES_SUCCESS, and onCopyWWWFinished when
     * RouteManager reports that the www copy has finished.
     */
    interface DealCenariusLisListener {
        void success();

        void onCopyWWWFinished();
    }
}
