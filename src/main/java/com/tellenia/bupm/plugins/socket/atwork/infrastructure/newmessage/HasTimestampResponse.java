/*
 * Base for bodiless responses that carry a single timestamp value.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.newmessage;

public abstract class HasTimestampResponse extends NoBodyMessage {

    public long timestamp;

}
