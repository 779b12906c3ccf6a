/*
 * Base for messages whose content is supplied as a key-value map.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

import java.util.Map;

public abstract class HasBodyMessage extends Message {

    public abstract Map<String, Object> getMessageBody();

}
