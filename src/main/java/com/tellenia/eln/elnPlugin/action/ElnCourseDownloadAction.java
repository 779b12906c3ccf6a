/*
 * Starts a course download from JavaScript: after a network check it takes the course details from
 * the second argument or fetches them by course id, then requests storage permission. Once granted
 * it creates the course and cache folders and downloads at once on Wi-Fi, or shows the network
 * popup, whose buttons call back into this object to download now, queue the course in the
 * database, or cancel. The page gets 1 when a download starts and 0 on no network, null arguments,
 * denied permission, a missing file name or cancel.
 */
package com.tellenia.eln.elnPlugin.action;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.http.ElnHttpRequest;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.eln.interfaces.ElnDownLoadListener;
import com.tellenia.eln.interfaces.ElnGetCourseDetailsListener;
import com.tellenia.eln.popupwindow.ElnNetWorkPopupWindow;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.utils.ElnCheckNetworkUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Serves as the popup's download listener, so it keeps the call's context, entity and view in
 * fields between exec and the button click.
 */
public class ElnCourseDownloadAction implements ElnDownLoadListener {
    private CallbackContext callbackContext;
    private CordovaInterface cordova;
    private ElnNetWorkPopupWindow netWorkPopupWindow;
    /**
     * Course being downloaded, set in downloadExcute and read by the popup callbacks and
     * cropFileName.
     */
    private ElnCourseDetailsEntity entity ;
    private View view;

    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception {
    }

    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView, View view, ElnNetWorkPopupWindow netWorkPopupWindow) throws Exception {
        this.cordova = cordova;
        this.callbackContext = callbackContext;
        this.view = view;
        this.netWorkPopupWindow = netWorkPopupWindow;

        // Without a network connection the call stops with a toast and answer 0 before any
        // argument is read.
        if (!ElnCheckNetworkUtil.checkNetWork(cordova.getActivity())) {
            ElnOtherutil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.network_no) ,800);
            callbackContext.success(0);
            return;
        }



        if (args != null) {
            if(args.length() ==1){
                // With one argument the details are always fetched from the server for that course
                // id.
                String courseId = args.optString(0);
                ElnHttpRequest.getCourseDetails(courseId,cordova.getActivity() ,new ElnGetCourseDetailsListener() {
                    @Override
                    public void getCourseDetails(ElnCourseDetailsEntity elnCourseDetailsEntity) {
                        courserDownLoad(elnCourseDetailsEntity);

                    }
                });
            }else if(args.length() ==2){
                final String courseId = args.optString(0);
                String courseString = args.optString(1);
                // An empty second argument or the literal string null counts as no details, so
                // they are fetched by course id as in the one-argument case.
                if (TextUtils.isEmpty(courseString) || "null".equals(courseString)) {
                    //通过课程id查询课程信息
                    ElnHttpRequest.getCourseDetails(courseId,cordova.getActivity(), new ElnGetCourseDetailsListener() {

                        @Override
                        public void getCourseDetails(ElnCourseDetailsEntity elnCourseDetailsEntity) {
                            courserDownLoad(elnCourseDetailsEntity);
                        }
                    });
                } else {
                    //直接进行操作
                    ElnCourseDetailsEntity elnCourseDetailsEntity = JSON.parseObject(courseString, ElnCourseDetailsEntity.class);
                    // Otherwise the second argument is parsed as the course details JSON and used
                    // directly without a request.
                    courserDownLoad(elnCourseDetailsEntity);
                }
            }

        } else {
            callbackContext.success(0);
        }
    }

    private void courserDownLoad(final ElnCourseDetailsEntity elnCourseDetailsEntity){
        // Every download path goes through the storage permission request first.
        requestSDPermissionOnly(elnCourseDetailsEntity);
    }

    /**
     * 请求存储权限
     */
    public void requestSDPermissionOnly(final ElnCourseDetailsEntity elnCourseDetailsEntity) {

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.getActivity(), permissions, new PermissionsResultAction() {
            // Guards against onGranted running more than once for one request, so the download
            // starts only once.
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    // Switches to the UI thread; the cache directory is recomputed from the
                    // granted permission before downloading.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //根据权限信息获取文件根目录
                            FileUtils.updateCacheDir(cordova.getActivity());
                            //下载流程
                            downloadExcute(elnCourseDetailsEntity);
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Denial answers 0 first, then offers a dialog whose button opens this
                        // app's system settings page.
                        callbackContext.success(0);
                        DialogUtils.showDialogPermission(cordova.getActivity(), "存储", null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = PermissionPlugin.getAppDetailSettingIntent(cordova.getActivity());
                                        cordova.getActivity().startActivity(intent);
                                    }
                                }
                        ).show();
                    }
                });
            }
        });
    }

    private void  downloadExcute(final ElnCourseDetailsEntity elnCourseDetailsEntity){
        //去掉路径中的所有空格
        if (elnCourseDetailsEntity != null && !StringUtils.isEmpty(elnCourseDetailsEntity.getFileName())) {
            // Spaces are removed from the file name, which is also the download address, e.g. a
            // b.mp4 becomes ab.mp4.
            elnCourseDetailsEntity.setFileName(elnCourseDetailsEntity.getFileName().replace(" ", ""));
        }

        // Saved before the checks so the popup callbacks and cropFileName work on this course.
        this.entity = elnCourseDetailsEntity;

        if(elnCourseDetailsEntity != null){

            String url = elnCourseDetailsEntity.getFileName();
            // A name that is empty or only whitespace counts as missing and falls through to the
            // error toast and answer 0.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {

                LogUtil.i("课件下载地址 ---> " + url);
                checkFolder();

                // Set on each call because one popup is shared by all download actions and must
                // report to this call's state.
                if(netWorkPopupWindow != null){
                    netWorkPopupWindow.setDownLoadListnear(ElnCourseDownloadAction.this);
                }

                // On Wi-Fi the download starts at once; on other networks the user chooses through
                // the popup, centred on the web view.
                if(ElnOtherutil.getNetWorkTypeisWifi(cordova.getActivity())){
                    downLoadCourse();
                }else{
                    netWorkPopupWindow.setDownloadLinearStart();
                    netWorkPopupWindow.showViewCenter(view);
                }
                return;
            }
        }

        ElnOtherutil.showToast(cordova.getActivity(),"下载异常",800);

        callbackContext.success(0);
    }

    private void checkFolder(){
        // Both roots are created if absent so the download has folders to write into.
        File courseFileFolder = new File(ElnDBCourseUtil.get().getCourseFileRoot());
        if (!courseFileFolder.exists()) {
            courseFileFolder.mkdirs();
        }

        File courseDownloadCacheFolder = new File(ElnDBCourseUtil.get().getCacheRoot());
        if (!courseDownloadCacheFolder.exists()) {
            courseDownloadCacheFolder.mkdirs();
        }
    }

    private String cropFileName(){
        String cropName = "";

        if(entity != null){
            cropName = BupmUtils.getInstance().cropFileName(entity.getFileName());
        }
        return cropName;
    }

    @Override
    public void onDownloadNowClick() {
        downLoadCourse();
    }

    @Override
    public void onDownloadAddQueueClick() {
        // Queuing writes the course to the download database only, using the cache root and
        // cropped name; this path sends no answer to the page.
        ElnCourseDownloadEntity downloadEntity = new ElnCourseDownloadEntity();
        downloadEntity.setCourseDetails(entity);
        try {
            ElnDownLoadCourse.getInstance().getDownloadManager().setDataToDB(downloadEntity.getFileName(),cropFileName(),ElnDBCourseUtil.get().getCacheRoot(),true,false,downloadEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadCancelClick() {
        callbackContext.success(0);
    }

    private void downLoadCourse(){
        final String cropFileName = cropFileName();
        // Answers 1 before the download runs, so the page learns only that it started, not that it
        // finished.
        callbackContext.success(1);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                ElnCourseDownloadEntity downloadEntity = new ElnCourseDownloadEntity();
                downloadEntity.setCourseDetails(entity );
                // The file is saved as the cache root plus the cropped name; the name is computed
                // on the calling thread before the task starts.
                downloadEntity.setFileSavePath(ElnDBCourseUtil.get().getCacheRoot()+cropFileName);
                ElnDownLoadCourse.getInstance().downLoadStart(downloadEntity);
            }
        });
    }

}
