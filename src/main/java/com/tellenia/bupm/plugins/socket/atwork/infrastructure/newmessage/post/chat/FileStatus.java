/*
 * Attachment states, grouped into cancel values, download-side values and send-side values.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat;

/**
 * 聊天附件的状态
 */
public enum FileStatus {
	SEND_CANCEL, DOWNLOAD_CANCEL,

	NOT_DOWNLOAD, DOWNLOADING, DOWNLOAD_FAIL, DOWNLOADED,

	NOT_SENT, SENDING, SENDED, SEND_FAIL,
}
