/*
 * Runs a voice recorder and a single audio player behind one lazily created shared instance, with
 * a bottom dialog for the recording screen. A caller starts with startAudioRecord, which asks for
 * microphone permission, then storage permission, then shows the dialog. The dialog's start button
 * calls recordAudio, which writes AMR-NB audio from the microphone into a temp file under the
 * cache directory and ticks a Timer once per second. Stop, re-record, submit and dismiss all go
 * through endAudioRecord, which releases the recorder and reports onRecordFinish to the stored
 * listener. The recorder, timer, file, elapsed time, isRecord flag and player are fields, so the
 * instance holds one recording and one player at a time, and playback of the result goes through
 * startAudioPlay.
 */
package com.tellenia.bupm.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.common.utils.ScreenUtils;
import com.tellenia.bupm.common.utils.ViewUtil;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.bupm.utils.SoftKeyboardUtils;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;

/**
 * 音频相关录音&播放组件
 *
 */
public class AudioComponent  {

    /**
     * The one shared instance. getInstance creates it on first use.
     */
    private static AudioComponent instance;

    /**
     * 播放
     */
    private CommonAudioPlayer audioPlayer;

    private int currentDuration;

    //=====================音频========================
    private MediaRecorder recorder;
    /**
     * Seconds elapsed in the current recording. The timer task increments it on its own thread,
     * and recordAudio and resetRecordInfo set it back to 0.
     */
    private int recordTime;
    /**
     * Fires once per second while recording. endAudioRecord and cancelAudioRecord cancel it and
     * set it to null.
     */
    private Timer timer;
    /**
     * The caller's listener, stored by startAudioRecord. endAudioRecord, cancelAudioRecord and the
     * permission handlers report to this field, not to the wrapping listener that the dialog
     * passes to recordAudio.
     */
    private VoiceRecordListener voiceRecordListener;
    /**
     * Maximum length in seconds. When it is greater than 0, recordAudio gives it to the recorder
     * in milliseconds, and the dialog shows a countdown for the last 30 seconds.
     */
    private int timeLimited;
    /**
     * When it is greater than 0, a recording whose last tick (mRecordTime) is below this many
     * seconds is discarded when it stops.
     */
    private int minTime;
    /**
     * Becomes true only after recorder.start and the timer scheduling succeed. startAudioRecord
     * checks it to refuse a second start, and endAudioRecord checks it to decide whether stop may
     * be called.
     */
    private boolean isRecord = false;
    /**
     * Temp file of the current recording. endAudioRecord keeps it, so the submit button can still
     * hand it over; resetRecordInfo and cancelAudioRecord clear it.
     */
    private File recordFile;

    public static AudioComponent getInstance() {
        if (instance == null) {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both passed the outer check from creating two instances.
            synchronized (AudioComponent.class) {
                if (instance == null) {
                    instance = new AudioComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AudioComponent() {

    }

    public boolean isRecord() {
        return isRecord;
    }

    /**
     * 开始录音
     *
     * @param timeLimited 大于0，为有限制
     */
    public void startAudioRecord(final int timeLimited, int minTime,
                                 final Activity activity,
                                 final VoiceRecordListener voiceRecordListener) {
        // A call made while recording returns before the listener and limits are replaced, so the
        // running session keeps its own callbacks.
        if (isRecord) {
            return;
        }
        // Clears the time and file left over from an earlier session before the new limits are
        // stored.
        resetRecordInfo();
        this.voiceRecordListener = voiceRecordListener;
        this.timeLimited = timeLimited;
        this.minTime = minTime;
        final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // First step of the chain: the microphone request. On grant it asks for storage
        // permission, and only that grant opens the dialog.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
            // Makes the grant or deny handling run at most once for this request, even if the
            // callback arrives more than once.
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    // Posts the storage request to the window's view, so it runs on the UI thread
                    // after the current permission callback has returned.
                    activity.getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            requestSDPermissionOnly(activity);
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                if (isFirst) {
                    // The toast is shown only for the microphone permission, but the listener is
                    // told about any denial.
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        ToastUtils.showToast(activity, "没有录音权限！");
                    }
                    if (voiceRecordListener != null) {
                        voiceRecordListener.onRecordPermissDeny();
                    }
                    isFirst = false;
                }
            }
        });
    }

