/*
 * Callbacks for the download now, add to queue or cancel choice offered by the network popup
 * window.
 */
package com.tellenia.eln.interfaces;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

public interface ElnDownLoadListener extends ElnBasePluginAction {
	void onDownloadNowClick();			//立即下载.
	void onDownloadAddQueueClick();		//添加队列.
	void onDownloadCancelClick();		//取消任务.
}
