/*
 * Bridges Cordova actions to the shared AudioComponent for recording and playback. Each start
 * action registers an anonymous listener. That listener turns every recorder or player event into
 * a JSON object with a numeric status and sends it through successKeepCallbackJSONObj on the
 * callback of that start call. The end, cancel, pause, resume and stop actions only forward to the
 * component and send nothing themselves, so their effects reach the page through the listener of
 * the earlier start call. onDestroy releases the component and clears the field.
 */
package com.tellenia.bupm.plugins.audio;

import android.text.TextUtils;

import com.tellenia.bupm.common.AudioComponent;
import com.tellenia.bupm.common.CommonAudioPlayer;
import com.tellenia.bupm.plugins.BasePlugin;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class AudioPlugin extends BasePlugin {
    /**
     * Obtained from AudioComponent.getInstance(), so recording and playback state is held by that
     * component, not by this plugin.
     */
    private AudioComponent audioComponent = AudioComponent.getInstance();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {

        if ("startLocalRecord".equals(action)) {
            // optInt yields 0 for a missing or non-numeric argument, so both duration limits
            // default to 0 when the page omits them.
            int minDur = args.optInt(0);
            int maxDur = args.optInt(1);
            audioComponent.startAudioRecord(minDur, maxDur, cordova.getActivity(), new AudioComponent.VoiceRecordListener() {
                // Last duration seen. onRecording sets it to the reported time, onRecordFinish
                // overwrites it with the final duration, and onSumbitRecord sends it as
                // timeLength.
                private long recorded;
                @Override
                public void onRecordStart() {

                }

                @Override
                public void onRecording(int recorToTime, File voiceFile) {
                    long timeleft = recorToTime;
                    // Sends a status 2 event on every recording tick; for example, a tick
                    // reporting 7 sends status 2, the file's absolute path and timeLength 7.
                    handleRecordResult(callback,2,voiceFile.getAbsolutePath(),timeleft);
                    recorded = timeleft;
                }

                @Override
                public void onRecordPause() {

                }

                @Override
                public void onRecordResume() {

                }

                @Override
                public void onRecordPermissDeny() {
                    handleRecordResult(callback,3,"",0);
                }

                @Override
                public void onRecordError(String errMsg, Throwable fromVal) {
                    handleRecordResult(callback,1,"",0);

                }

                @Override
                public void onRecordCancel() {
                    handleRecordResult(callback,4,"",0);
                }

                @Override
                public void onRecordFinish(int duration, File recordFile) {
                    recorded = duration;
                }

                @Override
                public void onSumbitRecord(File voiceFile) {
                    // Status 0 ends the recording flow. A null file gives an empty filePath, while
                    // timeLength is whatever the last onRecording or onRecordFinish stored.
                    handleRecordResult(callback,0,voiceFile != null ? voiceFile.getAbsolutePath() : "",recorded);
                }
            });
        } else if ("endLocalRecord".equals(action)) {
            audioComponent.endAudioRecord();
        } else if ("cancelLocalRecord".equals(action)) {
            audioComponent.cancelAudioRecord();
        } else if ("startAudioPlay".equals(action)) {
            String realUri = args.getString(0);
            if (!TextUtils.isEmpty(realUri)) {
                if (realUri.startsWith("file://")) {
                    realUri = realUri.replaceFirst("file://", "");
                }
                // The status 0 event goes out before playback is started, with progress and total
                // both 0.
                handlePlayResult(callback,0,realUri,0,0);
                final String finalRealUri = realUri;
                audioComponent.startAudioPlay(realUri, new CommonAudioPlayer.OnPlayStatusListener() {
                    private int progress;
                    private int duration;

                    @Override
                    public void onReady() {
                        // Integer division by 1000 truncates, so 83500 becomes 83. Events sent
                        // before onReady runs report a total of 0.
                        duration = audioComponent.getCurrentDuration() / 1000;
                    }

                    @Override
                    public void onPause() {
                        handlePlayResult(callback,2, finalRealUri,progress,duration);
                    }

                    @Override
                    public void onPlaying(int currentPosition) {
                        // Kept so that pause, stop and completion events can report the last
                        // position; onPlaying itself passes currentPosition unchanged.
                        progress = currentPosition;
                        handlePlayResult(callback,1, finalRealUri,currentPosition,duration);
                    }

                    @Override
                    public void onStop() {
                        handlePlayResult(callback,3, finalRealUri,progress,duration);
                    }

                    @Override
                    public void onCompletion() {
                        handlePlayResult(callback,5, finalRealUri,progress,duration);
                    }

                    @Override
                    public void onBuffer(int percent) {

                    }
                });
            }
        } else if ("pauseAudioPlay".equals(action)) {
            audioComponent.pauseAudioPlay();
        } else if ("resumeAudioPlay".equals(action)) {
            audioComponent.resumeAudioPlay();
        } else if ("stopAudioPlay".equals(action)) {
            audioComponent.stopAudioPlay();
        }
        // Every action returns true, whether recognized or not; unknown actions do nothing.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioComponent.onDestroy();
        audioComponent = null;
    }
    /**
     * Builds a recording event. If filling the object throws, status is forced to 1 and any keys
     * already put remain. The outer catch only logs, so a failed send is silent.
     */
    private void handleRecordResult(CallbackContext callback, int status, String filePath, long recorded) {
        try {
            //STATUS:  0 完成 1 异常 2 录音中 3 权限禁止 4 取消录制;
            JSONObject result = new JSONObject();
            try {
                result.put("status", status);
                result.put("filePath",filePath);
                result.put("timeLength", recorded);
            } catch (Exception e) {
                LogUtil.e(e.toString());
                result.put("status", 1);
            }
            successKeepCallbackJSONObj(callback,result);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Same shape as handleRecordResult but carries progress and total. A failure while filling
     * forces status 5, the value the completion event also uses.
     */
    private void handlePlayResult(CallbackContext callback, int status, String filePath, long progress,long total) {
        try {
            //STATUS:  0 准备 1 playing 2 暂停 3 停止 5 播放结束;
            JSONObject result = new JSONObject();
            try {
                result.put("status", status);
                result.put("filePath",filePath);
                result.put("progress", progress);
                result.put("total", total);
            } catch (Exception e) {
                LogUtil.e(e.toString());
                result.put("status", 5);
            }
            successKeepCallbackJSONObj(callback,result);
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }
    }
}