    /**
     * Asks for external storage permission. On grant it refreshes the cache directory before
     * opening the dialog, because the recording file is created under the cache path. The listener
     * used on grant and deny is the field voiceRecordListener, which startAudioRecord sets to the
     * listener it is passed.
     */
    public void requestSDPermissionOnly(final Activity activity) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions,
                new PermissionsResultAction() {
                    private boolean isFirst = true;

                    @Override
                    public void onGranted() {
                        if (isFirst) {
                            // Building and showing the dialog touches views, so it is done on the
                            // UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileUtils.updateCacheDir(activity);
                                    // 显示录音的窗口
                                    showStartRecordDialog(activity, voiceRecordListener);
                                }
                            });
                            isFirst = false;
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (isFirst) {
                            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ToastUtils.showToast(activity, "没有存储权限！");
                            }
                            if (voiceRecordListener != null) {
                                voiceRecordListener.onRecordPermissDeny();
                            }
                            isFirst = false;
                        }
                    }
                });
    }

    /**
     * The dialog moves between a start panel, a recording panel and a review state with re-record
     * and submit. Visibility changes drive these moves. The text of stopRecordTv also serves as
     * the mode flag: 试听 means a finished recording is waiting, and any other text routes taps on
     * the stop button to the stop-recording branch.
     */
    private void showStartRecordDialog(final Activity currentActivity, final VoiceRecordListener voiceRecordListener) {
        SoftKeyboardUtils.hideSoftInput(currentActivity);
        // Captured for playback below, which switches to in-call mode with the speaker on and then
        // back to normal.
        final AudioManager audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);

        final Dialog bottomDialog = new Dialog(currentActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(currentActivity).inflate(R.layout.dialog_record_voice, null);
        final LinearLayout startRecordLl = contentView.findViewById(R.id.startRecordLl);
        final LinearLayout recordMiddleLl = contentView.findViewById(R.id.recordMiddleLl);
        final LinearLayout recordSubmitLl = contentView.findViewById(R.id.recordSubmitLl);
        final LinearLayout reRecordLl = contentView.findViewById(R.id.reRecordLl);
        RelativeLayout topRecordRl = contentView.findViewById(R.id.topRecordRl);
        final TextView recordCloseTipTv = contentView.findViewById(R.id.recordCloseTipTv);
        // Starting state: only the start panel is visible.
        startRecordLl.setVisibility(View.VISIBLE);
        recordMiddleLl.setVisibility(View.GONE);
        recordSubmitLl.setVisibility(View.GONE);
        reRecordLl.setVisibility(View.GONE);

        final ImageView startRecordIv = contentView.findViewById(R.id.startRecordIv);
        final ImageView stopRecordIv = contentView.findViewById(R.id.stopRecordIv);
        final TextView stopRecordTv = contentView.findViewById(R.id.stopRecordTv);

        final TextView recordTimeTv = contentView.findViewById(R.id.recordTimeTv);
        final ImageView reRecordIv = contentView.findViewById(R.id.rerecordIv);
        final ImageView recordSubmitIv = contentView.findViewById(R.id.recordSubmitIv);
        final LinearLayout recordCountDownLl = contentView.findViewById(R.id.recordCountDownLl);
        final RelativeLayout recordTimeShortRl = contentView.findViewById(R.id.recordTimeShortRl);
        final TextView recordTimeTipTv = contentView.findViewById(R.id.recordTimeTipTv);
        final TextView recordCountdownTv = contentView.findViewById(R.id.recordCountdownTv);

        startRecordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapping listener forwards each event to the caller and also updates the
                // dialog. Its onRecordFinish is reached only from recordAudio's max-duration
                // handler. A manual stop goes through endAudioRecord, which calls the stored
                // caller listener instead, so the stop click handler below does the dialog updates
                // for that case.
                recordAudio(new VoiceRecordListener() {
                    @Override
                    public void onRecordStart() {
                        // Reset so the minimum-length check cannot use the previous recording's
                        // last tick.
                        mRecordTime = 0;
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordStart();
                        }
                        startRecordLl.setVisibility(View.GONE);
                        recordMiddleLl.setVisibility(View.VISIBLE);
                        stopRecordTv.setText("点击停止录音");
                        stopRecordIv.setImageResource(R.drawable.icon_record_voice_stop);
                        recordCloseTipTv.setVisibility(View.GONE);
                        // A limit under 30 seconds shows the countdown right away. For example,
                        // timeLimited 20 shows 20 at once, while 60 waits until onRecording gets
                        // within 30 seconds.
                        if (timeLimited > 0 && timeLimited < 30) {
                            recordCountDownLl.setVisibility(View.VISIBLE);
                            recordCountdownTv.setText(timeLimited + "");
                        }
                    }

                    @Override
                    public void onRecording(final int time, final File recordFile) {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecording(time, recordFile);
                        }
                        mRecordTime = time;
                        // onRecording arrives on the Timer thread, so the view changes are posted
                        // to the UI thread.
                        recordTimeTv.post(new Runnable() {
                            @Override
                            public void run() {
                                recordTimeTv.setText(getShowRecordTime(time));
                                // With timeLimited 60: at time 35, 25 seconds are left and the
                                // countdown shows 25; at time 20, 40 are left and it is hidden.
                                // With no limit (0), timeLeft is negative and the countdown stays
                                // hidden.
                                final int timeLeft = timeLimited - time;
                                if (isRecord && (timeLeft >= 1 && timeLeft <= 30)) {
                                    recordCountdownTv.setText(timeLeft + "");
                                    recordCountDownLl.setVisibility(View.VISIBLE);
                                } else {
                                    recordCountDownLl.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRecordPause() {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordPause();
                        }
                    }

                    @Override
                    public void onRecordResume() {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordResume();
                        }
                    }

                    @Override
                    public void onRecordPermissDeny() {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordPermissDeny();
                        }
                        // Clears the flag so a new start can be tried.
                        isRecord = false;
                    }

                    @Override
                    public void onSumbitRecord(File recordFile) {

                    }

                    @Override
                    public void onRecordError(String message, Throwable throwable) {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordError(message, throwable);
                        }
                        isRecord = false;
                    }

                    @Override
                    public void onRecordCancel() {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordCancel();
                        }
                        isRecord = false;
                    }

                    @Override
                    public void onRecordFinish(final int totalRecordTime, final File recordFile) {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordFinish(totalRecordTime, recordFile);
                        }
                        // With minTime 3 and a last tick of 2, the short tip shows, the dialog
                        // returns to the start panel, and the file is deleted one second later.
                        // Otherwise the review state is shown.
                        if (minTime > 0 && mRecordTime < minTime) {
                            recordTimeTipTv.setText("说话时间太短");
                            recordTimeShortRl.setVisibility(View.VISIBLE);
                            // Deletion waits until the tip is hidden after 1000 ms and uses the
                            // file passed into this callback.
                            recordTimeShortRl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordTimeShortRl.setVisibility(View.GONE);
                                    try {
                                        if (recordFile != null && recordFile.exists()) {
                                            recordFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                            recordTimeTv.setText(getShowRecordTime(0));
                            startRecordLl.setVisibility(View.VISIBLE);
                            recordMiddleLl.setVisibility(View.GONE);
                            recordCountDownLl.setVisibility(View.GONE);
                        } else {
                            recordTimeTipTv.setText("录间时间超长");
                            recordTimeShortRl.setVisibility(View.VISIBLE);
                            recordTimeShortRl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordTimeShortRl.setVisibility(View.GONE);
                                }
                            }, 1000);
                            // Review state. Setting the label to 试听 switches the stop button into
                            // play mode.
                            reRecordLl.setVisibility(View.VISIBLE);
                            recordSubmitLl.setVisibility(View.VISIBLE);
                            stopRecordIv.setImageResource(R.drawable.icon_record_voice_play);
                            stopRecordTv.setText("试听");
                            recordCountDownLl.setVisibility(View.GONE);
                        }
                        isRecord = false;
                    }
                });
            }
        });

        View.OnClickListener stopRecordClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playback runs, the label reads 停止, so a tap lands in this branch.
                // pauseAudioPlay pauses the player and the else branch below puts back 试听, so the
                // next tap resumes through isPause.
                if (!"试听".equals(stopRecordTv.getText().toString().trim())) {
                    // The recorder is stopped before the length check, and any playing audio is
                    // paused.
                    endAudioRecord();
                    pauseAudioPlay();
                    // mRecordTime holds the last tick from onRecording. For example, with minTime
                    // 3, stopping after two ticks discards the recording.
                    if (minTime > 0 && mRecordTime < minTime) {
                        recordTimeTipTv.setText("说话时间太短");
                        recordTimeShortRl.setVisibility(View.VISIBLE);
                        final File shortRecordFile = recordFile;
                        recordTimeShortRl.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordTimeShortRl.setVisibility(View.GONE);
                                try {
                                    // The file is captured when the runnable is posted, so a new
                                    // recording started within that second keeps its own file.
                                    if (shortRecordFile != null && shortRecordFile.exists()) {
                                        shortRecordFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                        startRecordLl.setVisibility(View.VISIBLE);
                        recordMiddleLl.setVisibility(View.GONE);
                        recordTimeTv.setText(getShowRecordTime(0));
                        recordCountDownLl.setVisibility(View.GONE);
                    } else {
                        reRecordLl.setVisibility(View.VISIBLE);
                        recordSubmitLl.setVisibility(View.VISIBLE);
                        stopRecordIv.setImageResource(R.drawable.icon_record_voice_play);
                        stopRecordTv.setText("试听");
                        recordCountDownLl.setVisibility(View.GONE);
                    }

                } else {
                    // Play mode. Nothing happens unless the recorded file still exists.
                    if (recordFile != null && recordFile.exists()) {
                        // A paused player resumes from where it stopped instead of restarting the
                        // file.
                        if (audioPlayer != null && audioPlayer.isPause()) {
                            audioPlayer.start();
                            stopRecordTv.setText("停止");
                            stopRecordIv.setImageResource(R.drawable.icon_record_play_stop);
                        } else {
                            // Playback goes through in-call mode with the speakerphone on. onStop
                            // and onCompletion set the mode back to MODE_NORMAL and the label back
                            // to 试听.
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                            audioManager.setSpeakerphoneOn(true);
                            stopRecordTv.setText("停止");
                            stopRecordIv.setImageResource(R.drawable.icon_record_play_stop);
                            startAudioPlay(recordFile.getAbsolutePath(), new CommonAudioPlayer.OnPlayStatusListener() {
                                @Override
                                public void onReady() {

                                }

                                @Override
                                public void onBuffer(int percent) {

                                }

                                @Override
                                public void onPause() {

                                }

                                @Override
                                public void onPlaying(final int progress) {
                                    // The progress is formatted the same way as recording seconds
                                    // and posted to the UI thread.
                                    recordTimeTv.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            recordTimeTv.setText(getShowRecordTime(progress));
                                        }
                                    });
                                }

                                @Override
                                public void onStop() {
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    stopRecordTv.setText("试听");
                                    stopRecordIv.setImageResource(R.drawable.icon_record_voice_play);
                                }

                                @Override
                                public void onCompletion() {
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    stopRecordTv.setText("试听");
                                    stopRecordIv.setImageResource(R.drawable.icon_record_voice_play);
                                }
                            });
                        }
                    }
                }
            }
        };

        stopRecordIv.setOnClickListener(stopRecordClickListener);

        reRecordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-recording needs confirmation because it drops the current recording.
                showRecordConfirmDialog(currentActivity, new DialogListener() {
                    @Override
                    public void okButtonClick(Dialog dialog) {
                        // Tears down the recorder and player, clears the time and file, and puts
                        // the dialog back into its starting layout with the original stop label.
                        endAudioRecord();
                        stopAudioPlay();
                        resetRecordInfo();
                        recordCountDownLl.setVisibility(View.GONE);
                        recordTimeTv.setText("00:00");
                        stopRecordTv.setText("点击停止录音");
                        stopRecordIv.setImageResource(R.drawable.icon_record_voice_stop);
                        startRecordLl.setVisibility(View.VISIBLE);
                        recordMiddleLl.setVisibility(View.GONE);
                        recordSubmitLl.setVisibility(View.GONE);
                        reRecordLl.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancelButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void otherButtonClick(Dialog dialog) {

                    }
                });
            }
        });
        recordSubmitIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback and the recorder before the file is handed over. endAudioRecord
                // leaves recordFile set, so the caller receives the recorded file.
                stopAudioPlay();
                endAudioRecord();
                if (voiceRecordListener != null) {
                    voiceRecordListener.onSumbitRecord(recordFile);
                }
                bottomDialog.dismiss();

            }
        });

        topRecordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog only while the close tip is visible. onRecordStart hides the
                // tip, and nothing in this method shows it again.
                if (recordCloseTipTv.getVisibility() == View.VISIBLE) {
                    bottomDialog.dismiss();
                }
            }
        });

        // Must come before the layout params are read below.
        bottomDialog.setContentView(contentView);

        // Every way of closing the dialog (submit, outside touch, back, top area) releases the
        // player and the recorder here.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                stopAudioPlay();
                endAudioRecord();
            }
        });
        /* 获取窗口对象及参数 */
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The view was inflated without a parent, so it gets layout params only from
        // setContentView above. They are widened to the screen width and the full height.
        layoutParams.width = ScreenUtils.getSreenWidth(currentActivity);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        /* 设置窗口的大小及透明度 */
        contentView.setLayoutParams(layoutParams);

        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        // No dimming behind the bottom dialog.
        bottomDialog.getWindow().setDimAmount(0.0f);
        // Touching outside closes the dialog, and the dismiss listener still releases the
        // recorder.
        bottomDialog.setCanceledOnTouchOutside(true);/* 设置点击Dialog外部任意区域关闭Dialog */
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Dismisses the confirmation dialog before forwarding each button to the given listener. A
     * null listener only dismisses.
     */
    private void showRecordConfirmDialog(Activity activity, final DialogListener listner) {
        ViewUtil.showCommonDialog(activity, "确认重新录音吗？", "确定", "取消", new DialogListener() {
            @Override
            public void okButtonClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listner != null) {
                    listner.okButtonClick(dialog);
                }
            }

            @Override
            public void cancelButtonClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listner != null) {
                    listner.cancelButtonClick(dialog);
                }
            }

            @Override
            public void otherButtonClick(Dialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listner != null) {
                    listner.otherButtonClick(dialog);
                }
            }
        }, true);
    }

    /**
     * Formats seconds as mm:ss. For example, 75 gives 01:15 and 600 gives 10:00. Minutes never
     * roll over into hours, so 3600 gives 60:00.
     */
    private String getShowRecordTime(int totalTime) {
        int minutes = totalTime / 60;
        int seconds = totalTime % 60;
        String minutesStr = minutes < 10 ? ("0" + minutes) : String.valueOf(minutes);
        String secondsStr = seconds < 10 ? ("0" + seconds) : String.valueOf(seconds);
        return minutesStr + ":" + secondsStr;
    }

    /**
     * 录音，录音的文件保存在缓存目录
     *
     * @param voiceRecordListener
     */
    private synchronized void recordAudio(final VoiceRecordListener voiceRecordListener) {
        // Reused if still held. endAudioRecord releases it and sets it to null, so each recording
        // after a stop gets a new recorder.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        recordTime = 0;
        recordFile = null;
        // Source, output format, encoder, output file, then prepare and start: MediaRecorder
        // requires this order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            File cacheDirectory = new File(FileUtils.getFileCachePath() + File.separator
                    + "AUDIO_RECORD");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
            // createTempFile adds its own unique part to the timestamped prefix, so two recordings
            // never share a file name.
            File tempFile = File.createTempFile("audio_record_" + System.currentTimeMillis(), ".wav",
                    cacheDirectory);
            this.recordFile = tempFile;
            recorder.setOutputFile(tempFile.getAbsolutePath());
            // With timeLimited 60 the recorder gets 60000 ms. It then stops itself and raises
            // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
            if (timeLimited > 0) {
                recorder.setMaxDuration(timeLimited * 1000);
            }
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                    LogUtil.e("ecorder.setOnInfoListener ====" + i);
                    // When the limit is reached, the limit itself is reported as the total time,
                    // then endAudioRecord releases the recorder.
                    if (i == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        if (voiceRecordListener != null) {
                            voiceRecordListener.onRecordFinish(
                                    timeLimited > 0 ? timeLimited : recordTime, recordFile);
                        }
                        endAudioRecord();
                    }
                }
            });
            // Called before prepare, so the dialog switches to the recording panel before the
            // recorder runs. An exception after this point goes to onRecordError.
            if (voiceRecordListener != null) {
                voiceRecordListener.onRecordStart();
            }
            recorder.prepare();
            recorder.start();
            timer = new Timer();
            // First tick after one second, then one each second. The pre-increment makes the first
            // value reported 1.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Once recordTime exceeds the limit, the task stops reporting until the timer
                    // is cancelled.
                    if (timeLimited > 0 && recordTime > timeLimited) {
                        return;
                    }
                    if (voiceRecordListener != null) {
                        voiceRecordListener.onRecording(++recordTime, recordFile);
                    }
                }
            }, 1000, 1000);
            isRecord = true;
        } catch (Exception e) {
            // Any failure in setup, prepare or start ends here. The listener gets an empty message
            // with the exception, and the time and file are cleared.
            if (voiceRecordListener != null) {
                voiceRecordListener.onRecordError("", e);
            }
            isRecord = false;
           resetRecordInfo();
        }
    }

    /**
     * Can run with no active recording: the timer and recorder checks then skip, but the stored
     * listener still receives onRecordFinish with the current time and file. The dialog's stop,
     * submit, re-record and dismiss paths all rely on this.
     */
    public void endAudioRecord() {
        //停止定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //释放资源
        if (recorder != null) {
            // stop is only valid after a successful start, so it is skipped otherwise. reset and
            // release always run on an existing recorder.
            if (isRecord) {
                recorder.stop();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (voiceRecordListener != null) {
            // With a limit set, the limit is reported instead of the elapsed seconds. For example,
            // limit 60 stopped at 12 seconds reports 60.
            voiceRecordListener.onRecordFinish(timeLimited > 0 ? timeLimited : recordTime, recordFile);
        }
        isRecord = false;
    }

    /**
     * 取消录音
     */
    public void cancelAudioRecord() {
        // Unlike endAudioRecord, this deletes the recorded file and clears the time and file, and
        // the listener gets onRecordCancel instead of onRecordFinish.
        isRecord = false;
        //停止定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        //释放资源
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        //录音中取消
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordCancel();
        }
        //删除已经录音的文件
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
       resetRecordInfo();
    }

    /**
     * Clears only per-recording data. The listener and the time limits stay.
     */
    private void resetRecordInfo() {
        recordTime = 0;
        recordFile = null;
    }

    /**
     * Callbacks for one recording session. onRecording is called from the Timer thread, and the
     * other callbacks come from whichever thread triggers them.
     */
    public interface VoiceRecordListener {
        /**
         * 开始录音
         */
        void onRecordStart();

        /**
         * 录音中
         *
         * @param recidoTime   秒数
         * @param tempRecordFile 录音文件
         */
        void onRecording(int recidoTime, File tempRecordFile);

        /**
         * 录音暂停
         */
        void onRecordPause();

        /**
         * 录音继续
         */
        void onRecordResume();

        /**
         * 录音没有权限
         */
        void onRecordPermissDeny();

        /**
         * 录音失败
         */
        void onRecordError(String msg, Throwable throwable);

        /**
         * 录音取消
         */
        void onRecordCancel();

        /**
         * 录音结束
         *
         * @param recordTime 最后录音的时长
         * @param recordFile
         */
        void onRecordFinish(int recordTime, File recordFile);

        /**
         * Receives the file chosen with the submit button.
         */
        void onSumbitRecord(File recordFile);
    }

    //==========================音频播放相关========================

    /**
     * 暂停播放
     */
    public void pauseAudioPlay() {
        // Acts only while playing, so calling it with no player or an idle player does nothing.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * 继续播放
     */
    public void resumeAudioPlay() {
        if (audioPlayer != null && audioPlayer.isPause()) {
            audioPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    public void stopAudioPlay() {
        // After release the player is set to null, so the next startAudioPlay creates a new one
        // and isPause checks see no player.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }


    /**
     * 开始播放
     *
     * @param voiceUrl
     * @param onPlayListener
     */
    public void startAudioPlay(String voiceUrl, CommonAudioPlayer.OnPlayStatusListener onPlayListener) {
        // An empty path returns at once and leaves any current player untouched.
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        try {
            if (audioPlayer != null) {
                // The old listener is detached before the old player is stopped and released, so
                // only one player is held at a time.
                audioPlayer.setOnPlayStatusListener(null);
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
            audioPlayer = new CommonAudioPlayer();
            if (onPlayListener != null) {
                audioPlayer.setOnPlayStatusListener(onPlayListener);
            }

            audioPlayer.start(voiceUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // If creating or starting the player throws, the half-built player is released and the
            // field is cleared.
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
            }
        }
    }

    /**
     * 音频时长
     *
     * @return 时长
     */
    public int getCurrentDuration() {
        // Reads the duration from the current player.
        return audioPlayer.getDuration();
    }

    public void onDestroy() {
        // Releases the player and the recorder and clears the recording flag.
        stopAudioPlay();
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        isRecord = false;
    }

    /**
     * Last second count seen by the dialog's onRecording. It is reset on each start, is written
     * from the Timer thread, and is read by both minimum-length checks.
     */
    int mRecordTime = 0;
}
