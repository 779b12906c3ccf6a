/*
 * Lets a chat message that has an attachment accept a FileStatus update.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post.chat;

/**
 * 一个有附件的聊天消息，如果需要，可以实现此接口
 */
public interface HasFileStatus {

	void setFileStatus(FileStatus status);

}
