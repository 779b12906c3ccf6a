/*
 * Plays audio from a path and reports play state and percent progress to one OnPlayStatusListener.
 * The player registers itself as its own prepared, completion and buffering listener. start(path)
 * loads and synchronously prepares the source, then start() begins a ticker: mHandler reposts a
 * runnable every second that sends message 1 to handler, which reads position and duration and
 * calls onPlaying. pause(), completion and stop() clear the ticker's queued work, and stop() also
 * drops both handlers and releases the player.
 */
package com.tellenia.eln.widget;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.PauseSoundUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ElnAudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    private OnPlayStatusListener listener;
    private boolean isPlaying = false;
    private boolean isPause = false;
    private String path;


    public ElnAudioPlayer() {

        this.setOnPreparedListener(this);
        this.setOnCompletionListener(this);
        this.setOnBufferingUpdateListener(this);

    }

    public void start(String path) {
        this.path = path;
        try {
            // reset returns the player to idle so a new data source can be set even if one was
            // loaded before; any failure in these steps is printed and swallowed, so the caller
            // gets no signal.
            this.reset();
            this.setDataSource(path);
            this.prepare();
            this.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() throws IllegalStateException {
        super.start();
        PauseSoundUtils.pauseSound(BupmApplication.application);
        isPlaying = true;
        isPause = false;
        // The runnable reposts itself every 1000 ms until a handler's queue is cleared.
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

    /**
     * Overrides MediaPlayer's own check and returns the flag kept by start, pause, stop and
     * completion.
     */
    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        try {
            // seekTo sits in the same try as stop, so a failure in either is printed and the
            // cleanup below still runs.
            super.stop();
            this.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPause = false;
        isPlaying = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (listener != null) {
            listener.onStop();
        }
        // release frees the engine; after it this instance cannot be prepared or started again.
        release();
        PauseSoundUtils.resumeSound(BupmApplication.application);
    }

    /**
     * Measures a file's length in milliseconds with a throwaway player, and turns an IOException
     * from loading into an unchecked RuntimeException.
     */
    public static int getDuration(String path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    Handler mHandler = new Handler();
    /**
     * Like mHandler, this uses the no-argument Handler constructor, so both bind to the looper of
     * the thread that constructs the player, and that thread must have one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (listener != null) {
                        double total = Double.valueOf(getDuration());
                        double current = Double.valueOf(getCurrentPosition());
                        // Progress is the position as a truncated percent of the duration: 30000
                        // ms of 120000 ms gives 0.25 and onPlaying(25).
                        double progress = current / total;
                        int progressInt = (int) (progress * 100);
                        listener.onPlaying(progressInt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public String getPlayingPath() {
        return this.path;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.listener = onPlayStatusListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlaying = false;
        // The ticker keeps running for one more second after completion before its queued work is
        // removed, so onPlaying can still fire in that window; isPause is left unchanged here.
        CountDownTimer timer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (handler != null) {
                    handler.removeMessages(0);
                    handler.removeCallbacksAndMessages(null);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        };
        timer.start();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        isPlaying = false;
        isPause = true;
        if (listener != null) {
            listener.onPause();
        }
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBuffer(percent);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds, for example 65000 gives 01:05. Lengths of an
     * hour or more wrap around; the time is read in UTC.
     */
    public String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public interface OnPlayStatusListener {
        void onReady();

        void onCompletion();

        void onPlaying(int progress);

        void onPause();

        void onStop();

        void onBuffer(int progress);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onReady();
        }
    }
}
