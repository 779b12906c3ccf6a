/*
 * Callbacks for the continue or later choice offered by the network popup window.
 */
package com.tellenia.eln.interfaces;

import com.tellenia.eln.elnPlugin.ElnBasePluginAction;

public interface ElnDownLoadContinueListener extends ElnBasePluginAction {
	void onDownloadContinueClick();	//继续任务
	void onDownloadLaterClick();	//完成再说.
}
