/*
 * Wraps a full-screen video view with top and bottom control bars, a seek bar, a loading spinner
 * and touch gestures, and keeps them in step with playback. playVideo installs the prepared,
 * completion and error listeners, then queues handler messages 3 (show loading) and 4 (set the
 * path and start). Once the player is prepared, a one-thread scheduled executor sends message 1
 * every second so the handler can refresh the time text and seek bar on the main thread. Vertical
 * swipes change brightness (left half) or volume (right half), while horizontal swipes build a
 * pending seek position that is applied on release. State callbacks from the inner view update the
 * controls and are forwarded to an optional external PlayPauseListener.
 */
package com.tellenia.eln.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.ElnPlayPopupWindowBiz;
import com.tellenia.bupm.common.PauseSoundUtils;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.dialog.CommonDialog;
import com.tellenia.bupm.interfaces.listener.DialogListener;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.utils.ElnDensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

/**
 * 
 * 类描述：自定义视频播放控件
 * 
 */
public class ElnMyVideoView extends RelativeLayout implements
		android.view.View.OnClickListener {
	

	/**
	 * Delay in milliseconds before hideRunnable toggles the control bars.
	 */
	private static final int HIDE_TIME = 5000;
	private ElnFullScreenVideoView mVideo;// 视频播放控件
	private OnBackClickListener onBackClickListener;

	/**
	 * Set by autoRetry on the first error and never cleared here, so only the first player error
	 * for this view is retried without asking the user.
	 */
	private boolean hasHandedFlowCutError = false; // 是否已经处理过一次断流错误

	private LinearLayout layout_back;// 后退按钮
	private ImageView videoPlayNextBtn; // 下一课按钮
	private TextView mNoteBtn;// 笔记
	private TextView mDiscussBtn; // 讨论

	private ImageView mHelpBtn; // 帮助
	private TextView mPlayTime;// 播放时间
	private TextView mDurationTime;// 总时间
	private ImageView mPlay;// 播放按钮
	private SeekBar mSeekBar;// 进度条

	private View mTopView;// 上方的按钮布局
	private View mBottomView;

	private ProgressBar progressBar;
	private ImageView btn_centre;// 播放开始按钮

	/**
	 * Created in onPrepared. It is shut down and nulled at the start of each playVideo, one second
	 * after completion, and in destroy, so only one ticker runs at a time.
	 */
	private ScheduledExecutorService scheduleTimer; // mVideo当前位置定时器
	private AudioManager mAudioManager;// 音量调节
	
	private RelativeLayout video_videolayout;
	public ImageView rootView;

    /**
     * Records playingProgress, in milliseconds, at the moment of an error.
     */
    private int playTime;// 播放时长;
    private TextView playTitle ;
    private AdapterView.OnItemClickListener playListItemClickListener;
    /**
     * Optional external receiver of forwarded playback events; every forward checks it for null
     * first.
     */
    ElnFullScreenVideoView.PlayPauseListener listener;
	private List<ElnCourseDetailsEntity> playEntityList;
    /**
     * Index into playEntityList; the next button increments it and the playlist popup receives it.
     */
    private int playIndex; //选集索引

    
	public String tagCatCategory;

	/**
	 * This flag and the next make the progress and volume analytics events fire at most once per
	 * view instance.
	 */
	private boolean hasEventProgress=false;//视频播放进度点击事件是否已统计
	private boolean hasEventAudio=false;//音量点击事件是否已统计
	/**
	 * Position in milliseconds, written by handler message 1 and reset to 0 one second after
	 * completion.
	 */
	private int playingProgress=0;//当前播放进度
	
	public String catValue;
	
	public String courseType;

	/**
	 * Set once a gesture changes brightness; onPause then reapplies orginalLight, which light()
	 * overwrites with each new value.
	 */
	private boolean isTurnLight = false;//是否屏幕亮度调整了
	/**
	 * True only after the inner view reports onPause. Play, stop, completion and error all clear
	 * it, so the play button resumes instead of restarting.
	 */
	private boolean isPause;//是否为暂停状态
	
	/**
	 * Gates every gesture seek; forwardOrBack returns 0 and the forward and backward helpers do
	 * nothing while it is false.
	 */
	boolean seekable;

	private ElnPlayPopupWindowBiz showElnPlayPopupBiz;
	
	public ElnMyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.eln_layout_video, this);
		// The context must be an Activity: this cast and the brightness read below throw
		// otherwise.
		showElnPlayPopupBiz = new ElnPlayPopupWindowBiz((Activity)getContext());
		// eln_layout_video.xml
		mSeekView = findViewById(R.id.video_seekview_layout);// 快进快退view
		mSeekTime1 = (TextView) findViewById(R.id.video_seekview_time1);
		mSeekTime2 = (TextView) findViewById(R.id.video_seekview_time2);
		mSeekTitle = (TextView) findViewById(R.id.video_seekview_title);

		video_videolayout = (RelativeLayout) findViewById(R.id.video_videolayout);

		mVideo = (ElnFullScreenVideoView) findViewById(R.id.video_videoview);
		layout_back = (LinearLayout) findViewById(R.id.video_back);
		videoPlayNextBtn =(ImageView) findViewById(R.id.video_play_next_btn);
		videoPlayNextBtn.setOnClickListener(this);
		mNoteBtn = (TextView) findViewById(R.id.video_btn_note);
		mDiscussBtn = (TextView) findViewById(R.id.video_btn_discuss);
		mHelpBtn = (ImageView) findViewById(R.id.video_more_btn);

		mPlayTime = (TextView) findViewById(R.id.video_play_time);
		mDurationTime = (TextView) findViewById(R.id.video_total_time);
		mPlay = (ImageView) findViewById(R.id.video_play_btn);

		mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);

		mTopView = findViewById(R.id.video_top_layout);
		mBottomView = findViewById(R.id.video_bottom_layout);

		progressBar = (ProgressBar) findViewById(R.id.video_progressbar);
		btn_centre = (ImageView) findViewById(R.id.video_btn_centerplay);
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		rootView = (ImageView) findViewById(R.id.video_rootview);
		playTitle = (TextView) findViewById(R.id.playTitle);

		this.findViewById(R.id.video_playlist_btn).setOnClickListener(this);

		// The seek overlay stays hidden until a horizontal drag happens while the video is
		// playing.
		mSeekView.setVisibility(View.GONE);

		layout_back.setOnClickListener(this);

		// Screen size in pixels scales gesture distances into time, volume and brightness;
		// onConfigurationChanged reassigns both values.
		width = ElnDensityUtil.getWidthInPx(context);
		height = ElnDensityUtil.getHeightInPx(context);
		// Minimum movement, 15dp, before a move counts as a gesture or a touch counts as a drag
		// instead of a tap.
		threshold = ElnDensityUtil.dip2px(context, 15);
		
		// Starting brightness; light() adds its deltas to this value.
		orginalLight = ElnLightnessController.getLightness((Activity) context);
		mPlay.setOnClickListener(this);
		mHelpBtn.setOnClickListener(this);
		btn_centre.setOnClickListener(this);

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

		mVideo.setPlayPauseListener(new ElnFullScreenVideoView.PlayPauseListener() {

            @Override
            public void onStop() {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onStop posts its view updates with runOnUiThread before forwarding, so
                        // they run on the main thread.
                        rootView.setVisibility(View.VISIBLE);
                        mVideo.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        mPlay.setImageResource(R.drawable.video_icon_start);
                        btn_centre.setVisibility(View.VISIBLE);
                        isPause = false;
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                });
            }

            @Override
			public void onPlay() {
				isPause = false;
				rootView.setVisibility(View.GONE);
				mVideo.setVisibility(View.VISIBLE);
				btn_centre.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				mPlay.setImageResource(R.drawable.video_icon_stop);
				if (listener != null) {
					listener.onPlay();
				}
			}

			@Override
			public void onPause() {
				isPause = true;
				rootView.setVisibility(View.GONE);
				mVideo.setVisibility(View.VISIBLE);
				btn_centre.setVisibility(View.VISIBLE);
				mPlay.setImageResource(R.drawable.video_icon_start);
				if (listener != null) {
					listener.onPause();
				}
			}

			// Progress callbacks show the start icon and the centre button before forwarding the
			// value.
			@Override
			public void onProgress(int time) {
				progressBar.setVisibility(View.GONE);
				mPlay.setImageResource(R.drawable.video_icon_start);
				btn_centre.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onProgress(time);
				}
			}

			@Override
			public void onError(int errorCode, int errorType) {
				if (listener != null) {
					listener.onError(errorCode, errorType);
				}
			}

			@Override
			public void onReady() {
				if (listener != null) {
					listener.onReady();
				}
			}

			// Completion here only resets the views; the external listener's onComplete comes from
			// the completion listener set in playVideo, one second later.
			@Override
			public void onComplete() {
				rootView.setVisibility(View.VISIBLE);
				mVideo.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				mPlay.setImageResource(R.drawable.video_icon_start);
				btn_centre.setVisibility(View.VISIBLE);
				isPause = false;
			}

			@Override
			public void onUserExit() {
				
			}
		});

		rootView.setVisibility(View.VISIBLE);
	}

	/** 定义一个定时更新视频播放时间的handler */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 refreshes time and progress, 2 toggles the bars, 3 shows loading, 4
			// starts the URL carried in msg.obj.
			switch (msg.what) {
			case 1:
				// No video, or a position of 0 or less, shows 00:00 and an empty bar.
				if (mVideo == null || mVideo.getCurrentPosition() <= 0) {
					mPlayTime.setText("00:00");
					mSeekTime1.setText("00:00");
					mSeekBar.setProgress(0);
				} else {
					mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
					mSeekTime1.setText(formatTime(mVideo.getCurrentPosition()));
					int durationTime = mVideo.getDuration();// 毫秒数
					int progress = 0;
					if (durationTime > 0) {
						// Percent of the duration, for example 30000 ms of 120000 ms gives 25; a
						// non-positive duration leaves it at 0.
						progress = mVideo.getCurrentPosition() * 100
								/ durationTime;
					}
					playingProgress=mVideo.getCurrentPosition();
					mSeekBar.setProgress(progress);
					// Within the last 100 ms the display resets to zero, so a finished video shows
					// 00:00 rather than its end time.
					if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
						mPlayTime.setText("00:00");
						mSeekTime1.setText("00:00");
						mSeekBar.setProgress(0);
					}
				}
				break;
			case 2:
				showOrHide();
				break;
			case 3:
				btn_centre.setVisibility(View.GONE);
				mPlay.setImageResource(R.drawable.video_icon_stop);
				showProgressDialog();
				break;
			case 4:
				// Any playing stream is stopped before the new path is set, so the same view can
				// switch URLs.
				rootView.setVisibility(View.VISIBLE);
				if(mVideo.isPlaying()){
					mVideo.stopPlayback();
				}
				mVideo.setVideoPath((String) msg.obj);
				mVideo.requestFocus();
				mVideo.start();
				break;
			}
		}
	};
	/**
	 * showOrHide toggles, so this hides visible bars but would show hidden ones; callers remove
	 * pending copies before posting a new one.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	/** 控制条控件滚动条拖动监听器 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Dragging pauses auto-hide, and releasing restarts the full 5-second countdown.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Forwards the 0 to 100 bar value, not milliseconds, whatever the value of fromUser.
			// This includes the handler's own setProgress calls. Dragging does not seek the video
			// here.
			if (listener != null) {
				listener.onProgress(progress);
			}
		}
	};

	/**
	 * Cleared on release when the total displacement exceeds threshold, and set back to true at
	 * the end of every release.
	 */
	private boolean isClick = true;
	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (playTitle != null)
			playTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	private float mLastMotionX;
	private float mLastMotionY;
	private int startX;
	private int startY;

	/**
	 * Pending seek target in milliseconds; it starts from the position at touch-down and each
	 * horizontal move adjusts it through forwardOrBack.
	 */
	private int current = 0;

	/**
	 * Horizontal delta of the latest move; any move, even one below threshold, makes it nonzero.
	 */
	private float deltaX_Up = 0;

	private float width;
	private float height;

	/**
	 * True while the gesture is vertical (brightness or volume), which stops release from seeking.
	 */
	private boolean isAdjustAudio = false;

	private int threshold;

	/**
	 * Attached to video_videolayout only inside playVideo, so gestures do nothing before the first
	 * play.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			final float x = event.getX();
			float y = event.getY();

			System.out.println(" x = " + x + "  y = " + y);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				isAdjustAudio = false;
				current = mVideo.getCurrentPosition();
				mLastMotionX = event.getX();
				mLastMotionY = event.getY();

				startX = (int) x;
				startY = (int) y;

				break;
			case MotionEvent.ACTION_UP:

				if (!isAdjustAudio) {
					// Seeks only after a move, with a pending target above 3000 ms, while
					// seekable. Targets above 5000 ms land 5 s earlier: a pending 65000 seeks to
					// 60000, 4000 seeks to 4000, and 2500 does not seek.
					if (deltaX_Up != 0 && Math.abs(current) > 3000 && seekable) {
						mVideo.seekTo(current > 5000 ? current - 5000
								: current);
					}
					current = 0;
					deltaX_Up = 0;
					if (!hasEventProgress) {
						hasEventProgress=true;
						CatTool.onSugoEvent(tagCatCategory,"点击", "进度",
								catValue, "study");
					}
				}
				mSeekView.setVisibility(View.GONE);
				float deltaX = x - startX;
				float deltaY = y - startY;
				// Tap or drag is decided by total displacement from the down point, not by the
				// per-move deltas; only a tap toggles the bars.
				if (Math.abs(deltaX) > threshold
						|| Math.abs(deltaY) > threshold) {
					isClick = false;
				}

				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				
				if (isClick) {
					showOrHide();
				}

				isClick = true;
				break;
			case MotionEvent.ACTION_MOVE:

				// The last-motion point changes only after a handled move. Sub-threshold moves
				// return early, so movement accumulates until one axis passes threshold; for
				// example, 15dp is 45 px at density 3.
				deltaX = x - mLastMotionX;
				deltaY = y - mLastMotionY;
				deltaX_Up = deltaX;

				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				

				// The dominant axis wins when both exceed threshold. A delta exactly equal to
				// threshold matches none of the later branches, so the move is ignored.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						isAdjustAudio = true;
					} else {
						isAdjustAudio = false;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isAdjustAudio = true;
				} else if (absDeltaX > threshold && absDeltaY < threshold) {
					isAdjustAudio = false;
				} else {
					return true;
				}

				if (isAdjustAudio) {
					// Screen y grows downward, so an upward swipe (deltaY < 0) increases
					// brightness or volume.
					if (x < width / 2) { //调整亮度
						if (deltaY > 0) {
							light(absDeltaY, false);
						} else if (deltaY < 0) {
							light(absDeltaY, true);
						}
					} else { //调整声音
						if (deltaY > 0) {
							volumeControl(absDeltaY, false);
						} else if (deltaY < 0) {
							volumeControl(absDeltaY, true);
						}
					}

				} else { //调整播放进度
					if (deltaX > 0) {
						current = forwardOrBack(absDeltaX, true, current);
					} else if (deltaX < 0) {
						current = forwardOrBack(absDeltaX, false, current);
					}
				}

				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			return true;
		}
	};

	/**
	 * 视频播放加和后退辅助函数，调整其位置
	 * 
	 * @param delta
	 *            进度条移动距离
	 * @param isForward
	 *            是否前进
	 * @param current
	 *            当前时间
	 * @return 调整之后的时间
	 */
	private int forwardOrBack(float delta, boolean isForward, int current) {
		// Returning 0 also overwrites the caller's current, so a non-seekable drag ends with a
		// target of 0, which release never seeks to.
		if (!seekable) {
			return 0;
		}
		if (mVideo.isPlaying()) {
			mSeekView.setVisibility(View.VISIBLE);
		}
		if (isForward) {
			// One full screen width equals the whole duration: with width 1920, duration 600000 ms
			// and delta 96, the shift is 30000 ms, capped at the duration.
			current = Math.min(
					current + (int) (delta / width * mVideo.getDuration()),
					mVideo.getDuration());
		} else {
			current = current
					- (int) (delta / width * mVideo.getDuration()) < 0 ? 0
					: current - (int) (delta / width * mVideo.getDuration());
			current = Math.max(current, 0);
		}

		// Needs a positive duration, because integer division by a zero duration throws
		// ArithmeticException.
		mSeekBar.setProgress(current * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(current));
		mSeekTime1.setText(formatTime(current));
		
		return current;
	}

	/**
	 * Unlike forwardOrBack, this seeks the player immediately from its live position instead of
	 * building a pending target.
	 */
	private void forward(float delta) {
		if (!seekable) {
			return;
		}
		if (mVideo.isPlaying()) {
			mSeekView.setVisibility(View.VISIBLE);
		}
		int current = mVideo.getCurrentPosition();
		current = current + (int) (delta / width * mVideo.getDuration());
		mVideo.seekTo(current);
		mSeekBar.setProgress(current * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(current));
		mSeekTime1.setText(formatTime(current));
	}

	/**
	 * Same scaling as forward, but it never shows the seek overlay.
	 */
	private void backward(float delta) {
		if (!seekable) {
			return;
		}
		int current = mVideo.getCurrentPosition();
		current = current - (int) (delta / width * mVideo.getDuration());
		mVideo.seekTo(current);
		mSeekBar.setProgress(current * 100 / mVideo.getDuration());
		mPlayTime.setText(formatTime(current));
		mSeekTime1.setText(formatTime(current));
	}

	/**
	 * 视频播放音量调整辅助函数，调整其位置
	 * 
	 * @param delta
	 *            进度条移动距离
	 * @param isAdd
	 *            是否添加
	 */
	private void volumeControl(float delta, boolean isAdd) {

		// Two screen heights of swipe map to the full volume range. For example, 96 px on a 1920
		// px height with a maximum of 15 gives 1.5, which truncates to a step of 1. Very short
		// moves still change the volume by 1.
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (isAdd)
			current = Math.min(
					current + Math.max(1, (int) (delta / height * streamMaxVolume * 2)),
					streamMaxVolume);
		else
			current = Math.max(
					current - Math.max(1, (int) (delta / height * streamMaxVolume * 2)), 0);
		// Flag 0 suppresses the system volume UI; the custom popup shows the level instead.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				current, 0);
		showElnPlayPopupBiz.showVolumePopup(video_videolayout, current);
		// Restarting the one-second timer keeps the popup open until one second after the last
		// change.
		volumnCountDownTimer.cancel();
		volumnCountDownTimer.start();
	}

	CountDownTimer volumnCountDownTimer = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			showElnPlayPopupBiz.closeVolumePopup();
			if (!hasEventAudio) {
				hasEventAudio=true;
				CatTool.onSugoEvent(tagCatCategory, "点击", "音量",
						catValue, "study");
			}
		}

	};

	private int orginalLight;

	/**
	 * 视频播放屏幕亮度调整辅助函数，调整其位置
	 * 
	 * @param delta
	 *            进度条移动距离
	 * @param isAdd
	 *            是否添加
	 */
	private void light(float delta, boolean isAdd) {
		// Starts from the last applied value, so successive moves accumulate. Two screen heights
		// span 0 to 255: with height 1920 and delta 96, the change is (int) 25.5 = 25.
		int current = orginalLight;
		if (isAdd)
			current = Math.min(
					current + (int) (delta / height * 255f * 2), 255);
		else
			current = Math.max(
					current - (int) (delta / height * 255f * 2), 0);

		if (current >= 0 && current <= 255) {
			isTurnLight = true;
			System.out.println("transformatLight " + current);
			ElnLightnessController.setLightness((Activity) getContext(),current);
			orginalLight = current;
			showElnPlayPopupBiz.showBrightPopup(video_videolayout, current);
			
			lightSeekCountDown.cancel();
			lightSeekCountDown.start();
		}
	}

	/**
	 * Closes the brightness popup one second after the last change; unlike the volume timer, it
	 * logs on every finish with no once-only flag.
	 */
	CountDownTimer lightSeekCountDown = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			CatTool.onEvent(tagCatCategory, "点击", "亮度",catValue, null);
			showElnPlayPopupBiz.closeBrightPopup();
		}

	};
	
	public void setPlayListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.playListItemClickListener = listener;
	}

    public void setPlayIndex(int i) {
        this.playIndex = i;
    }

	public void refreshPlayList(int playPosition) {
		if(showElnPlayPopupBiz != null){
			showElnPlayPopupBiz.refeshPlayList(playPosition);
		}
	}
    public int getPlayIndex() {
        return this.playIndex;
    }

    public void setPlayEntityList(List<ElnCourseDetailsEntity> list){
        this.playEntityList = list;
    }

	/**
	 * Resumes the sound paused in playVideo and stops the ticker. It nulls the handler, audio
	 * manager and video view, so nothing that touches them may be called afterwards.
	 */
	public void destroy() {
		PauseSoundUtils.resumeSound(getContext());
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		
		if (scheduleTimer != null && !scheduleTimer.isShutdown()) {
			scheduleTimer.shutdownNow();
		}
		scheduleTimer = null;
        mHandler =null;
		
		mAudioManager.unloadSoundEffects();
		mAudioManager = null;
		
		mVideo = null;
	}
	
	
	public int getPlayingProgress() {
		return playingProgress;
	}
	
	/**
	 * Notifies the listener even when nothing is playing.
	 */
	public void stopVideo(){
		if(listener!=null){
			listener.onStop();
		}
		if(mVideo.isPlaying()){
			mVideo.stopPlayback();
		}
	}

	/**
	 * 暂停后继续播放
	 */
	public void restart(){
		if(!mVideo.isPlaying()){
			mVideo.start();
		}
	}
	
	/**
	 * Resumes only after an inner pause callback; it does nothing after stop, completion or error.
	 */
	public void startWhenPause(){
		if(isPause()){
			mVideo.start();
		}
	}
	
	/**
	 * Replays playerUrl, set by setPlayerUrl or by the previous playVideo call.
	 */
	public void playVideo() {
		playVideo(playerUrl);
	}

	/**
	 * 视频播放
	 */
	public void playVideo(final String videoUrl) {
		// Stops the old ticker before onPrepared creates a new one, so two tickers never run
		// together.
		if (scheduleTimer != null && !scheduleTimer.isShutdown()) {
			scheduleTimer.shutdownNow();
		}
		scheduleTimer = null;

		playerUrl = videoUrl;
		
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// A new flag exists for each playVideo call; once buffering reports 100, the secondary
			// progress stops updating.
			private boolean isGreaterThan100 = false;
			
		@Override
		public void onPrepared(MediaPlayer mp) {
			dismissProgressDialog();
			
			mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					if (null != mp) {
						// Pausing and then starting after every seek leaves the player running
						// when the seek completes.
						mp.pause();
						mp.start();
					}
				}
			});
			
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					System.out.println("BufferingUpdateListener :" + percent);
					if (!isGreaterThan100) {
						mSeekBar.setSecondaryProgress(percent);	
					}
					if (!isGreaterThan100&&percent==100) {
						isGreaterThan100=true;
					}
				}
			});

			rootView.setVisibility(View.GONE);
			mVideo.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onReady();
			}
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
			mDurationTime.setText(formatTime(mVideo.getDuration()));
			mSeekTime2.setText(formatTime(mVideo.getDuration()));

			// The single daemon thread only posts message 1, with no initial delay and a 1000 ms
			// period; all view updates happen in the handler on the main thread.
			scheduleTimer = new ScheduledThreadPoolExecutor(
					1,
					new BasicThreadFactory.Builder()
							.namingPattern("ElnMyVideoView-schedule-pool-%d")
							.daemon(true).build());
			scheduleTimer.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// 发送消息
					if (mHandler != null) 
						mHandler.sendEmptyMessage(1);
				}
			}, 0, 1000, TimeUnit.MILLISECONDS);
		}
	});

		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// 在播放完毕被回调
			@Override
			public void onCompletion(MediaPlayer mp) {

				mPlay.setImageResource(R.drawable.video_icon_start);
				// The reset waits one second after completion, and the ticker keeps running until
				// then.
				new CountDownTimer(1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {}
					
					@Override
					public void onFinish() {
						if (scheduleTimer != null && !scheduleTimer.isShutdown()) {
							scheduleTimer.shutdownNow();
						}	
						scheduleTimer = null;
						mPlayTime.setText("00:00");
						mSeekBar.setProgress(0);
						if (mHandler!= null) {
							mHandler.removeMessages(0);
							mHandler.removeCallbacksAndMessages("");
						}
						btn_centre.setVisibility(View.VISIBLE);
						playingProgress=0;
						if (listener != null) {
							listener.onComplete();
						}
					}}.start();
			}
		});

		video_videolayout.setOnTouchListener(mTouchListener);

		// The first error retries silently through autoRetry, and later errors show the retry
		// dialog. Returning true stops MediaPlayer from also calling the completion listener.
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				if (autoRetry(player, arg1, arg2, videoUrl)) {
					return true;
				}
				
				if (listener != null) {
					listener.onError(arg1, arg2);
				}
				
				rootView.setVisibility(View.VISIBLE);
				mVideo.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				mPlay.setImageResource(R.drawable.video_icon_start);
				btn_centre.setVisibility(View.VISIBLE);
				isPause = false;
				
				// Saves the last known position in milliseconds as the error occurs.
				playTime=playingProgress;
				
				showRetryDialog(player, arg1, arg2, videoUrl);

				return true;
			}
		});
		// Both messages are queued on the main thread in order, so the spinner appears before
		// message 4 sets the path and starts.
		mHandler.sendEmptyMessage(3);
		// Pauses other audio while the video plays; destroy resumes it.
		PauseSoundUtils.pauseSound(getContext());
		Message msg = new Message();
		msg.what = 4;
		msg.obj = videoUrl;
		mHandler.sendMessage(msg);
		
	}

	/**
	 * 显示出错时的重试窗口
	 * @param player
	 * @param arg1
	 * @param arg2
	 * @param videoUrl
	 */
	private void showRetryDialog(final MediaPlayer player, int arg1, int arg2,
			final String videoUrl) {
		// The dialog appears only while the view is attached to a window; otherwise the error ends
		// silently after the views reset.
		if (getWindowToken() != null) {
			String alertMsg = "抱歉，播放视频出错";
			if (arg1 == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK){
				alertMsg = "抱歉，该视频不适合在此设备上播放。";
			}
			CommonDialog commdialog = new CommonDialog(getContext(), R.style.dialog, new DialogListener() {
				@Override
				public void okButtonClick(Dialog dialog) {
					dialog.cancel();
					// Retry re-enters playVideo with the same URL. hasHandedFlowCutError stays
					// true, so a repeat failure shows this dialog again.
					playVideo(videoUrl);
				}
				
				@Override
				public void otherButtonClick(Dialog dialog) {
					
				}
				
				@Override
				public void cancelButtonClick(Dialog dialog) {
					dialog.cancel();
					if (listener != null) {
						listener.onUserExit();
					}
				}
			});
			commdialog.setAlertMsg(alertMsg);
			commdialog.setCancelable(false);
			commdialog.setCanceledOnTouchOutside(false);
			commdialog.setAlertBtnCount(true);
			commdialog.setOkBtnText("重试");
			commdialog.setCancelBtnText("退出");
			commdialog.show();
		}
	}

	/**
	 * 启动视频播放加载,视频网络断流错误自动重试接口
	 * 
	 * @param mp
	 * @param what
	 * @param extra
	 * @param videoUrl
	 * @return
	 */
	private boolean autoRetry(MediaPlayer mp, int what, int extra, final String videoUrl) {
		// Forwards the error and restarts the same URL once, recording the position first; later
		// errors return false to the caller.
		if (!hasHandedFlowCutError) {
			hasHandedFlowCutError = true;
			playTime=playingProgress;
			if (listener != null) {
				listener.onError(what, extra);
			}
			playVideo(videoUrl);
			return true;
		} else
			return false;
	}

	private String formatTime(long time) {
        // A new formatter is built per call. With UTC, the epoch offset is zero and minutes wrap
        // at 60: 3725000 ms (62 min 5 s) prints "02:05".
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return	format.format(new Date(time));
		
	}

	View mSeekView;
	TextView mSeekTime1;
	TextView mSeekTime2;
	TextView mSeekTitle;

	private String playerUrl;// 当前播放的url

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back:
			CatTool.onSugoEvent(tagCatCategory,"点击", "返回", "", "");
			
			if (onBackClickListener != null) {
				onBackClickListener.onClick(v);
			}else if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
			
			break;
		case R.id.video_btn_centerplay:
		case R.id.video_play_btn:
			// Taps are ignored while the loading spinner is visible.
			if (progressBar.getVisibility() == View.VISIBLE) {
				return;
			}

			// Playing pauses and paused resumes. Any other state (never started, stopped,
			// completed or errored) runs a full playVideo from playerUrl.
			if (mVideo.isPlaying()) {// 是否正在播放
				CatTool.onSugoEvent(tagCatCategory,"点击", "暂停",catValue, "study");
				mVideo.pause();
			} else if (isPause()) {
				mVideo.start();
				CatTool.onSugoEvent(tagCatCategory,"点击", "播放", catValue, "study");
			} else {
				CatTool.onSugoEvent(tagCatCategory,"点击", "播放", catValue, "study");
				playVideo();
			}
			
			break;
		case R.id.video_more_btn:
			CatTool.onSugoEvent(tagCatCategory, "点击", "帮助", "", "");
			showElnPlayPopupBiz.showMoreHelpPopup(video_videolayout,false);//显示更多菜单
			break;
		case R.id.video_play_next_btn:
			// Requires setPlayEntityList to have been called. It advances only within bounds and
			// plays only when the context is the course player activity.
			if(playIndex + 1 < playEntityList.size()){
				playIndex ++ ;
				if(getContext() instanceof ElnCourseVideoPlayerActivity){
					((ElnCourseVideoPlayerActivity)getContext()).play(playIndex);
				}
			}
			break;
		case R.id.video_playlist_btn:
			showElnPlayPopupBiz.showPlayListPopopWindow(video_videolayout,playEntityList,playListItemClickListener,playIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * 底部显示操作状态
	 */
	private void showOrHide() {
		// The bottom bar's visibility is the state. Views become GONE only when the exit animation
		// ends, so a toggle during that animation runs the hide again.
		if (mBottomView.getVisibility() == View.VISIBLE) {// 当前显示
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.eln_option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation01 = AnimationUtils.loadAnimation(getContext(),
					R.anim.eln_option_leave_from_bottom);
			animation01.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
					
					// The overlay image turns black and then disappears along with the bars.
					rootView.setBackgroundColor(Color.BLACK);
					rootView.setVisibility(View.GONE);
					
				}

			});
			mBottomView.startAnimation(animation01);
		} else {// 当前没有显示
			// The overlay shows the control background while the bars are visible.
			rootView.setBackgroundResource(R.drawable.video_show_control_tools_bg);
			rootView.setVisibility(View.VISIBLE);
			showOperation();
		}
	}

	/**
	 * 播放操作部分出现动画
	 */
	public void showOperation() {
		mTopView.setVisibility(View.VISIBLE);
		mTopView.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.eln_option_entry_from_top);
		mTopView.startAnimation(animation);

		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.clearAnimation();
		Animation animation02 = AnimationUtils.loadAnimation(getContext(),
				R.anim.eln_option_entry_from_bottom);
		mBottomView.startAnimation(animation02);

		// Every show restarts the 5-second auto-hide.
		mHandler.removeCallbacks(hideRunnable);
		mHandler.postDelayed(hideRunnable, HIDE_TIME);
	}

	/**
	 * A no-op listener base, so the exit animations override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * 横竖屏切换
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current resources configuration, not newConfig; in landscape the two helper
		// values are assigned crosswise to width and height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			height = ElnDensityUtil.getWidthInPx(getContext());
			width = ElnDensityUtil.getHeightInPx(getContext());

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏

			width = ElnDensityUtil.getWidthInPx(getContext());
			height = ElnDensityUtil.getHeightInPx(getContext());
		}

		super.onConfigurationChanged(newConfig);
	}

	public void onPause() {
		
		// Reapplies the last gesture brightness, as stored in orginalLight, before pausing.
		if (isTurnLight) {
			ElnLightnessController.setLightness((Activity) getContext(),	orginalLight);
		}
	
		mVideo.pause();
	}

	/**
	 * Clears queued messages and reports a stop, but leaves the ticker and fields in place;
	 * destroy does the fuller teardown.
	 */
	public void onDestroy() {
		// 清除消息
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		if(listener!=null){
			listener.onStop();
		}
	}

	/**
	 * Clears the brightness flag, so onPause stops reapplying orginalLight.
	 */
	public void setDefult() {
		isTurnLight = false;
	}

	private void showProgressDialog() {
		// Posting through the handler makes the spinner change run on the main thread even when
		// the caller is a player callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}

	private void dismissProgressDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void setPlayerUrl(String videoUrl) {
		this.playerUrl = videoUrl;
	}
	
	public void setPlayPauseListener(ElnFullScreenVideoView.PlayPauseListener listener) {
		this.listener = listener;
	}
	
	public boolean isPlaying() {
		return mVideo.isPlaying();
	}
	
	public boolean isPause() {
		return isPause;
	}

	public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}
	
	public interface OnBackClickListener {
		public void onClick(View v);
	}

	public void setSeekable(boolean seekable) {
		this.seekable = seekable;
	}

	public View getDiscussView(){
		return mDiscussBtn;
	}
	
	public  TextView getmNoteBtn() {
		return mNoteBtn;
	}
	
	public void seekTo(int pos) {
		mVideo.seekTo(pos);
	}
	
	/**
	 * Stops playback and zeroes all time text and both seek bar progress values; the ticker is
	 * left as it is.
	 */
	public void resetPlayer(){
		if(mVideo.isPlaying()){
			mVideo.pause();
		}
		mVideo.stopPlayback();
		
		mPlayTime.setText("00:00");
		mSeekTime1.setText("00:00");
		mDurationTime.setText("00:00");
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		
	}
	
	/**
	 * 获取mVideo实例
	 * @return
	 */
	public ElnFullScreenVideoView getRealVideoView(){
		return this.mVideo;
	}
	
	public void setSeekTitle(String title){
		mSeekTitle.setText(title);
	}
	
	public void setCourseType(String type){
		this.courseType=type;
		// Also passes the course type to the popup helper.
		if(showElnPlayPopupBiz != null){
			showElnPlayPopupBiz.setCourseType(type);
		}
	}

}
