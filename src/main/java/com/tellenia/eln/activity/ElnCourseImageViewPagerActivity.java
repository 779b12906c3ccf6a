/*
 * Shows image courseware and marks it as learned after a timed delay. onCreate builds an
 * ElnCoursePlayerImpl from the intent. If the course is still downloading, a progress panel is
 * shown and ElnUpdateElnDownloadEvent updates drive the percentage until success loads the images;
 * otherwise the images load at once. When loading finishes, a one-thread daemon scheduler sends
 * message 17 after mDelay seconds, and the main-thread handler then calls updateLearnStatus. The
 * back key and the exit listener both go to checkLearnFinish.
 */
package com.tellenia.eln.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;
import com.tellenia.eln.event.impl.ElnCoursePlayerImpl;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnOtherutil;

import io.sugo.android.mpmetrics.SugoAPI;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class ElnCourseImageViewPagerActivity extends EventHandlingActivity {

    /**
     * Created in loadData, which onCreate calls, so the handler, the back key and the exit
     * listener rely on loadData having run first.
     */
    ElnCoursePlayerImpl event;
    /**
     * Created without a looper argument, so it binds to the thread that builds the activity;
     * updateLearnStatus therefore runs there even though the timer fires on a pool thread.
     */
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                // 计时结束，更新学习状态
                event.updateLearnStatus();
            }
        }
    };
    private String imgUrl;
    private ScheduledExecutorService scheduledTimer;
    private int mDelay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SugoAPI.getInstance(this).disableTraceActivity(this);
        imgUrl = getIntent().getStringExtra("uris");
        int hour = getIntent().getIntExtra("coursewareHours", 0);
        // Seconds before learning counts: coursewareHours of 30 gives 30 s, while a missing value
        // or 0 gives 10 s, which is 10000 ms at the schedule call.
        mDelay = hour == 0 ? 10 : hour;
        loadData(imgUrl);
        setISVidioOrAudio(false);
        setExitListener(new OnExitListener() {
            @Override
            public void onExit() {
                // 退出时检查学习进度
                event.checkLearnFinish();
            }
        });
        // Needed so notifyDownload receives download progress while the course is still being
        // fetched.
        EventBus.getDefault().register(ElnCourseImageViewPagerActivity.this);

        CatTool.onSugoEvent("课程播放", "浏览", "浏览", getCourseId(), "study");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回false阻止退出，由checkLearnFinish()处理
            this.event.checkLearnFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadData(String uri) {
        event = new ElnCoursePlayerImpl(ElnCourseImageViewPagerActivity.this, getIntent());
        // The tip embeds mDelay, so mDelay must be set before loadData runs, as onCreate does.
        event.noLearnTip = "您尚未学习课程超过" + mDelay + "秒，未学完将无法获得学分喽~";

        event.learning();
        // The course id comes from the player entity, so the base class logging and progress use
        // the same id.
        setCourseId(event.entity.getCourseId());
        // While the course downloads, the base loadData is held back; notifyDownload calls it with
        // the saved imgUrl on Success.
        if (event.checkDownloading()) {
            layoutProgress.setVisibility(View.VISIBLE);
            progressTv.setText("课程正在下载，请稍后...");
        } else {
            super.loadData(uri);
        }
    }

    @Override
    protected void onLoadFinish() {
        super.onLoadFinish();
        // The timer starts only after content has loaded, so download time does not count toward
        // mDelay; each call builds a new executor.
        scheduledTimer = new ScheduledThreadPoolExecutor(1,
                new BasicThreadFactory.Builder().namingPattern("ElnCourseImageViewPagerActivity-schedule-pool-%d").daemon(true).build());
        scheduledTimer.schedule(new Runnable() {
            @Override
            public void run() {
                ElnCourseImageViewPagerActivity.this.handle.sendEmptyMessage(17);
                // The task shuts its own executor down after one run, so onDestroy later finds it
                // already shut down.
                scheduledTimer.shutdownNow();

            }
        }, mDelay * 1000, TimeUnit.MILLISECONDS);
    }


    @Override
    protected void onDestroy() {
        // Cancels a pending timer so that message 17 is not sent once the activity is destroyed.
        if (scheduledTimer != null && !scheduledTimer.isShutdown()) {
            scheduledTimer.shutdownNow();
        }
        scheduledTimer = null;
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // ===============EvnetBus回调Start====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDownload(ElnUpdateElnDownloadEvent event) {
        // Ignores events without a course id and any that arrive before loadData has created the
        // player.
        if (event == null || TextUtils.isEmpty(event.getCourseId()))
            return;
        if (this.event == null || this.event.entity == null)
            return;
        if (event.getCourseId().equals(this.event.entity.getCourseId())) {
            LogUtil.v("课程courseID：" + event.getCourseId() + " 文件总大小：" + event.getFileSize() + "文件已下载大小：" + event.getProcess());
            ElnDownLoadStatus status = event.getStatus();
            if (status == ElnDownLoadStatus.Downloading || status == ElnDownLoadStatus.Zip) {
                double process = event.getProcess();
                double fileSize = event.getFileSize();
                // Uses double division, for example 512 of 2048 bytes gives 0.25 and shows 25; a
                // fileSize of 0 gives NaN or infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                double percent = process / fileSize;
                int value = (int) (percent * 100);
                progressTv.setText("正在加载 " + value + "%");
            } else {
                // Every other status hides the panel; only Failed shows a toast and only Success
                // loads the content.
                layoutProgress.setVisibility(View.GONE);
                if (status == ElnDownLoadStatus.Failed) {
                    ElnOtherutil.showToast(ElnCourseImageViewPagerActivity.this, "下载课程失败" + getString(R.string.network_abnormal), 800);
                }
                if (status == ElnDownLoadStatus.Success) {
                    super.loadData(imgUrl);
                }
            }
        }
    }

}
