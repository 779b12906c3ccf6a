/*
 * Plays a playlist of course audio items one at a time, with a control bar, a title and popups for
 * the playlist, help, volume and brightness. onCreate builds one ElnCoursePlayerImpl per non-null
 * playlist entry, keeping at most 20 entries. play(index) then replaces the player, resets the
 * control bar from the chosen event and starts either a local copy or the remote URL. The player's
 * status callbacks keep learnProgress, the seekbar and the time labels in step, and on completion
 * they move on through playNext. Horizontal drags seek; vertical drags change brightness on the
 * left half of the screen and volume on the right half. EventBus delivers audio-focus and
 * brightness-failure events between registration at the end of onCreate and unregistration in
 * onDestroy.
 */
package com.tellenia.eln.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.ElnPlayPopupWindowBiz;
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
import com.tellenia.eln.utils.ElnDensityUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.ElnUrl;
import com.tellenia.eln.widget.ElnAudioPlayer;
import com.tellenia.eln.widget.ElnLightnessController;
import com.m.cenarius.utils.ToastUtils;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ElnCourseAudioPlayerActivity extends ElnBasePlayActivity {

  private static final String TAG = ElnCourseAudioPlayerActivity.class.getSimpleName();
  private AudioManager mAudioManager;
  /**
   * Position of ACTION_DOWN, kept so that ACTION_UP can measure the distance of the whole gesture
   * rather than of the last move.
   */
  private int startX;
  private int startY;
  private LinearLayout backBtn;
  private ElnPlayPopupWindowBiz playPopupWindowBiz;

  private TextView noteBtn;
  private TextView discussBtn;
  private TextView audioPlaylistBtn;
  private ImageView audioPlayNextBtn;

  /**
   * Index into eventList; play() sets it, the next button advances it, and the playlist popup
   * receives it as the current item.
   */
  private int playIndex;//当前播放的集数


  /**
   * Screen size in pixels, set in initView; drag distances are divided by these to scale seek,
   * volume and brightness changes.
   */
  private float width;
  private float height;

  /**
   * 15dp converted to pixels; a move whose offset on an axis does not exceed this does not count
   * on that axis.
   */
  private int threshold;

  private RelativeLayout audioRoot;
  private TextView tvCurrent;
  private TextView tvTotal;
  private TextView textView;
  private SeekBar seekbar;
  private ImageView imagePlay;
  private ProgressBar pbLoading;
  /**
   * Overlay views shown while a horizontal drag seeks; forwardOrBack makes the overlay visible and
   * ACTION_UP hides it again.
   */
  TextView mSeekTime1;
  TextView mSeekTime2;
  TextView mSeekTitle;
  View mSeekView;
  ElnAudioPlayer player;
  private TextView titleTv;

  /**
   * One event per non-null playlist entry, in playlist order; play(index) reads its item from
   * here.
   */
  private List<ElnCoursePlayerImpl> eventList;
  /**
   * Playlist passed in the intent, trimmed to at most 20 entries in onCreate; the playlist popup
   * and the next button use its size and indices.
   */
  private List<ElnCourseDetailsEntity> courseDetailsEntities;
  /**
   * Event of the item now playing; play() sets it and onDestroy clears it.
   */
  ElnCoursePlayerImpl event;
  private String tagCatCategory = "课程播放";
  /**
   * Analytics value sent with every CatTool event; play() sets it to the current course id.
   */
  private String catValue = "";
  /**
   * Reset to 0 on stop and on completion, and passed to event.saveLearnProgress in onDestroy.
   */
  private int learnProgress = 0;//时刻保存记录学习的进度。
  /**
   * play() sets this from the event's learn status; while it is false, forwardOrBack returns 0
   * without seeking.
   */
  boolean seekAble = false;//已学完时才允许手势快进快退


  /**
   * Either the absolute path of a downloaded file or the event's fileUrl; the background task in
   * play reads it when it starts the player.
   */
  private String strVideoURL = "";//播放地址

  /**
   * Intent extra; "dataPlayer" and "coursePlayer" change how the discuss button looks and behaves.
   */
  private String courseType;

  /**
   * Set only when the discuss button paused playback, so onResume resumes that pause and no other.
   */
  private boolean isDiscussBtnStop = false;

  /**
   * Registered in onCreate for connectivity-change broadcasts and unregistered in onDestroy; it
   * shows a short toast when the network fails.
   */
  ElnNetReceiver receiver = new ElnNetReceiver() {
    @Override public void onNetworkFalied() {
      ElnOtherutil.showToast(ElnCourseAudioPlayerActivity.this, R.string.network_no, 800);
    }

  };
  private ImageView helpBtn;
  /**
   * Duration recorded on each onPlaying callback; getCurrentPosition uses it to work out the
   * remaining time.
   */
  private int currnetPlayDuration;
  private View viewHelp2;
  private View viewHelp1;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Turns off the analytics library's activity tracing for this screen.
    SugoAPI.getInstance(this).disableTraceActivity(this);
    if (savedInstanceState != null) {
      System.out.println(" CourseAudioPlayer_onCreate_onSaveInstanceState ");
    }

    setContentView(R.layout.eln_activity_audio_play);

    setISVidioOrAudio(true);

    // Listens for the connectivity-change broadcast so that receiver can report when the network
    // is lost.
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(receiver, mFilter);
    playPopupWindowBiz = new ElnPlayPopupWindowBiz(this);
    mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

    PlayListEntity playListEntity =
        getIntent().getParcelableExtra("courseDetailsEntityList");

    courseType = getIntent().getStringExtra("courseType");

    // The bulletin entry is hidden, so play() hides the discuss button, and it is marked Learned;
    // its file name is the downLoadUrl extra.
    if (playListEntity == null && getIntent().getBooleanExtra("news_bulletin", false)) {
      // webAudioPlayer 只给出地址（downLoadUrl）：按公告播放这一个地址，不带讨论
      ElnCourseDetailsEntity bulletin = new ElnCourseDetailsEntity();
      bulletin.setHide(true);
      bulletin.setLearningState(ElnCourseDetailsEntity.LearningStatus.Learned.key);
      bulletin.setFileName(getIntent().getStringExtra("downLoadUrl"));
      playListEntity = new PlayListEntity(new ArrayList<ElnCourseDetailsEntity>());
      playListEntity.getCourseDetailsEntityList().add(bulletin);
    }
    if (playListEntity == null
        || playListEntity.getCourseDetailsEntityList() == null
        || playListEntity.getCourseDetailsEntityList().size() == 0) {
      // With no playlist the activity finishes before initView, play and EventBus registration, so
      // player and event stay null; onDestroy checks them before use.
      finish();
      return;
    }
    courseDetailsEntities = playListEntity.getCourseDetailsEntityList();
    // Removes entries from the end of the list until 20 remain; with 25 entries, the last 5 are
    // dropped. This changes the same list that the playlist popup later shows.
    while (courseDetailsEntities != null && courseDetailsEntities.size() > 20) {
      courseDetailsEntities.remove(courseDetailsEntities.size()-1);
    }
    eventList = new ArrayList<>();

    for (ElnCourseDetailsEntity entity : courseDetailsEntities) {
      if (entity != null) {

        // Pauses the player while one of the event's dialogs is open and resumes it on dismiss,
        // but only if it is then paused. Inside this class, "event" means this entry, not the
        // field.
        ElnCoursePlayerImpl event = new ElnCoursePlayerImpl(this, getIntent(), entity) {
          @Override public void onDialogShow() {
            super.onDialogShow();
            if (player.isPlaying()) {
              player.pause();
            }
          }

          @Override public void onDialogDismiss() {
            super.onDialogDismiss();
            if (player.isPause()) {
              player.start();
            }
          }
        };

        eventList.add(event);
      }
    }

    // initView must run before play(0), because play writes to the views it looks up; the EventBus
    // subscription only starts after playback has been set up.
    initView();

    play(0);
    EventBus.getDefault().register(this);
  }

  /**
   * Returns the player position, or 0 when less than 10 seconds remain. For a 300000 ms track,
   * position 200000 gives 200000, and position 295000 leaves 5000 ms, so it gives 0. Before the
   * first onPlaying the duration is 0, so this is also 0.
   */
  @Override protected int getCurrentPosition() {

    int currentPosition = 0;

    if (player != null) {
      int position = player.getCurrentPosition();
      int surplusTime = currnetPlayDuration - position;
      // 剩余不足10秒时按0处理
      if (surplusTime >= 10 * 1000) {
        currentPosition = position;
      }
    }
    return currentPosition;
  }

  /**
   * Resumes only a pause made by the discuss button; pauses by the user or by audio focus stay
   * paused.
   */
  @Override protected void onResume() {
    super.onResume();
    if (player.isPause() && isDiscussBtnStop) {
      isDiscussBtnStop = false;
      player.start();
    }
  }

  /**
   * Each call discards the previous player and creates a new one, so only one player exists at a
   * time. The status listener must be attached before the start task runs, and index must be below
   * eventList.size().
   */
  private void play(final int index) {

    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }

    if (player == null) {
      player = new ElnAudioPlayer();
    }

    playIndex = index;
    //初始化播放控制条
    pbLoading.setVisibility(View.VISIBLE);
    textView.setText("正在准备..");
    imagePlay.setImageResource(R.drawable.video_icon_stop);

    seekbar.setProgress(0);
    seekbar.setSecondaryProgress(0);
    tvCurrent.setText(player.formatTime(0));
    mSeekTime1.setText(player.formatTime(0));
    tvTotal.setText(player.formatTime(0));

    event = eventList.get(index);

    // The course id goes to the base activity and becomes the analytics value, so later CatTool
    // events refer to this item.
    setCourseId(event.entity.getCourseId());

    catValue = getCourseId();
    CatTool.onSugoEvent(tagCatCategory, "浏览", "浏览", catValue, "study");

    // Tip text for an unfinished item; its 80% figure matches the progress at which onPlaying
    // calls updateLearnStatus.
    event.noLearnTip = "您尚未学完课程的超过80%，未学完将" + "无法获得学分喔~";

    mSeekTitle.setText(!TextUtils.isEmpty(event.entity.getTitle()) ? event.entity.getTitle() : "");

    titleTv.setText(!TextUtils.isEmpty(event.entity.getTitle()) ? event.entity.getTitle() : "");

    if ("dataPlayer".equals(courseType)) {
      // 不可评论时讨论按钮置灰
      if (event != null && event.entity != null && !event.entity.isComment()) {
        discussBtn.setTextColor(0xFF888888);
      } else {
        discussBtn.setTextColor(0xFFFFFFFF);
      }
    }

    // The note button is hidden whenever the discuss button is hidden; BusinessUtil then decides
    // how the note button is shown from this flag and the note URL.
    discussBtn.setVisibility(event.entity.isHide() ? View.GONE : View.VISIBLE);

    boolean noteHidden = discussBtn.getVisibility() != View.VISIBLE;

    String strUrl = "learn/pages/module_elnBf/index.html#/module_elnBf/note/add?courseId="
        + event.entity.getCourseId();

    BusinessUtil.isShowNote(this, courseType, strUrl, noteBtn, noteHidden);

    // A new listener is created on each play call, and it captures index, so completion always
    // moves on from the item this call started.
    player.setOnPlayStatusListener(new ElnAudioPlayer.OnPlayStatusListener() {
      // Delays the reset of the bar after completion; it is replaced each time the completion
      // block runs.
      CountDownTimer timer;

      // Makes the 100% block run once per item; onReady clears it.
      boolean isComplet = false;

      // Resumes from the entry for this course in tempPlayProgressList when there is one,
      // otherwise from the event's saved position. For example, a stored 120000 makes the player
      // seek to 120000 ms.
      @Override public void onReady() {
        LogUtil.d("音频的播放状态: onReady");
        isComplet = false;
        onReadyWithVindoOrAudio();

        learnProgress = event.getCurrentPosition();
        Integer progress = tempPlayProgressList.get(getCourseId());
        if (progress == null) progress = learnProgress;
        player.seekTo(progress);
      }

      // Saves progress before the labels and learnProgress are reset to zero.
      @Override public void onStop() {
        LogUtil.d(TAG + "音频的播放状态: onStop");
        sendPlayProgress();
        pbLoading.setVisibility(View.GONE);
        seekbar.setProgress(0);
        textView.setText("已停止");
        imagePlay.setImageResource(R.drawable.video_icon_start);
        tvCurrent.setText(player.formatTime(0));
        mSeekTime1.setText(player.formatTime(0));
        learnProgress = 0;
      }

      // progress is a percentage, and values above 100 are ignored. At 80 or more, the item is
      // marked learned. At 100, the finished state is shown once, and after 500 ms the bar and
      // time return to zero; since the interval is longer than the timer, only onFinish does
      // anything.
      @Override public void onPlaying(int progress) {
        LogUtil.d(TAG + "音频的播放状态: onPlaying---->>" + progress + "%");
        if (progress > 100) return;
        pbLoading.setVisibility(View.GONE);
        /** 已更新播放进度 **/
        seekbar.setProgress(progress);

        textView.setText("正在播放:" + event.entity.getTitle());
        imagePlay.setImageResource(R.drawable.video_icon_stop);

        if (progress >= 80) {
          event.updateLearnStatus();
        }
        // Kept for getCurrentPosition.
        currnetPlayDuration = player.getDuration();
        tvTotal.setText(player.formatTime(player.getDuration()));
        mSeekTime2.setText(player.formatTime(player.getDuration()));
        tvCurrent.setText(player.formatTime(player.getCurrentPosition()));
        mSeekTime1.setText(player.formatTime(player.getCurrentPosition()));
        // Updated on every callback, so onDestroy saves the latest position.
        learnProgress = player.getCurrentPosition();

        if (progress >= 100 && !isComplet) {
          isComplet = true;
          textView.setText("已完成");
          seekbar.setProgress(100);
          tvCurrent.setText(player.formatTime(player.getDuration()));
          imagePlay.setImageResource(R.drawable.video_icon_start);
          if (timer != null) timer.cancel();
          timer = new CountDownTimer(500, 1000) {

            @Override public void onTick(long millisUntilFinished) {
            }

            @Override public void onFinish() {
              seekbar.setProgress(0);
              tvCurrent.setText(player.formatTime(0));
              mSeekTime1.setText(player.formatTime(0));
            }
          }.start();
        }

        onPlayingWithVindoOrAudio();
      }

      // A bulletin goes straight to the next item. Other items wait for checkLearnFinish to call
      // back before playNext runs, and playNext uses the captured index, not playIndex.
      @Override public void onCompletion() {
        LogUtil.d(TAG + "音频的播放状态: onCompletion");

        sendPlayProgress();
        pbLoading.setVisibility(View.GONE);
        textView.setText("已完成");
        imagePlay.setImageResource(R.drawable.video_icon_start);
        learnProgress = 0;
        onPauseWithVindoOrAudio();

        if (getIntent().getBooleanExtra("news_bulletin", false)) {
          playNext(index);
          return;
        }
        if (event != null) {
          event.checkLearnFinish(new ElnCoursePlayerImpl.OnFinishEvent() {
            @Override public void finishEvent() {
              playNext(index);
            }
          });
        }
      }

      // Buffering is shown as the secondary progress of the seekbar.
      @Override public void onBuffer(int progress) {
        LogUtil.d(TAG + "音频的播放状态: onBuffer---->>" + progress + "%");
        pbLoading.setVisibility(View.GONE);
        /** 已更新缓冲进度 **/
        seekbar.setSecondaryProgress(progress);
      }

      // Progress is saved on every pause, so a pause caused by the discuss button or by audio
      // focus is recorded as well.
      @Override public void onPause() {
        LogUtil.d(TAG + "音频的播放状态: onPause");
        sendPlayProgress();
        pbLoading.setVisibility(View.GONE);
        textView.setText("已暂停");
        imagePlay.setImageResource(R.drawable.video_icon_start);

        onPauseWithVindoOrAudio();
      }
    });

    // With an empty URL, the new player and its listener stay in place but the player is never
    // started.
    if (TextUtils.isEmpty(event.fileUrl)) {
      ElnOtherutil.showToast(this, "下载地址非法，无法播放", 800);
      return;
    }

    if (event.checkLearnStatus() == ElnCourseDetailsEntity.LearningStatus.Learned) {
      seekAble = true;
    } else {
      seekAble = false;
    }
    event.learning();

    // A downloaded copy is preferred to streaming when the file exists.
    File file = event.checkExsit(event.filename);
    if (file != null && file.exists()) {
      strVideoURL = file.getAbsolutePath();
    } else {
      strVideoURL = event.fileUrl;
    }
    // Highlights the item now playing in the playlist popup.
    playPopupWindowBiz.refeshPlayList(index);
    try {
      // Starts playback through the xUtils task controller; any exception raised while handing
      // over the task is only printed.
      x.task().run(new Runnable() {
        @Override public void run() {
          player.start(strVideoURL);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves on only when auto-play is on and another item exists; otherwise the activity finishes.
   * With 3 items, index 1 becomes 2 and plays item 2, while index 2 becomes 3, which is past the
   * last index 2, so the activity finishes.
   */
  private void playNext(int index) {
    boolean isAutoPlay =
        TelleniaPreferenceManager.instance().getAutoPlaySwitch(getApplicationContext());
    index++;
    if (index <= eventList.size() - 1 && isAutoPlay) {
      play(index);
    } else {
      finish();
    }
  }

  private void initView() {
    audioRoot = (RelativeLayout) findViewById(R.id.audio_root);

    noteBtn = (TextView) findViewById(R.id.audio_note);
    discussBtn = (TextView) findViewById(R.id.audio_discuss);

    audioPlaylistBtn = (TextView) findViewById(R.id.audio_playlist_btn);
    helpBtn = (ImageView) findViewById(R.id.audio_btn_help);

    tvCurrent = (TextView) this.findViewById(R.id.audio_play_time);
    tvTotal = (TextView) this.findViewById(R.id.audio_total_time);
    imagePlay = (ImageView) this.findViewById(R.id.audio_startButton);
    textView = (TextView) this.findViewById(R.id.audio_textView);
    seekbar = (SeekBar) this.findViewById(R.id.audio_seekBar);
    // Disabled so that the bar only displays progress; seeking is done by the horizontal drag
    // gesture.
    seekbar.setEnabled(false);
    mSeekView = findViewById(R.id.audio_seekview_layout);
    titleTv = (TextView) findViewById(R.id.titleTv);
    audioPlayNextBtn = (ImageView) findViewById(R.id.audio_play_next_btn);
    mSeekTime1 = (TextView) this.findViewById(R.id.audio_seekview_time1);
    mSeekTime2 = (TextView) this.findViewById(R.id.audio_seekview_time2);
    mSeekTitle = (TextView) this.findViewById(R.id.audio_seekview_title);

    // These three values scale every drag handled by the touch listener.
    width = ElnDensityUtil.getWidthInPx(this);
    height = ElnDensityUtil.getHeightInPx(this);

    threshold = ElnDensityUtil.dip2px(this, 15.0f);
    pbLoading = (ProgressBar) this.findViewById(R.id.audio_loading);

    backBtn = (LinearLayout) this.findViewById(R.id.audio_back);

    helpBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        playPopupWindowBiz.showMoreHelpPopup(audioRoot, false);
      }
    });

    // Back runs the learn-finish check on the event; closing is left to that check.
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        event.checkLearnFinish();
      }
    });

    // A bulletin has no discuss button and no status text.
    if (getIntent().getBooleanExtra("news_bulletin", false)) {
      discussBtn.setVisibility(View.GONE);
      textView.setVisibility(View.GONE);
    }

    // For coursePlayer items, discussion opens only when the study status is COMPLETE, ignoring
    // case; otherwise a toast is shown. For other course types it opens only when comments are
    // allowed, using the datacenter URI with infoId and isCommentExamine. Playback is paused and
    // flagged, so onResume can resume it.
    discussBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (event == null || event.entity == null) return;
        String uri = "course/assess?courseId=" + event.entity.getCourseId();
        if ("coursePlayer".equals(courseType)) {
          if ("COMPLETE".equalsIgnoreCase(event.entity.getStudyStatus())) {
            uri = "course/assess?courseId=" + event.entity.getCourseId();
          } else {
            ToastUtils.showToast(getApplicationContext(),
                getResources().getString(R.string.eln_discuss_notice_fail));
            return;
          }
        } else {
          if (event.entity.isComment()) {
            uri = "datacenter/addComment?infoId=" + event.entity.getCourseId() + "&isCommentExamine=" + event.entity.isCommentExamine();
          } else {
            return;
          }
        }

        if (player.isPlaying()) {
          player.pause();
          isDiscussBtnStop = true;
        }

        uri = ElnUrl.H5Path + uri;

        if (TextUtils.isEmpty(uri)) {
          LogUtil.w("学习提醒中点击课程播放的链接为空，请注意！！！");
          return;
        }
        Intent intent = new Intent(ElnCourseAudioPlayerActivity.this, ElnCourseDiscussActivity.class);
        intent.putExtra("uri", uri);

        // The discussion screen starts in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        CatTool.onSugoEvent(tagCatCategory, "点击", "课程讨论", catValue, "study");
      }
    });

    // Taps are ignored while the loading spinner is visible, so nothing can be toggled before the
    // player is ready.
    imagePlay.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        if (pbLoading.getVisibility() == View.VISIBLE) {
          return;
        }
        if (player != null && player.isPlaying()) {
          CatTool.onSugoEvent(tagCatCategory, "点击", "暂停", catValue, "study");
          player.pause();
        } else {
          CatTool.onSugoEvent(tagCatCategory, "点击", "播放", catValue, "study");
          player.start();
        }
      }
    });

    // Choosing a row plays that row's index, and the popup receives playIndex so it can mark the
    // current item.
    audioPlaylistBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        playPopupWindowBiz.showPlayListPopopWindow(audioRoot, courseDetailsEntities,
            new AdapterView.OnItemClickListener() {
              @Override public void onItemClick(AdapterView<?> adapterView, View view, int i,
                  long l) {
                play(i);
              }
            }, playIndex);
      }
    });

    // Does nothing on the last item; otherwise it advances playIndex, and play sets it again to
    // the same value.
    audioPlayNextBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int nextIndex = playIndex + 1;
        if (nextIndex < courseDetailsEntities.size()) {
          play(++playIndex);
        }
      }
    });
  }

  /**
   * 用于销毁广播，EventBus等操作。。
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    System.out.println(" CourseAudioPlayer_onDestroy ");
    // Saves progress before stopping the player; both are skipped when play() never ran.
    if (event != null) event.saveLearnProgress(learnProgress);
    if (player != null) player.stop();
    event = null;
    // Stops the receiver and the EventBus subscription that onCreate set up.
    unregisterReceiver(receiver);
    EventBus.getDefault().unregister(this);
    // Broadcasts a close-down event that carries courseType.
    ElnDataPlayerEvent dataPlayerEvent = new ElnDataPlayerEvent(ElnDataPlayerEvent.CLOSE_DOWN);
    dataPlayerEvent.setCourseType(courseType);
    ElnOtherutil.sendDataPlayerEventBus(dataPlayerEvent);
  }

  /**
   * If seeking throws, the bar is reset to the stopped state instead of the error being passed on.
   */
  private void seekTo(int seekValue) {
    try {
      player.seekTo(seekValue);
    } catch (Exception e) {
      e.printStackTrace();
      pbLoading.setVisibility(View.GONE);
      seekbar.setProgress(0);
      textView.setText("已停止");
      imagePlay.setImageResource(R.drawable.video_icon_start);
      tvCurrent.setText(player.formatTime(0));
      mSeekTime1.setText(player.formatTime(0));
    }
  }

  /**
   * 快进或者快退跳转到指定的播放位置
   *
   * @param move 本次滑动距离
   * @param isForward true为快进,false为快退
   */
  private int forwardOrBack(float move, boolean isForward) {
    // Only seeks while the player is playing. The offset is the drag as a fraction of screen width
    // times the duration: with width 1080, a 54 px drag and a 600000 ms track, 54/1080 = 0.05, so
    // 30000 ms. The result is clamped to the range 0 to the duration, and the seekbar shows
    // seekValue*100/duration percent.
    int value = 0;
    if (!seekAble) {
      return value;
    }
    if (player.isPlaying()) {
      mSeekView.setVisibility(View.VISIBLE);
      int seekValue = player.getCurrentPosition();
      if (isForward) {
        seekValue = Math.min(seekValue + (int) ((move / width) * player.getDuration()),
            player.getDuration());
      } else {
        seekValue = seekValue - (int) ((move / width) * player.getDuration());
        if (seekValue < 0) {
          seekValue = 0;
        }
        seekValue = Math.max(seekValue, 0);
      }
      //设置已播放时间
      seekTo(seekValue);
      seekbar.setProgress(seekValue * 100 / player.getDuration());
      tvCurrent.setText(player.formatTime(seekValue));
      mSeekTime1.setText(player.formatTime(seekValue));
      value = seekValue;
    }

    return value;
  }

  /**
   * 改变音量
   *
   * @param move 本次滑动距离
   * @param isUp true为增大,false为减小
   */
  private void volume(float move, boolean isUp) {
    // The drag as a fraction of screen height, times twice the maximum volume, gives the change,
    // with a minimum of 1. With height 1920, a 96 px drag and a maximum of 15, 96/1920*15*2 = 1.5,
    // which rounds down to 1. The result stays between 0 and the maximum.
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (isUp) {
      currentVolume = Math.min(currentVolume + Math.max(1, (int) ((move / height) * maxVolume * 2)), maxVolume);
    } else {
      currentVolume = currentVolume - Math.max(1, (int) ((move / height) * maxVolume * 2));
      if (currentVolume < 0) {
        currentVolume = 0;
      }
      currentVolume = Math.max(currentVolume, 0);
    }
    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    playPopupWindowBiz.showVolumePopup(audioRoot, currentVolume);
    // Restarting the timer keeps the popup open until 1 second after the last change.
    volumnCountDownTimer.cancel();
    volumnCountDownTimer.start();
  }

  /**
   * Closes the volume popup when it runs out; volume() restarts it on each change.
   */
  CountDownTimer volumnCountDownTimer = new CountDownTimer(1000, 1000) {
    @Override public void onTick(long l) {

    }

    @Override public void onFinish() {
      playPopupWindowBiz.closeVolumePopup();
    }
  };

  /**
   * Closes the brightness popup and records the brightness event 1 second after the last change;
   * light() restarts it on each change.
   */
  CountDownTimer lightSeekCountDown = new CountDownTimer(1000, 1000) {
    @Override public void onTick(long l) {

    }

    @Override public void onFinish() {
      CatTool.onEvent(tagCatCategory, "点击", "亮度", catValue, null);
      playPopupWindowBiz.closeBrightPopup();
    }
  };

  /**
   * 改变亮度
   *
   * @param move 本次滑动距离
   * @param isUp true为增大,false为减小
   */
  private int orginalLight;

  private void light(float move, boolean isUp) {
    // Uses the system brightness setting until this screen has set a brightness itself, and the
    // stored value after that. The change is the drag as a fraction of height times 510: with
    // height 1920, a 96 px drag gives 25.5, which rounds down to 25. The result stays between 0
    // and 255.
    int current = isTurnLight ? orginalLight : Settings.System.getInt(getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS, orginalLight);
    if (isUp) {
      current = Math.min(current + (int) ((move / height) * 255 * 2), 255);
    } else {
      current = current - (int) ((move / height) * 255 * 2);
      if (current < 0) {
        current = 0;
      }
      current = Math.max(current, 0);
    }
    if (current >= 0 && current <= 255) {
      isTurnLight = true;
      System.out.println("transformatLight " + current);
      ElnLightnessController.setLightness(this, current);
      orginalLight = current;
      playPopupWindowBiz.showBrightPopup(audioRoot, current);
      lightSeekCountDown.cancel();
      lightSeekCountDown.start();
    }
  }

  /**
   * Back runs the same learn-finish check as the back button and does not call super.onKeyDown.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (this.event != null) {
          this.event.checkLearnFinish();
        }
        return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Anchor of the last move that was acted on, so each ACTION_MOVE measures the change since then.
   */
  private float mLastMotionX;
  private float mLastMotionY;
  /**
   * Set when a horizontal drag seeks, so that ACTION_UP records one analytics event for the drag.
   */
  boolean isMovePlayer = false;

  /**
   * Every touch on the activity goes through mTouchListener, with the root layout as the view.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.audio_root);
    return mTouchListener.onTouch(relativeLayout, event);

  }

  private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
    @Override public boolean onTouch(View view, MotionEvent event) {

      float x = event.getX();
      float y = event.getY();

      System.out.println(" x = " + x + "  y = " + y);

      boolean finish = false;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          mLastMotionX = x;
          mLastMotionY = y;
          startX = (int) x;
          startY = (int) y;
          break;
        case MotionEvent.ACTION_MOVE:
          // When both offsets exceed threshold, the larger wins, and a tie counts as horizontal.
          // When only one exceeds it, that axis is used. Otherwise the move is ignored and the
          // anchor is kept, so small moves add up. With a 30 px threshold, offsets (20, 40) change
          // volume or brightness and (40, 40) seeks. An offset exactly equal to the threshold is
          // treated as not exceeding it.
          float offsetX = x - mLastMotionX;
          float offsetY = y - mLastMotionY;

          float absOffsetX = Math.abs(offsetX);
          float absOffsetY = Math.abs(offsetY);
          int type = 0;//控制标识 0快进快退  1音量亮度

          if ((absOffsetX > threshold) && (absOffsetY > threshold)) {
            if (absOffsetX < absOffsetY) {
              type = 1;
            } else {
              type = 0;
            }
          } else if (absOffsetX < threshold && absOffsetY > threshold) {
            type = 1;
          } else if (absOffsetX > threshold && absOffsetY < threshold) {
            type = 0;
          } else {
            return true;
          }
          if (type == 0)  //快进快退
          {

            if (offsetX > 0) {
              forwardOrBack(absOffsetX, true);
            } else if (offsetX < 0) {
              forwardOrBack(absOffsetX, false);
            }
            isMovePlayer = true;
          } else  //音量亮度
          {
            //左侧改变亮度
            if (x < width / 2) {
              if (offsetY > 0) {
                light(absOffsetY, false);
              } else if (offsetY < 0) {
                light(absOffsetY, true);
              }
            }
            //右侧改变声音
            else {
              if (offsetY > 0) {
                volume(absOffsetY, false);
              } else if (offsetY < 0) {
                volume(absOffsetY, true);
              }
            }
          }
          mLastMotionX = x;
          mLastMotionY = y;
          break;
        case MotionEvent.ACTION_UP:
          mSeekView.setVisibility(View.GONE);

          float moveX = Math.abs(x - startX);
          float moveY = Math.abs(y - startY);
          if (moveX <= threshold || moveY <= threshold) {
            finish = true;
          }
          // Records one seek event per drag that changed position, then clears the flag for the
          // next gesture.
          if (isMovePlayer) {
            CatTool.onSugoEvent(tagCatCategory, "点击", "进度条", catValue, "study");
            isMovePlayer = false;
          }
          // Clears the anchors so the next ACTION_DOWN starts fresh.
          mLastMotionX = 0;
          mLastMotionY = 0;
          startX = 0;
      }
      return true;
    }
  };

  /**
   * Resumes on regaining audio focus only if paused, and pauses on losing it only if playing;
   * before a player exists, events are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void
  onAudioFocusChange(MediaPlayerEvent playerEvent) {

    if (null == player) return;
    if ("have_audio_focus".equals(playerEvent.getFocus())) {
      if (player.isPause()) player.start();
    } else if ("lose_audio_focus".equals(playerEvent.getFocus())) {
      if (player.isPlaying()) player.pause();
    }
  }

  /**
   * True once light() has applied a brightness; setDefult clears it so the next drag reads the
   * system setting again.
   */
  private boolean isTurnLight;

  /**
   * isReuqestSetting lets only one permission dialog be shown at a time. On Android M and later,
   * OK opens this package's write-settings screen with request code 10052, and Ignore clears the
   * flag and isTurnLight. Below M, only the flag is set.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void
  onLightChangeFailed(LightChangeFailedEvent event) {
    if (isReuqestSetting) return;
    isReuqestSetting = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      CommonDialog
          commonDialog = new CommonDialog(ElnCourseAudioPlayerActivity.this, R.style.dialog,
          new DialogListener() {
            @Override public void okButtonClick(Dialog dialog) {
              dialog.cancel();
              Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                  Uri.parse("package:" + getPackageName()));
              startActivityForResult(intent, 10052);
            }

            @Override public void cancelButtonClick(Dialog dialog) {
              dialog.cancel();
              isReuqestSetting = false;
              setDefult();
            }

            @Override public void otherButtonClick(Dialog dialog) {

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
  boolean isReuqestSetting = false;

  public void setDefult(){
    isTurnLight = false;
  }
}
