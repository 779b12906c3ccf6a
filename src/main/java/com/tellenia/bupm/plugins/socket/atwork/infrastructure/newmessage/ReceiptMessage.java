/*
 * Holds one receipt for a message and builds the per-user table name where receipts are kept.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

import java.io.Serializable;

/**
 * Description: 回执消息
 */
public class ReceiptMessage implements Serializable {
    public static final String MESSAGE_TABLE_PRE = "receipt_";

    public String msgId;

    public String receiveFrom;

    public long timestamp;

    public String sessionIdentifier;

    public String identifier;

    public static String getMessageTableName(String userId){
        // The name is wrapped in single quotes, so user id u1 gives 'receipt_u1'.
        return "'"+MESSAGE_TABLE_PRE+ userId + "'";
    }

}
