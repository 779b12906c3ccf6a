/*
 * Declares the steps of a course player: reading the launch Intent, finding the course file
 * locally or downloading it, reading and setting learning status, checking completion on exit, and
 * cleanup when the activity is destroyed.
 */
package com.tellenia.eln.event;

import android.content.Intent;

import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;

import java.io.File;

public interface ElnICoursePlayerEvent {

	/**判断文件是否存在**/
	public File checkExsit(String url);
	
	/**下载**/
	public void downLoad(String url,String key);
	
	/**接收参数**/
	public void receiveParams(Intent intent);
	
	/**检查学习状态**/
	public ElnCourseDetailsEntity.LearningStatus checkLearnStatus();
	
	/**检查是否下载中**/
	public boolean checkDownloading();
	
	/**开始学习**/
	public void learning();
	
	/**标记为已学习**/
	public void updateLearnStatus();
	
	/**检查学习是否完成**/
	public void checkLearnFinish();
	
	/**ondestory**/
	public void onDestoryActivity();
}
