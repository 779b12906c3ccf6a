/*
 * A LinearLayout that inflates a video player layout and drives the shared MediaPlayerHelper
 * singleton. playUrl binds the SurfaceView, registers a status callback and starts playback. The
 * callback fills the seek bar and time label on PROGRESS, fits the surface on VIDEO_SIZE_CHANGE,
 * switches icons and dismisses the host's loading indicator on INFO, and pauses on COMPLETE or
 * ERROR. Taps on the root and the surface toggle the overlay bars, and the centre and bottom
 * buttons toggle play/pause. Releasing a seek-bar drag seeks and resumes. The callback and the
 * listeners share mProgress, videoDuration1, isComplete and isSeekBar, and onDestroy tears the
 * helper down.
 */
package com.tellenia.bupm.mediaplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.m.cenarius.utils.ToastUtils;

public class ExMediaPlayerView extends LinearLayout {

    public static final String TAG = ExMediaPlayerView.class.getSimpleName();

    private RelativeLayout parent_play;//播放器父类
    private SurfaceView surfaceView;
    private ImageView centreControl;//中间控制区域按钮

    private RelativeLayout topLayout; //视频顶部布局
    private RelativeLayout backIcon; //退出播放布局
    private TextView title;//视频名称

    private RelativeLayout bottomLayout; //视频底部布局
    private ImageView bottomControl;//下方控制按钮
    private SeekBar videoProgress;//视频播放进度条
    private TextView mVideoDuration;//视频时长

    private ImageView iv_video_full;//全屏播放按钮
    private RelativeLayout mRootView;//触发显示topLayout与bottomLayout的事件


    private int mSurfaceWidth;  //视频视窗宽度
    private int mSurfaceHeight;  //视频视窗高度
    /**
     * Last seek bar position, written by PROGRESS callbacks and by every seek bar change;
     * onStopTrackingTouch treats it as a percentage of videoDuration1.
     */
    private int mProgress;
    /**
     * Total length in ms, read from the player on INFO; it is 0 until then, so earlier labels show
     * a zero total and an earlier seek lands at 0.
     */
    private int videoDuration1;
    /**
     * Set on COMPLETE so the next play tap rewinds to 0 first; a seek-bar release clears it.
     */
    boolean isComplete = false;
    /**
     * True while the user drags the thumb, so PROGRESS callbacks stop moving the bar under the
     * finger.
     */
    boolean isSeekBar = false;

    /**
     * Set only when the context is a BaseActivity; while null, the loading indicator, fullscreen
     * flags, back button and rotate button all do nothing.
     */
    private BaseActivity mActivity = null;

    /**
     * Does not call initView, so no layout is inflated and every view field stays null; playUrl
     * then takes its toast branch.
     */
    public ExMediaPlayerView(Context context) {
        super(context);
    }

