/*
 * Stand-in for the analytics SDK's InitSugoCallback (io.pelrinex, not served by any registry here):
 * told when SugoAPI.startSugo has finished.
 */
package io.pelrinex.android.mpmetrics;

public interface InitSugoCallback {
    void finish();
}
