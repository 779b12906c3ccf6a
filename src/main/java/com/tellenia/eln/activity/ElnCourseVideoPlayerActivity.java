package com.tellenia.eln.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.bupm.event.LightChangeFailedEvent;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.eln.activity.cordova.ElnCourseDiscussActivity;
import com.tellenia.eln.event.ElnDataPlayerEvent;
import com.tellenia.eln.event.MediaPlayerEvent;
import com.tellenia.eln.event.impl.ElnCoursePlayerImpl;
import com.tellenia.eln.receiver.ElnNetReceiver;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.utils.BusinessUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnUrl;
import com.tellenia.eln.widget.ElnFullScreenVideoView;
import com.tellenia.eln.widget.ElnMyVideoView;
import com.m.cenarius.utils.ToastUtils;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

/**
 * Video player screen for a playlist of course items (the "courseDetailsEntityList" extra), or for
 * one online video (the "downLoadUrl" extra with "news_bulletin"). Each item gets its own
 * ElnCoursePlayerImpl; ElnMyVideoView shows the video and its controls and calls play(index) for
 * the next item.
 */
public class ElnCourseVideoPlayerActivity extends ElnBasePlayActivity {

    private static final String TAG = ElnCourseVideoPlayerActivity.class.getSimpleName();

    private ElnMyVideoView videoView;
    private List<ElnCoursePlayerImpl> eventList = new ArrayList<ElnCoursePlayerImpl>();
    private List<ElnCourseDetailsEntity> courseDetailsEntities = new ArrayList<ElnCourseDetailsEntity>();
    ElnCoursePlayerImpl event;
    private int playIndex;//当前播放的集数
    private String courseType;
    private String tagCatCategory = "课程播放";
    private int currentPlayDuration;
    private boolean isDiscussBtnStop = false;
    private boolean isReuqestSetting = false;
    private boolean started = false;

