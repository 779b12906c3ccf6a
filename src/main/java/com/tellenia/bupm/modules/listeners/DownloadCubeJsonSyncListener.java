/*
 * Callbacks signalling the start, success and failure of a CubeJson download.
 */
package com.tellenia.bupm.modules.listeners;

/**
 * 下载CubeJson同步状态监听
 * 
 */
public interface DownloadCubeJsonSyncListener {

	public void downloadStart();

	public void downloadFinish();

	public void downloadFail();

}
