/*
 * Work-notification post message that orders itself by delivery id and cannot supply a chat body.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.post;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.Map;

public class NotifyPostMessage extends PostTypeMessage implements
		Comparable<Object> {

	/**
	 * 此枚举只表示工作通知属于哪一类型，只有群讨论和p2p
	 */
	public enum NotifyType {
		DISCUSSION, P2P;

		/**
		 * Matches "discussion" or "p2p" ignoring case; any other text, including null, yields null
		 * rather than throwing.
		 */
		public static NotifyType fromStringValue(String text) {
			if ("discussion".equalsIgnoreCase(text)) {
				return DISCUSSION;
			} else if ("p2p".equalsIgnoreCase(text)) {
				return P2P;
			} else {
				return null;
			}
		}
	}

	@Override
	public Map<String, Object> getChatBody() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int compareTo(Object another) {
		// A non-NotifyPostMessage argument throws ClassCastException here, while a null argument
		// leaves compare at 0.
		NotifyPostMessage another2 = (NotifyPostMessage) another;
		int compare = 0;
		if (another2 != null) {
			compare = this.deliveryId.compareTo(another2.deliveryId);
		}
		return compare;
	}

}
