/*
 * Plays one audio path at a time on top of MediaPlayer and reports progress to a single
 * OnPlayStatusListener. start(String) resets the player, sets the source and prepares it on a pool
 * thread, and playback begins from onPrepared. While playing, a runnable on mHandler fires each
 * second and sends message 1 to the main-looper handler, which reports the position in whole
 * seconds through onPlaying. pause and completion cancel that ticker, while stop also releases the
 * player and nulls both handlers, so the instance cannot play again afterwards. isPlaying and
 * isPause are this class's own flags, not MediaPlayer's state.
 */
package com.tellenia.bupm.common;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tellenia.bupm.BupmApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonAudioPlayer extends MediaPlayer implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    /**
     * May be null; every callback checks it before use.
     */
    private OnPlayStatusListener listener;
    /**
     * Set by start, pause, stop and onCompletion; isPlaying() returns this flag instead of asking
     * MediaPlayer.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    private String path;

    public CommonAudioPlayer() {
        this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnBufferingUpdateListener(this);
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * player; it drives the one-second ticker.
     */
    Handler mHandler = new Handler();
    /**
     * Tied to the main looper, so onPlaying always runs on the UI thread whatever thread posts
     * message 1.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (null != listener) {
                            // Milliseconds divided by 1000 and truncated: a position of 75400 ms
                            // reports 75.
                            double playLength = Double.valueOf(getCurrentPosition());
                            listener.onPlaying((int) (playLength / 1000));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    };

    public void start(String path) {
        this.path = path;
        try {
            // MediaPlayer accepts setDataSource only in its idle state, so reset lets a player
            // that was already used take a new path.
            reset();
            setDataSource(path);
            // prepare blocks, so it runs off the calling thread; onPrepared, registered in the
            // constructor, is what calls start().
            AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A failed prepare is only printed; the listener receives no callback.
                        prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Pauses other sound for the application; stop resumes it.
        PauseSoundUtils.pauseSound(BupmApplication.application);
        isPlaying = true;
        isPause = false;
        // The runnable re-posts itself every 1000 ms, so onPlaying fires once at once and then
        // each second until its callbacks are removed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void stop() {
        // super.stop throws IllegalStateException in states such as idle; catching it lets the
        // cleanup below still run.
        try {
            super.stop();
            seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPause = false;
        isPlaying = false;
        // Removing all callbacks and messages ends the ticker and any pending message 1; because
        // the fields are nulled, later code checks them for null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != listener) {
            listener.onStop();
        }
        // After release the native player is gone, so this object cannot be started again.
        release();
        PauseSoundUtils.resumeSound(BupmApplication.application);
    }

    /**
     * 获取媒体文件长度(毫秒)
     */
    public static int getDuration(String filePath) {
        // A throwaway player, prepared synchronously on the calling thread; an IOException is
        // rethrown unchecked. The result is in milliseconds.
        MediaPlayer m = new MediaPlayer();
        try {
            m.setDataSource(filePath);
            m.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        int duration = m.getDuration();
        m.release();
        return duration;
    }

    /**
     * 获取当前播放的路径
     */
    public String getPlayingPath() {
        return path;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        this.listener = listener;
    }

    public interface OnPlayStatusListener {
        void onReady();

        void onPause();

        void onCompletion();

        void onBuffer(int value);

        void onPlaying(int time);

        void onStop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onReady();
        }
        // Calls the start() override, which sets the flags and starts the ticker.
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isPause is left as it was.
        isPlaying = false;
        // Waits one second before clearing the ticker and calling onCompletion, so onPlaying ticks
        // can still arrive during that second.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (handler != null) {
                    handler.removeMessages(0);
                    handler.removeCallbacksAndMessages(null);
                }
                if (null != mHandler) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }.start();

    }

    @Override
    public void pause() throws IllegalStateException {
        // If MediaPlayer rejects the pause, it throws here before any flag or listener changes.
        super.pause();
        isPlaying = false;
        isPause = true;
        if (null != listener) {
            listener.onPause();
        }
        if (null != handler) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        if (listener != null) {
            listener.onBuffer(percent);
        }
    }

    /**
     * Formats a millisecond value as minutes and seconds in UTC, e.g. 75000
     * gives "01:15". Values of one hour or more wrap, because hours are not shown.
     */
    public String formatTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(time));
    }
}
