/*
 * Cordova plugin action that opens one course data item in a native viewer chosen by a numeric
 * player type: 0 PDF, 1 video, 2 audio, 3 several images, 4 one image. exec validates the
 * arguments and resolves a path through getDataLocalPath, which gives the downloaded copy when the
 * download record succeeded and the file exists and otherwise falls back to the given url. It then
 * checks the extension, reports a state through invokeCallback and starts the matching activity.
 * Video and audio go through gotoPlayData, which builds a one-item play list for
 * openVideoOrAudioActivity; PDFs use playDocument and images use openPhotoBrowser.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.entity.PhotoBrowserEntity;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.bupm.plugins.imagehandle.PhotoPreviewActivity;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCoursePdfPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class ElnDataPlayerAction implements ElnBasePluginAction {
	/**
	 * <p>dataId<br>
	 * PlayerType（type：0=PDF，1=视频，2=音频，3=多张图片，4=单张图片）<br>
	 * 标题<br>
	 * Url（如果是图片，为多张图片相对服务器路径的数组）<br>
	 */
	@Override
	public void exec(JSONArray args, CallbackContext callbackContext,
			CordovaInterface cordova, CordovaPlugin webView) throws Exception {
		// A null argument list answers 0 at once; a list of exactly one entry returns without
		// sending any result.
		if(args == null) {
			callbackContext.success(0);
			return;
		}
		if(args.length() == 1) return;
		
		// Arguments are read by position: 0 dataId, 1 title, 2 player type, 3 the url or file
		// name. optString gives an empty string for a missing entry, and optInt gives -1 when the
		// type is absent or not numeric.
		String dataId = args.optString(0);
		String title = args.optString(1);
		int playerType = args.optInt(2, -1);
		String fileName = args.optString(3);
		
		// Missing id, title or type answers a plain 0, not a state object.
		if(StringUtils.isEmpty(dataId) || StringUtils.isEmpty(title) || playerType == -1) {
			callbackContext.success(0);
			return;
		}
			
		// The cropped form of the trimmed name drives both the extension checks below and the
		// local path lookup.
		String cropFileName = BupmUtils.getInstance().cropFileName(fileName.trim());
		String localUrl = getDataLocalPath(dataId, cropFileName, fileName, playerType);
		// Without a finished local copy the viewer gets the url as given; if that is empty too, 0
		// is answered.
		if(TextUtils.isEmpty(localUrl)) localUrl = fileName;
		if(StringUtils.isEmpty(localUrl)){
			callbackContext.success(0);
			return;
		}
		// This intent is shared by the PDF and image branches; video and audio build their own in
		// openVideoOrAudioActivity.
		Intent intent = new Intent();                	
		intent.putExtra("courseType", "dataPlayer");
		switch (playerType) {
			case 0://PDF文档
				// The extension test is case-insensitive, so a name ending in .PDF passes; any
				// other name reports state -1 and opens nothing.
				if(!cropFileName.toLowerCase().endsWith(".pdf")){
					invokeCallback(callbackContext, playerType, dataId, -1);
				}else{
					// State 1 is sent before the activity is started.
					invokeCallback(callbackContext, playerType, dataId, 1);
					playDocument(intent, cordova, title, localUrl, ElnCoursePdfPlayerActivity.class);					
				}
				break;
			case 1://视频
				if(!cropFileName.toLowerCase().endsWith(".mp4")){
					invokeCallback(callbackContext, playerType, dataId, -1);
				}else{
					// When ElnOtherutil.isCheckNetworkAndFileExsit rejects the path, state 0 is
					// reported and no player starts.
					if(ElnOtherutil.isCheckNetworkAndFileExsit(localUrl, cordova.getActivity())){
						invokeCallback(callbackContext, playerType, dataId, 1);
						// An empty image url and an empty category type are passed, so the
						// one-item play list carries neither.
						gotoPlayData(dataId, playerType, title, localUrl, "", "", callbackContext, cordova);
					}else{
						invokeCallback(callbackContext, playerType, dataId, 0);
						return;
					}
				}
				break;
			case 2://音频
				if(!cropFileName.toLowerCase().endsWith(".mp3")){
					invokeCallback(callbackContext, playerType, dataId, -1);
				}else{
					if(ElnOtherutil.isCheckNetworkAndFileExsit(localUrl, cordova.getActivity())){
						invokeCallback(callbackContext, playerType, dataId, 1);
						gotoPlayData(dataId, playerType, title, localUrl, "", "", callbackContext, cordova);
					}else{
						invokeCallback(callbackContext, playerType, dataId, 0);
						return;
					}
				}
				break;
			case 3://多张图片
                if(!StringUtils.isEmpty(localUrl)) {
                    ArrayList<String> downUrls = new ArrayList<String>();
                    // The first character is dropped and the rest is split on commas, each piece
                    // becoming one browser entry; for example "xa.jpg,b.jpg" gives the list a.jpg,
                    // b.jpg.
                    localUrl = localUrl.substring(1, localUrl.length());
                    String[] imagUrls = localUrl.split(",");
                    if(imagUrls.length > 0){
                        for (int j = 0 ; j < imagUrls.length ; j ++) {
                            downUrls.add(imagUrls[j]);
                        }
                        invokeCallback(callbackContext, playerType, dataId, 1);
                        openPhotoBrowser(intent, cordova, downUrls);
                    }else{
                    	invokeCallback(callbackContext, playerType, dataId, 0);
                    }
                }else{
                	invokeCallback(callbackContext, playerType, dataId, 0);
                }
				break;
			case 4://单张图片
                if(!StringUtils.isEmpty(localUrl)) {
                	ArrayList<String> downUrl = new ArrayList<String>();
                	// getDataLocalPath never returns a local path for type 4, so the single image
                	// is always the url as given.
                	downUrl.add(localUrl);
                	invokeCallback(callbackContext, playerType, dataId, 1);
                	openPhotoBrowser(intent, cordova, downUrl);
                }else{
                	invokeCallback(callbackContext, playerType, dataId, 0);
                }
				break;
			// Any other player type sends no result at all.
			default:
				break;
		}
	}
	
    /**
     * Builds a one-entry play list marked as learned and hands it to the video or audio player. It
     * looks up the local path again from localUrl and keeps the incoming value when no finished
     * download is found. It then rechecks id, title, type and extension and answers -1 when any
     * check fails.
     */
    private void gotoPlayData(String courseId, int playerType, String title,
    						  String localUrl, String imagUrl, String type, CallbackContext callbackContext, CordovaInterface cordova) {
    	
		String cropFileName = BupmUtils.getInstance().cropFileName(localUrl.trim());
		String dataLocalPath = getDataLocalPath(courseId, cropFileName, localUrl, playerType);
		if(!TextUtils.isEmpty(dataLocalPath)) localUrl = dataLocalPath;
		if(!StringUtils.isEmpty(courseId) && !StringUtils.isEmpty(title) && playerType != -1){
			if(playerType == 2 && !cropFileName.toLowerCase().endsWith(".mp3")){
				invokeCallback(callbackContext, playerType, courseId, -1);
				return;
			}
			if(playerType == 1 && !cropFileName.toLowerCase().endsWith(".mp4")){
				invokeCallback(callbackContext, playerType, courseId, -1);
				return;
			}
			ElnCourseDetailsEntity detailsEntity = new ElnCourseDetailsEntity();
			detailsEntity.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learned.key);//已经学习过的
			detailsEntity.setFileName(localUrl);
			detailsEntity.setTitle(title);
			detailsEntity.setImageURL(imagUrl);
			detailsEntity.setCourseId(courseId);
			detailsEntity.setType(type);
			List<ElnCourseDetailsEntity> list = new ArrayList<>();
			list.add(detailsEntity);
			// A type other than 1 or 2 returns here without starting anything or sending a state.
			if(playerType == 1){//视频
				openVideoOrAudioActivity(cordova, list, ElnCourseVideoPlayerActivity.class);
			}else if(playerType == 2){//音频
				openVideoOrAudioActivity(cordova, list, ElnCourseAudioPlayerActivity.class);
			}
			return;
		}
		invokeCallback(callbackContext, playerType, courseId, -1);
    }   
    
    /**
     * Sends {dataId, playerType, state} as an OK result with keep-callback set, so the page
     * callback stays registered for further results. A JSON error is only logged.
     */
    private void invokeCallback(CallbackContext callbackContext, int playerType, String dataId, int state) {
    	try{
    		JSONObject object = new JSONObject();
    		object.put("dataId", dataId);    		
    		object.put("playerType", playerType);    		
    		object.put("state", state);    		
    		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
    		pluginResult.setKeepCallback(true);
    		callbackContext.sendPluginResult(pluginResult);
    	}catch (JSONException e) {
    		LogUtil.e(e.toString());
		} 
    }
    
    /**
     * Joins the download root directly to fileName with no separator added. The result is returned
     * only when the record queried for courseId with 1 exists, its status is Success, the file
     * exists and playerType is not 4; otherwise null is returned. Example: root "/data/c/" and
     * "a.mp4" give "/data/c/a.mp4".
     */
    private String getDataLocalPath(String courseId, String fileName, String imagUrl, int playerType) {
    	ElnCourseDownloadEntity course = ElnDBCourseUtil.get().queryDownLoadBeanById(courseId, 1);
        String userCourseDir = ElnDBCourseUtil.get().getCourseFileRoot();
    	
        if(course != null && course.getStatus() == ElnDownLoadStatus.Success){//判读已经下载完成
        	String fullName = userCourseDir + fileName;
            File courseFile = new File(fullName);
            if(courseFile.exists() && playerType != 4){//文件若存在
            	return fullName;
            }
        }
        return null;
    }
    
	/**
	 * @param downLoadUrl 文件路径
	 * @param desActivtiy 目标activtiy
	 */
	private void openActivity(Intent intent, CordovaInterface cordova, String downLoadUrl, Class<?> desActivtiy) {
    	intent.putExtra("news_bulletin", true);
		intent.putExtra("downLoadUrl", downLoadUrl);
		intent.setClass(cordova.getActivity(), desActivtiy);
		cordova.getActivity().startActivity(intent);
	}
	
	/**
	 * 打开文档
	 * @param sTitle 标题
	 * @param downLoadUrl 本地路径
	 * @param desActivtiy 目标activtiy
	 */
	private void playDocument(Intent intent, CordovaInterface cordova, String sTitle, 
			String downLoadUrl, Class<?> desActivtiy) {
		// Adds the path and title as extras to the caller's intent, which already carries
		// courseType.
		intent.putExtra("news_bulletin", true);
        intent.putExtra("downLoadUrl", downLoadUrl);
        intent.putExtra("sTitle", sTitle);
        intent.setClass(cordova.getActivity(), desActivtiy);
        cordova.getActivity().startActivity(intent);
	}
	
	/**
	 * 打开单张或多张图片
	 * @param intent intent
	 * @param cordova cordova		 
	 * @param downUrls 图片本地路径
	 */
	private void openPhotoBrowser(Intent intent, CordovaInterface cordova, 
			ArrayList<String> downUrls) {
       	PhotoBrowserEntity browserEntity = new PhotoBrowserEntity();
        browserEntity.setZoom(true);//允许双击事件放大  		
        browserEntity.setShowPositionTip(false);//不显示当前位置		
        browserEntity.setUrlType(1);//加载本地图片
        browserEntity.setUrl(downUrls);//设置图片地址
        intent.setClass(cordova.getActivity(), PhotoPreviewActivity.class);
        // The image list travels as JSON in the application-wide previewImageUrlMap under "urls",
        // not as an intent extra.
        BupmApplication.application.previewImageUrlMap.put("urls",
                JsonUtils.objectToJson(browserEntity));
        intent.putExtra("hideDownload", true);//隐藏下载按钮
        cordova.getActivity().startActivity(intent);
	}
	
	/**
	 * A fresh intent carries the list wrapped in a PlayListEntity as the courseDetailsEntityList
	 * extra; putExtra accepts it only because PlayListEntity is Serializable or Parcelable.
	 */
	private void openVideoOrAudioActivity(CordovaInterface cordova, List<ElnCourseDetailsEntity> detailsEntityList, Class<?> desActivtiy) {
    	Intent intent = new Intent();
    	intent.putExtra("courseType", "dataPlayer");
		intent.putExtra("news_bulletin", true);
		PlayListEntity playListEntity = new PlayListEntity(); 
		playListEntity.setCourseDetailsEntityList(detailsEntityList);		
		intent.putExtra("courseDetailsEntityList", playListEntity);
		intent.setClass(cordova.getActivity(), desActivtiy);
		cordova.getActivity().startActivity(intent);
	}
}
