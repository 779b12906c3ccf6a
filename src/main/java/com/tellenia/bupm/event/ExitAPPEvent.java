/*
 * Holds a single restart flag, which stays false unless setRestart is called.
 */
package com.tellenia.bupm.event;

public class ExitAPPEvent {
    private boolean isRestart;

    public boolean isRestart() {
        return isRestart;
    }

    public void setRestart(boolean isRestart) {
        this.isRestart = isRestart;
    }
}
