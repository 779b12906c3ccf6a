/*
 * A VideoView that tells an optional PlayPauseListener about start, pause and stopPlayback, each
 * after the superclass call has run. Of the listener's methods, only onPlay, onPause and onStop
 * are called here.
 */
package com.tellenia.eln.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ElnFullScreenVideoView extends VideoView {


    /**
     * Only the attribute-set constructor exists, so the view can be created by layout inflation
     * but has no Context-only constructor.
     */
    public ElnFullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initVideoView() {
    }

    private PlayPauseListener mListener = null;

    /**
     * 设置播放暂停监听
     */
    public void setPlayPauseListener(PlayPauseListener listener) {
        this.mListener = listener;
    }

    public interface PlayPauseListener {
        void onReady();
        void onPlay();
        void onPause();
        void onStop();

        void onComplete();
        void onError(int what, int extra);
        void onUserExit();
        void onProgress(int progress);
    }


    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (mListener != null) {
            mListener.onStop();
        }
    }

}
