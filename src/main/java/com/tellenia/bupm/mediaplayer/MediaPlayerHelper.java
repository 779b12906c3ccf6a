package com.tellenia.bupm.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.xutils.common.util.LogUtil;

/**
 * 全局共用的一个MediaPlayer：把画面输出到SurfaceView，播放状态通过OnStatusCallbackListener回调
 * （在主线程）。
 */
public class MediaPlayerHelper {

    /**
     * 回调的状态及其参数：
     * PROGRESS（进度百分比0-100，当前位置ms）、BUFFER_UPDATE（缓冲百分比）、COMPLETE（无）、
     * INFO（what，extra）、ERROR（what，extra）、EXCEPTION（异常）、VIDEO_SIZE_CHANGE（宽，高）
     */
    public enum CallBackState {
        PROGRESS, BUFFER_UPDATE, COMPLETE, INFO, ERROR, EXCEPTION, VIDEO_SIZE_CHANGE
    }

    public interface OnStatusCallbackListener {
        void onStatusCallbackNext(CallBackState status, Object... args);
    }

    private static MediaPlayerHelper instance;

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private OnStatusCallbackListener listener;
    private int progressInterval = 1000;
    private boolean autoPlay;
    private boolean progressRunning;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MediaPlayerHelper getInstance() {
        if (instance == null) {
            instance = new MediaPlayerHelper();
        }
        return instance;
    }

    private MediaPlayerHelper() {
        createMediaPlayer();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 视频画面输出到此SurfaceView
     */
    public MediaPlayerHelper setSurfaceView(SurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceView = view;
        surfaceHolder = null;
        if (view != null) {
            SurfaceHolder holder = view.getHolder();
            holder.addCallback(surfaceCallback);
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                attachDisplay(holder);
            }
        }
        return this;
    }

    /**
     * PROGRESS 回调的间隔（毫秒）
     */
    public MediaPlayerHelper setProgressInterval(int intervalMs) {
        if (intervalMs > 0) {
            progressInterval = intervalMs;
        }
        return this;
    }

    public MediaPlayerHelper setOnStatusCallbackListener(OnStatusCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 播放网络地址或本地文件
     *
     * @param isAutoPlay 准备好后是否自动开始播放
     * @return 地址可用、开始准备为true；否则回调EXCEPTION并返回false
     */
    public boolean playUrl(Context context, String url, boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        stopProgress();
        if (mediaPlayer == null) {
            createMediaPlayer();
        }
        try {
            mediaPlayer.reset();
            if (url.startsWith("/")) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            }
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            LogUtil.e("MediaPlayerHelper 播放失败：" + url, e);
            callback(CallBackState.EXCEPTION, e);
            return false;
        }
    }

    public void stop() {
        stopProgress();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.e("MediaPlayerHelper stop", e);
            }
        }
    }

    /**
     * 释放MediaPlayer，此后getMediaPlayer()为null，直到reCreateMediaPlayer
     */
    public void release() {
        stopProgress();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 释放旧的并新建一个MediaPlayer
     */
    public void reCreateMediaPlayer() {
        release();
        createMediaPlayer();
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * 丢弃全局实例，下次getInstance()重新创建
     */
    public void releaseInstance() {
        release();
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView = null;
        }
        surfaceHolder = null;
        listener = null;
        synchronized (MediaPlayerHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (autoPlay) {
                    mp.start();
                }
                startProgress();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback(CallBackState.COMPLETE);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                callback(CallBackState.BUFFER_UPDATE, percent);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                callback(CallBackState.INFO, what, extra);
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopProgress();
                callback(CallBackState.ERROR, what, extra);
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                callback(CallBackState.VIDEO_SIZE_CHANGE, width, height);
            }
        });
    }

    private void attachDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            attachDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    private void startProgress() {
        progressRunning = true;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void stopProgress() {
        progressRunning = false;
        handler.removeCallbacks(progressTask);
    }

    /**
     * 播放中每隔progressInterval回调一次进度；暂停时不回调，但继续计时，恢复播放后接着回调
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!progressRunning || mediaPlayer == null) {
                return;
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
                    callback(CallBackState.PROGRESS, percent, position);
                }
            } catch (IllegalStateException e) {
                LogUtil.e("MediaPlayerHelper progress", e);
            }
            handler.postDelayed(this, progressInterval);
        }
    };

    private void callback(CallBackState state, Object... args) {
        if (listener != null) {
            listener.onStatusCallbackNext(state, args);
        }
    }
}
