/*
 * Empty serializable event type with no fields; only its arrival carries meaning.
 */
package com.tellenia.bupm.event;

import java.io.Serializable;

public class LightChangeFailedEvent implements Serializable {
    public LightChangeFailedEvent() {
        super();
    }
}
