/*
 * Cordova plugin action that opens a list of audio or video data items as one play list. exec
 * takes a single object holding playerType (1 video, 2 audio) and dataArray. For each item it
 * finds a finished local download through getDataLocalPath or keeps the given url. Items with a
 * missing id or title, or the wrong extension, are rejected with a -1 state through
 * invokeVideoOrAudio; the rest are collected as learned ElnCourseDetailsEntity entries. The
 * collected list goes to openVideoOrAudioActivity for the player of that type, and accepted items
 * get no state message.
 */
package com.tellenia.eln.elnPlugin.action;

import android.content.Intent;
import android.text.TextUtils;

import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.elnPlugin.ElnBasePluginAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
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

public class ElnDataPlayerListAction implements ElnBasePluginAction {
	
	/**
	 * @param args [{playerType，dataArray:[{dataId，title，url，imageUrl，categoryName，playTime，isComment，isCommentExamine}]}]
	 * PlayerType（type：2=音频，1=视频）<br>
	 */
	@Override
	public void exec(JSONArray args, CallbackContext callbackContext,
			CordovaInterface cordova, CordovaPlugin webView) throws Exception {
		if(args == null) {
			callbackContext.success(0);
			return;
		}
		// An argument list with any length other than one returns without a result.
		if(args != null && args.length() == 1){
			JSONObject obj = args.optJSONObject(0);
			// optInt gives 0 when playerType is missing, so the -1 test below catches only an
			// explicit -1. Type 0 passes every check but matches no player at the end.
			int playerType = obj.optInt("playerType");
			JSONArray dataArray = obj.optJSONArray("dataArray");
			if(dataArray != null && dataArray.length() > 0){
				List<ElnCourseDetailsEntity> list = new ArrayList<>();
				for (int i = 0; i < dataArray.length(); i++) {
					// getJSONObject throws when an element is not an object, which ends exec with
					// that exception and skips all later items.
					JSONObject data = dataArray.getJSONObject(i);
					String dataId = data.optString("dataId");
					String title = data.optString("title");
					String fileName = data.optString("url");
					String imagUrl = data.optString("imageUrl");
					String type = data.optString("categoryName");
					int playTime = data.optInt("playTime");
					boolean isComment = data.optBoolean("isComment");
					boolean isCommentExamine = data.optBoolean("isCommentExamine");
					String cropFileName = BupmUtils.getInstance().cropFileName(fileName.trim());
					// This is the same lookup as the single-item action: a local path comes back
					// only for a finished download whose file exists.
					String localUrl = getDataLocalPath(dataId, cropFileName, fileName, playerType);
					if(TextUtils.isEmpty(localUrl)) localUrl = fileName;
					if(StringUtils.isEmpty(dataId) || StringUtils.isEmpty(title) || playerType == -1){
						invokeVideoOrAudio(callbackContext, playerType, dataId, -1);
						continue;
					}else{
						// The extension checks are case-insensitive and use the cropped name, not
						// the resolved path.
						if(playerType == 2 && !cropFileName.toLowerCase().endsWith(".mp3")){
							invokeVideoOrAudio(callbackContext, playerType, dataId, -1);
						}else if(playerType == 1 && !cropFileName.toLowerCase().endsWith(".mp4")){
							invokeVideoOrAudio(callbackContext, playerType, dataId, -1);
						}else{
							ElnCourseDetailsEntity detailsEntity = new ElnCourseDetailsEntity();
							detailsEntity.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learned.key);//已经学习过的
							detailsEntity.setFileName(localUrl);
							detailsEntity.setTitle(title);
							detailsEntity.setImageURL(imagUrl);
							detailsEntity.setCourseId(dataId);
							detailsEntity.setType(type);
							// Unlike the single-item action, play time, player type and the
							// comment flags are copied into each entry.
							detailsEntity.setPlayTime(playTime);
							detailsEntity.setPlayerType(playerType);
							detailsEntity.setComment(isComment);
							detailsEntity.setCommentExamine(isCommentExamine);
							list.add(detailsEntity);
						}
					}
				}
				if(list.isEmpty()) return;//没有可播放的资料（各项已回报 -1），不打开播放器
				if(playerType == 1){//视频
					openVideoOrAudioActivity(cordova, list, ElnCourseVideoPlayerActivity.class);
				}else if(playerType == 2){//音频
					openVideoOrAudioActivity(cordova, list, ElnCourseAudioPlayerActivity.class);
				}
			}
		}
	}
	
    /**
     * Sends {dataId, playerType, state} as an OK result with keep-callback set, so the one page
     * callback receives a message for each rejected item.
     */
    private void invokeVideoOrAudio(CallbackContext callbackContext, int playerType, String dataId, int state) {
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
     * Joins the root and the cropped name directly. It returns null unless the download record for
     * courseId, queried with 1, has status Success, the file exists and playerType is not 4.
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
	 * @param detailsEntityList 播放列表
	 * @param desActivtiy 目标activtiy
	 */
	private void openVideoOrAudioActivity(CordovaInterface cordova, List<ElnCourseDetailsEntity> detailsEntityList, Class<?> desActivtiy) {
    	// The intent carries the same courseType and news_bulletin extras as the single-item
    	// action.
    	Intent intent = new Intent();
    	intent.putExtra("courseType", "dataPlayer");
		intent.putExtra("news_bulletin", true);
		PlayListEntity playListEntity = new PlayListEntity(); 
		playListEntity.setCourseDetailsEntityList(detailsEntityList);		
		intent.putExtra("courseDetailsEntityList",playListEntity);
		intent.setClass(cordova.getActivity(), desActivtiy);
		cordova.getActivity().startActivity(intent);
	}
}
