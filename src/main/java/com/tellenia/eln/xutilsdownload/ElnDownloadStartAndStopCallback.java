/*
 * Callback that reports a download starting or pausing as an int code.
 */
package com.tellenia.eln.xutilsdownload;

/**
 * 描述：下载的开启或者暂停的回调
 */

public interface ElnDownloadStartAndStopCallback {
    void onDownLoadStartAndStopListener(int loadEventStatus);
}
