package com.tellenia.bupm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import com.tellenia.eln.event.MediaPlayerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 运行期间占用音频焦点，使其他应用的音乐暂停；服务停止时释放焦点，其他应用可恢复播放。
 * 由PauseSoundUtils.pauseSound启动、resumeSound停止。
 */
public class PasuseSoundService extends Service {

    private AudioManager audioManager;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // 焦点变化告知课程播放器：重新获得时继续，被其他应用占用时暂停
                    if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        EventBus.getDefault().post(new MediaPlayerEvent("have_audio_focus"));
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        EventBus.getDefault().post(new MediaPlayerEvent("lose_audio_focus"));
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
