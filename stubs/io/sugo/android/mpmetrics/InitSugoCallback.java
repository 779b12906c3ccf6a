/*
 * Stand-in for the analytics SDK's InitSugoCallback (io.sugo, not served by any registry here):
 * told when SugoAPI.startSugo has finished.
 */
package io.sugo.android.mpmetrics;

public interface InitSugoCallback {
    void finish();
}
