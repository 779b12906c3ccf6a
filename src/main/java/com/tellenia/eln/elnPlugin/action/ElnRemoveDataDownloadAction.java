/*
 * Removes a batch of course downloads and reports once every entry is handled. exec reads a JSON
 * array of entries, each with an id and a downloadType. removeCourse looks each entry up in the
 * download manager and cancels it. deleteFile then removes its database row and files on a
 * background task. The count and size fields are shared by all those tasks, and countDeleted
 * answers the callback with 1 once count reaches size.
 */
package com.tellenia.eln.elnPlugin.action;

import android.text.TextUtils;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnFileUtil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.eln.xutilsdownload.ElnDownLoadCourse;
import com.tellenia.eln.xutilsdownload.ElnDownloadCallback;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 删除课件下载
 */
public class ElnRemoveDataDownloadAction implements ElnBasePluginAction {

    CallbackContext callbackContext;
    int size=0;
    int count=0;


    @Override
    public void exec(JSONArray args, CallbackContext callbackContext, CordovaInterface cordova, CordovaPlugin webView) throws Exception{

        // The callback is kept in a field because the answer is sent later from background tasks.
        // Both counters are reset so that a new call starts its own batch.
        this.callbackContext=callbackContext;
        count=0;
        size=0;
        if(args != null && args.length() == 1){
            JSONArray array=args.optJSONArray(0);
            if(array != null){
                // size is set to the full length before any removal starts. Entries without a
                // record are counted inside this loop, so a size that grew entry by entry could
                // match count too early.
                size=array.length();
                for(int i=0;i<size;i++){
                    JSONObject info=array.optJSONObject(i);
                    // An entry with no matching download record is counted directly so the batch
                    // can still report success.
                    removeCourse(info.optString("id"),info.optInt("downloadType"));
                }
            }else{
                callbackContext.success(0);
            }
        }else{
            callbackContext.success(0);
        }
    }

    /**
     * 删除操作
     * @param id 课件id
     */
    private void removeCourse(String id,int downloadType) {
        // The lookup uses both the id and the downloadType, so the same id with another type is a
        // separate record.
        final ElnCourseDownloadEntity course=ElnDownLoadCourse.getInstance().getDownloadManager().getDownloadInfo(id,downloadType);
        if(course != null){
            // A running download is deleted only from the onCancle callback, so its files are not
            // removed until the download manager reports the cancel.
            if(course.getStatus() == ElnDownLoadStatus.Downloading){
                ElnDownLoadCourse.getInstance().removeDownLoad(course, new ElnDownloadCallback.OnCancelableListener() {
                    @Override
                    public void onCancle() {
                        deleteFile(course);
                    }
                });
            }else{
                // For any other status the record is removed with no listener, and deletion starts
                // at once.
                ElnDownLoadCourse.getInstance().removeDownLoad(course, null);
                deleteFile(course);
            }
        }else{
            countDeleted();
        }
    }

    private void deleteFile(final ElnCourseDownloadEntity course){
        // The database and file work runs as an xUtils task on a background thread.
        x.task().run(new Runnable() {
            @Override
            public void run() {
                synchronizedDeleteFile(course);
            }
        });
    }

    /**
     * synchronized so that deletions from several background tasks run one at a time.
     */
    private synchronized void synchronizedDeleteFile(final ElnCourseDownloadEntity course){
        try{
            // The database row is deleted first, so it goes even when the file name turns out to
            // be empty.
            ElnDBCourseUtil.get().deleteDownBean(course.getCourseId(),course.getDownloadType());
            String name=course.getFileName();
            // Without a file name only the database row is removed, and the entry is counted
            // before returning.
            if(TextUtils.isEmpty(name)){
                countDeleted();
                return;
            }
            // The name used on disk is cropped from the stored file name. It is looked for in the
            // cache root and in the course file root.
            String cacheName = BupmUtils.getInstance().cropFileName(name);
            //清除缓存目录中的文件
            String path = ElnDBCourseUtil.get().getCacheRoot() + cacheName;

            File file=new File(path);
            // A partial download leaves the same path with a ".tmp" suffix, which is removed when
            // the finished file is absent.
            if(file.exists()){
                file.delete();
            }else{
                File fileTemp=new File(path+".tmp");
                if(fileTemp.exists()){
                    fileTemp.delete();
                }
            }
            String path2 = ElnDBCourseUtil.get().getCourseFileRoot() + cacheName;
            File file2=new File(path2);
            if(file2.exists()){
                file2.delete();
            }else{
                File fileTemp2=new File(path2+".tmp");
                if(fileTemp2.exists()){
                    fileTemp2.delete();
                }
            }
            // A folder named by the course id under the course file root is removed as well.
            ElnFileUtil.deleteFolder(ElnDBCourseUtil.get().getCourseFileRoot() + course.getCourseId());
        }catch (Exception e){
            e.printStackTrace();
        }
        countDeleted();
    }

    /**
     * Counts one finished entry and reports success once every requested entry is counted.
     */
    private synchronized void countDeleted(){
        count++;
        if(count == size){
            // For example, with size 3 the third call makes count 3, which resets both counters
            // and sends 1.
            count=0;
            size=0;
            BupmUtils.getInstance().setMainCallback(callbackContext, 1);
        }
    }
}