    public ExMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as root, caches the children and wires listeners; the listeners read
     * mActivity only when clicked, so assigning it after initLis is enough.
     */
    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_mediaplayer_view, this);

        centreControl = mView.findViewById(R.id.iv_centre_control);
        surfaceView = mView.findViewById(R.id.surface_view);
        parent_play = mView.findViewById(R.id.parent_play);
        topLayout = mView.findViewById(R.id.rl_top_layout);
        backIcon = mView.findViewById(R.id.rl_back_icon);
        title = mView.findViewById(R.id.tv_title);
        bottomLayout = mView.findViewById(R.id.rl_bottom_layout);
        bottomControl = mView.findViewById(R.id.iv_control);
        videoProgress = mView.findViewById(R.id.sb_progress);
        mVideoDuration = mView.findViewById(R.id.tv_video_duration);
        iv_video_full = mView.findViewById(R.id.iv_video_full);
        mRootView = mView.findViewById(R.id.rl_root_view);
        initLis();
        if (getContext() instanceof BaseActivity) {
            mActivity = (BaseActivity) getContext();
        }
    }

    public void setTitleName(String titleName) {
        if (title != null) {
            title.setText(titleName);
        }
    }

    /**
     * Shows position over total, both in ms, through getSDuration; for example (65000, 3725500)
     * shows "0:1:5/1:2:5".
     */
    public void setVideoDuration(int currentPosition, int duration1) {
        if (mVideoDuration != null) {
            mVideoDuration.setText(getSDuration(currentPosition) + "/" + getSDuration(duration1));
        }
    }

    /**
     * 将毫秒数换算成x时x分x秒
     */
    public String getSDuration(int ms) {
        String dstr;
        // Integer division truncates each step: 3725500 ms gives s=3725, fen=62, mm=5, hour=1,
        // ff=2, so "1:2:5"; parts are not zero-padded.
        int s = ms / 1000;
        int fen = s / 60;
        int mm = s - fen * 60;
        int hour = fen / 60;
        int ff = fen - hour * 60;

        dstr = hour + ":" + ff + ":" + mm;
        return dstr;
    }

    /**
     * Fits the video into the surface size stored by the last VIDEO_SIZE_CHANGE, keeping its
     * aspect ratio.
     */
    public void setVideoParams(boolean setSurfaceWidth) {
        int videoWidth = MediaPlayerHelper.getInstance().getMediaPlayer().getVideoWidth();
        int videoHeight = MediaPlayerHelper.getInstance().getMediaPlayer().getVideoHeight();
        int surfaceWidth = getResources().getDisplayMetrics().widthPixels;
        int surfaceHeight = getResources().getDisplayMetrics().widthPixels;
        if (mActivity != null) {
            // Fullscreen is cleared first and added back only when setSurfaceWidth is true, so a
            // false call always leaves the window non-fullscreen.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (setSurfaceWidth) {
                surfaceWidth = getResources().getDisplayMetrics().heightPixels;
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        float max;
        // max is the larger video-to-surface ratio, so dividing by it makes the video just fit:
        // 1920x1080 into 1080x1920 gives 1.78 and 0.5625, so 1080x608. In landscape the video
        // width is compared with the surface height and vice versa. A stored size of 0 makes the
        // ratios infinite and the surface 0x0.
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏模式下按视频宽度计算放大倍数值
            max = Math.max((float) videoWidth / (float) mSurfaceWidth, (float) videoHeight / (float) mSurfaceHeight);
        } else {
            //横屏模式下按视频高度计算放大倍数值
            max = Math.max(((float) videoWidth / (float) mSurfaceHeight), (float) videoHeight / (float) mSurfaceWidth);
        }

        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, parent_play.getId());
        //设置surfaceView的布局参数
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Registers the status callback before starting playback, so the first INFO and size events
     * reach this view; loading stays shown until INFO or stopPlay dismisses it, and is not shown
     * when the player reports at once (EXCEPTION) that it cannot play the url.
     */
    public void playUrl(String url) {
        if (surfaceView != null) {
            // The helper setters chain; the boolean returned by its playUrl decides below whether
            // loading is shown.
            boolean started = MediaPlayerHelper.getInstance().setSurfaceView(surfaceView)
                    // 设置进度 回调间隔时间
                    .setProgressInterval(1000)
                    // 设置回调
                    .setOnStatusCallbackListener((state, os) -> {
                        Log.i(TAG, "--" + state.toString());
                        // PROGRESS carries the bar position in os[0] and the current position in
                        // ms in os[1].
                        if (state == MediaPlayerHelper.CallBackState.PROGRESS) {
                            if (os.length > 0) {
                                if (os[0] instanceof Integer) {
                                    if (!isSeekBar) {
                                        mProgress = (int) os[0];
                                        videoProgress.setProgress(mProgress);
                                    }
                                }
                                if (os[1] instanceof Integer) {
                                    setVideoDuration((int) os[1], videoDuration1);
                                }
                            }
                        } else if (state == MediaPlayerHelper.CallBackState.COMPLETE) {
                            // COMPLETE pauses through stopPlay and marks isComplete so a later
                            // play tap starts over from 0.
                            stopPlay();
                            isComplete = true;
                        } else if (state == MediaPlayerHelper.CallBackState.BUFFER_UPDATE) {
                            if (os.length > 0) {

                            }
                        } else if (state == MediaPlayerHelper.CallBackState.EXCEPTION) {
                            if (os.length > 0) {
                            }
                            // EXCEPTION only shows a toast; it neither pauses nor resets the
                            // player.
                            ToastUtils.showToast(getContext(), "视频播放出错。");
                        } else if (state == MediaPlayerHelper.CallBackState.ERROR) {
                            if (os.length > 0) {
                                // ERROR with a payload resets the UI, then stops, releases and
                                // recreates the helper's player, in that order; an empty payload
                                // is ignored.
                                stopPlay();
                                MediaPlayerHelper.getInstance().stop();
                                MediaPlayerHelper.getInstance().release();
                                MediaPlayerHelper.getInstance().reCreateMediaPlayer();
                            }
                        } else if (state == MediaPlayerHelper.CallBackState.INFO) {
                            // INFO shows pause icons, reads the total duration used by the label
                            // and by seeking, and ends loading.
                            centreControl.setImageResource(R.drawable.icon_record_voice_play_pause);
                            bottomControl.setImageResource(R.drawable.icon_record_voice_play_pause);
                            videoDuration1 = MediaPlayerHelper.getInstance().getMediaPlayer().getDuration();
                            if (mActivity != null) {
                                mActivity.dismissLoading();
                            }
                        } else if (state == MediaPlayerHelper.CallBackState.VIDEO_SIZE_CHANGE) {
                            // Stores the surface's current laid-out size, because setVideoParams
                            // reads these fields rather than the view.
                            mSurfaceWidth = surfaceView.getWidth();
                            mSurfaceHeight = surfaceView.getHeight();
                            setVideoParams(false);
                        }
                    })
                    // 播放
                    .playUrl(getContext(), url, true);
            // Resets the label to position 0, with the total still the previous value until INFO
            // arrives, hides the centre button and zeroes the bar.
            setVideoDuration(0, videoDuration1);
            centreControl.setVisibility(View.GONE);
            videoProgress.setProgress(0);
            // Loading appears only when the start call succeeded and the host is a BaseActivity.
            if (mActivity != null && started) {
                mActivity.showLoading();
            }
        } else {
            ToastUtils.showToast(getContext(), "视频还没准备好。");
        }
    }

    /**
     * Same fit as setVideoParams but from the surface's live size and without touching fullscreen
     * flags. For example, 480x320 in an 800x1280 portrait surface gives ratios 0.6 and 0.25, max
     * 0.6, so 800x534.
     */
    public void changeVideoSize() {
        int videoWidth = MediaPlayerHelper.getInstance().getMediaPlayer().getVideoWidth();
        int videoHeight = MediaPlayerHelper.getInstance().getMediaPlayer().getVideoHeight();
        // 窗口尺寸
        int surfaceWidth = surfaceView.getWidth();
        int surfaceHeight = surfaceView.getHeight();

        // 根据视频尺寸和放大倍数计算视频应该放大的大小,按视频宽度比例放大比如从480*320 变为800*445
        float max;
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //竖屏模式下按视频宽度计算放大倍数值
            max = Math.max((float) videoWidth / (float) surfaceWidth, (float) videoHeight / (float) surfaceHeight);
        } else {
            //横屏模式下按视频高度计算放大倍数值
            max = Math.max(((float) videoWidth / (float) surfaceHeight), (float) videoHeight / (float) surfaceWidth);
        }

        //视频宽高分别/最大倍数值 计算出放大后的视频尺寸
        videoWidth = (int) Math.ceil((float) videoWidth / max);
        videoHeight = (int) Math.ceil((float) videoHeight / max);

        //无法直接设置视频尺寸，将计算出的视频尺寸设置到surfaceView 让视频自动填充。
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        Log.i(TAG, "changeVideoSize:videoWidth =  " + videoWidth);
        Log.i(TAG, "changeVideoSize:videoHeight =  " + videoHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, parent_play.getId());
        //设置surfaceView的布局参数
        surfaceView.setLayoutParams(layoutParams);
    }

    public void stopPlay() {
        if (MediaPlayerHelper.getInstance().getMediaPlayer() != null) {
            // Pauses rather than stops, so startPlay can resume from the same position.
            MediaPlayerHelper.getInstance().getMediaPlayer().pause();
        }
        centreControl.setImageResource(R.drawable.icon_record_voice_play);
        bottomControl.setImageResource(R.drawable.icon_record_voice_play);
        centreControl.setVisibility(View.VISIBLE);
        if (mActivity != null) {
            mActivity.dismissLoading();
        }
    }

    /**
     * Expects the helper to already hold a player; unlike controlVideo, it makes no null check.
     */
    public void startPlay() {
        centreControl.setImageResource(R.drawable.icon_record_voice_play_pause);
        bottomControl.setImageResource(R.drawable.icon_record_voice_play_pause);
        centreControl.setVisibility(View.GONE);
        MediaPlayerHelper.getInstance().getMediaPlayer().start();
    }

    /**
     * Shared by the centre and bottom buttons: pauses when playing, otherwise rewinds to 0 if
     * playback had completed and then starts.
     */
    private void controlVideo() {
        if (MediaPlayerHelper.getInstance().getMediaPlayer() != null) {
            if (MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying()) {
                centreControl.setImageResource(R.drawable.icon_record_voice_play);
                bottomControl.setImageResource(R.drawable.icon_record_voice_play);
                MediaPlayerHelper.getInstance().getMediaPlayer().pause();
                centreControl.setVisibility(View.VISIBLE);
            } else {
                if (isComplete) {
                    MediaPlayerHelper.getInstance().getMediaPlayer().seekTo(0);
                    isComplete = false;
                }
                startPlay();
            }
        } else {
            ToastUtils.showToast(getContext(), "视频还没准备好。");
        }
    }

    private void initLis() {
        // Root and surface taps both show or hide the top and bottom bars together, keyed on
        // topLayout's visibility.
        mRootView.setOnClickListener(v -> {
            if (topLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

        centreControl.setOnClickListener(v -> controlVideo());

        surfaceView.setOnClickListener(v -> {
            if (topLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }

        });
        // Back finishes the host activity; without a BaseActivity host the tap does nothing.
        backIcon.setOnClickListener(v -> {
            if (mActivity != null) {
                mActivity.finish();
            }
        });

        bottomControl.setOnClickListener(v -> controlVideo());

        videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i(TAG, "onProgressChanged");
                Log.i(TAG, "onProgressChanged progress = " + progress);
                // Runs for programmatic updates from PROGRESS too, since fromUser is not checked.
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch");
                isSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStopTrackingTouch");
                isSeekBar = false;
                if (MediaPlayerHelper.getInstance().getMediaPlayer() != null) {
                    // Seek target in ms, e.g. 25 * 200000 / 100 = 50000; the product is computed
                    // in int, so it stays exact only while it fits, up to about 21474836 ms at
                    // 100.
                    int seek = mProgress * videoDuration1 / 100;
                    Log.i(TAG, "seek=" + seek);
                    Log.i(TAG, "mProgress=" + mProgress);
                    Log.i(TAG, "videoDuration1=" + videoDuration1);
                    isComplete = false;
                    // On API 26 and later the seek uses SEEK_CLOSEST; older releases use the
                    // one-argument seekTo.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MediaPlayerHelper.getInstance().getMediaPlayer().seekTo(seek, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        MediaPlayerHelper.getInstance().getMediaPlayer().seekTo(seek);
                    }
                    // Playback always resumes after a drag, even if it was paused before.
                    startPlay();
                }
            }
        });

        iv_video_full.setOnClickListener(v -> {
            if (mActivity != null) {
                // Flips the requested orientation between portrait and landscape; any other
                // reported orientation leaves it unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏转竖屏 -->竖屏
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏转横屏 -->横屏
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    public void onDestroy() {
        if (MediaPlayerHelper.getInstance() != null) {
            // Stops, releases, then releases the helper's instance, each through a fresh
            // getInstance call.
            MediaPlayerHelper.getInstance().stop();
            MediaPlayerHelper.getInstance().release();
            MediaPlayerHelper.getInstance().releaseInstance();
        }
    }
}