    ElnNetReceiver receiver = new ElnNetReceiver() {
        @Override
        public void onNetworkFalied() {
            ElnOtherutil.showToast(ElnCourseVideoPlayerActivity.this, R.string.network_no, 800);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SugoAPI.getInstance(this).disableTraceActivity(this);
        setISVidioOrAudio(true);
        courseType = getIntent().getStringExtra("courseType");

        PlayListEntity playListEntity = getIntent().getParcelableExtra("courseDetailsEntityList");
        if (playListEntity != null && playListEntity.getCourseDetailsEntityList() != null) {
            for (ElnCourseDetailsEntity entity : playListEntity.getCourseDetailsEntityList()) {
                if (entity != null) {
                    courseDetailsEntities.add(entity);
                    eventList.add(newEvent(entity));
                }
            }
        } else if (getIntent().getBooleanExtra("news_bulletin", false)) {
            // 线上播放视频：课程信息由地址生成
            ElnCoursePlayerImpl single = newEvent(null);
            if (single.entity != null) {
                courseDetailsEntities.add(single.entity);
                eventList.add(single);
            }
        }
        if (eventList.isEmpty()) {
            ElnOtherutil.showToast(this, "数据缺失，播放异常", 800);
            finish();
            return;
        }

        setContentView(R.layout.eln_activity_video_play);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
        started = true;

        initView();
        play(0);
        EventBus.getDefault().register(this);
    }

    /**
     * The player event of one item; while its dialog is open the video is paused.
     */
    private ElnCoursePlayerImpl newEvent(ElnCourseDetailsEntity entity) {
        return new ElnCoursePlayerImpl(this, getIntent(), entity) {
            private boolean pausedForDialog;

            @Override
            public void onDialogShow() {
                super.onDialogShow();
                pausedForDialog = videoView != null && videoView.isPlaying();
                if (pausedForDialog) {
                    videoView.getRealVideoView().pause();
                }
            }

            @Override
            public void onDialogDismiss() {
                super.onDialogDismiss();
                if (pausedForDialog && videoView != null) {
                    pausedForDialog = false;
                    videoView.startWhenPause();
                }
            }
        };
    }

    private void initView() {
        videoView = (ElnMyVideoView) findViewById(R.id.eln_video_view);
        videoView.tagCatCategory = tagCatCategory;
        videoView.setCourseType(courseType);
        videoView.setPlayEntityList(courseDetailsEntities);
        videoView.setPlayListOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        videoView.setOnBackClickListener(new ElnMyVideoView.OnBackClickListener() {
            @Override
            public void onClick(View v) {
                if (event != null) {
                    event.checkLearnFinish();
                }
            }
        });
        videoView.setPlayPauseListener(new ElnFullScreenVideoView.PlayPauseListener() {
            @Override
            public void onReady() {
                LogUtil.d(TAG + "视频的播放状态: onReady");
                onReadyWithVindoOrAudio();
                currentPlayDuration = videoView.getRealVideoView().getDuration();
                // 从上次的播放进度继续
                Integer progress = tempPlayProgressList.get(getCourseId());
                if (progress == null) {
                    progress = event.getLastLearnProgress() > 0 ? event.getLastLearnProgress() : event.getCurrentPosition();
                }
                if (progress > 0) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onPlay() {
                LogUtil.d(TAG + "视频的播放状态: onPlay");
                onPlayingWithVindoOrAudio();
            }

            @Override
            public void onPause() {
                LogUtil.d(TAG + "视频的播放状态: onPause");
                sendPlayProgress();
                onPauseWithVindoOrAudio();
            }

            @Override
            public void onStop() {
                LogUtil.d(TAG + "视频的播放状态: onStop");
                sendPlayProgress();
            }

            @Override
            public void onComplete() {
                LogUtil.d(TAG + "视频的播放状态: onComplete");
                sendPlayProgress();
                onPauseWithVindoOrAudio();
                final int index = playIndex;
                if (getIntent().getBooleanExtra("news_bulletin", false)) {
                    playNext(index);
                    return;
                }
                if (event != null) {
                    event.checkLearnFinish(new ElnCoursePlayerImpl.OnFinishEvent() {
                        @Override
                        public void finishEvent() {
                            playNext(index);
                        }
                    });
                }
            }

            @Override
            public void onError(int what, int extra) {
                LogUtil.e(TAG + "视频播放出错: " + what + ", " + extra);
                sendPlayProgress();
            }

            @Override
            public void onUserExit() {
                finish();
            }

            @Override
            public void onProgress(int progress) {
                if (videoView.getRealVideoView() != null && videoView.getRealVideoView().getDuration() > 0) {
                    currentPlayDuration = videoView.getRealVideoView().getDuration();
                }
                // 播放超过80%即标记为已学习
                if (progress >= 80 && event != null) {
                    event.updateLearnStatus();
                }
            }
        });

        if (getIntent().getBooleanExtra("news_bulletin", false)) {
            videoView.getDiscussView().setVisibility(View.GONE);
        }
        videoView.getDiscussView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDiscuss();
            }
        });
    }

    /**
     * Plays item index of the list: the downloaded file when there is one, else its address.
     */
    public void play(int index) {
        if (index < 0 || index >= eventList.size()) {
            return;
        }
        // 切换前暂停当前视频，保存其进度
        if (videoView.isPlaying()) {
            videoView.getRealVideoView().pause();
        }
        playIndex = index;
        videoView.setPlayIndex(index);
        event = eventList.get(index);
        setCourseId(event.entity.getCourseId());
        videoView.catValue = getCourseId();
        CatTool.onSugoEvent(tagCatCategory, "浏览", "浏览", getCourseId(), "study");

        event.noLearnTip = "您尚未学完课程的超过80%，未学完将" + "无法获得学分喔~";
        String title = !TextUtils.isEmpty(event.entity.getTitle()) ? event.entity.getTitle() : "";
        videoView.setTitle(title);
        videoView.setSeekTitle(title);

        TextView discussBtn = (TextView) videoView.getDiscussView();
        if ("dataPlayer".equals(courseType)) {
            // 不可评论时讨论按钮置灰
            discussBtn.setTextColor(event.entity.isComment() ? 0xFFFFFFFF : 0xFF888888);
        }
        if (!getIntent().getBooleanExtra("news_bulletin", false)) {
            discussBtn.setVisibility(event.entity.isHide() ? View.GONE : View.VISIBLE);
        }
        boolean noteHidden = discussBtn.getVisibility() != View.VISIBLE;
        String strUrl = "learn/pages/module_elnBf/index.html#/module_elnBf/note/add?courseId="
                + event.entity.getCourseId();
        BusinessUtil.isShowNote(this, courseType, strUrl, videoView.getmNoteBtn(), noteHidden);

        if (TextUtils.isEmpty(event.fileUrl)) {
            ElnOtherutil.showToast(this, "下载地址非法，无法播放", 800);
            return;
        }
        // 已学完才允许手势快进快退
        videoView.setSeekable(event.checkLearnStatus() == ElnCourseDetailsEntity.LearningStatus.Learned);
        event.learning();

        String videoUrl;
        File file = event.checkExsit(event.filename);
        if (file != null && file.exists()) {
            videoUrl = file.getAbsolutePath();
        } else {
            videoUrl = event.fileUrl;
        }
        videoView.refreshPlayList(index);
        videoView.playVideo(videoUrl);
    }

    /**
     * Next item when auto-play is on and there is one; otherwise the screen closes.
     */
    private void playNext(int index) {
        boolean isAutoPlay = TelleniaPreferenceManager.instance().getAutoPlaySwitch(getApplicationContext());
        index++;
        if (index < eventList.size() && isAutoPlay) {
            play(index);
        } else {
            finish();
        }
    }

    private void openDiscuss() {
        if (event == null || event.entity == null) return;
        String uri;
        if ("coursePlayer".equals(courseType)) {
            if (!"COMPLETE".equalsIgnoreCase(event.entity.getStudyStatus())) {
                ToastUtils.showToast(getApplicationContext(),
                        getResources().getString(R.string.eln_discuss_notice_fail));
                return;
            }
            uri = "course/assess?courseId=" + event.entity.getCourseId();
        } else {
            if (!event.entity.isComment()) {
                return;
            }
            uri = "datacenter/addComment?infoId=" + event.entity.getCourseId() + "&isCommentExamine=" + event.entity.isCommentExamine();
        }
        if (videoView.isPlaying()) {
            videoView.getRealVideoView().pause();
            isDiscussBtnStop = true;
        }
        Intent intent = new Intent(this, ElnCourseDiscussActivity.class);
        intent.putExtra("uri", ElnUrl.H5Path + uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CatTool.onSugoEvent(tagCatCategory, "点击", "课程讨论", getCourseId(), "study");
    }

    /**
     * The position to resume from; with fewer than 10 s left it is 0, so the item starts again
     * next time.
     */
    @Override
    protected int getCurrentPosition() {
        if (videoView == null) {
            return 0;
        }
        int position = videoView.getPlayingProgress();
        return currentPlayDuration - position >= 10 * 1000 ? position : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只恢复因打开讨论而暂停的播放
        if (videoView != null && videoView.isPause() && isDiscussBtnStop) {
            isDiscussBtnStop = false;
            videoView.startWhenPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null) {
                event.checkLearnFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!started) {
            return;
        }
        if (event != null) {
            event.saveLearnProgress(getCurrentPosition());
        }
        videoView.stopVideo();
        videoView.destroy();
        event = null;
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // 通知页面播放器已关闭
        ElnDataPlayerEvent dataPlayerEvent = new ElnDataPlayerEvent(ElnDataPlayerEvent.CLOSE_DOWN);
        dataPlayerEvent.setCourseType(courseType);
        ElnOtherutil.sendDataPlayerEventBus(dataPlayerEvent);
    }

    /**
     * Resumes on regaining the audio focus only if paused, and pauses on losing it only if playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioFocusChange(MediaPlayerEvent playerEvent) {
        if (videoView == null) return;
        if ("have_audio_focus".equals(playerEvent.getFocus())) {
            videoView.startWhenPause();
        } else if ("lose_audio_focus".equals(playerEvent.getFocus())) {
            if (videoView.isPlaying()) videoView.getRealVideoView().pause();
        }
    }

    /**
     * Changing the brightness needs the write-settings permission from Android 6.0 on; the user is
     * asked once to open the settings screen for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLightChangeFailed(LightChangeFailedEvent lightEvent) {
        if (isReuqestSetting) return;
        isReuqestSetting = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CommonDialog commonDialog = new CommonDialog(this, R.style.dialog, new DialogListener() {
                @Override
                public void okButtonClick(Dialog dialog) {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10052);
                }

                @Override
                public void cancelButtonClick(Dialog dialog) {
                    dialog.cancel();
                    isReuqestSetting = false;
                    videoView.setDefult();
                }

                @Override
                public void otherButtonClick(Dialog dialog) {
                }
            });
            commonDialog.setAlertMsg("调节亮度需要相关系统权限，是否打开设置？");
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setAlertBtnCount(true);
            commonDialog.setOkBtnText("设置");
            commonDialog.setCancelBtnText("忽略");
            commonDialog.show();
        }
    }
}
