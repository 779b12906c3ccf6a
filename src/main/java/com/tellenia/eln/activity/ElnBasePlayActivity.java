/*
 * Base for course-playing activities that records study time as start and end timestamps, passed
 * to ElnUpLoadLogUtil.setFileToPath with type "2" and the course id. logStartTime is the shared
 * clock: it is set at creation, and for media subclasses it is driven by the player callbacks,
 * where 0 means no interval is running. When isVidioOrAudio is false, time is logged on onStop
 * once the app is in the background and again on onDestroy. When it is true, time is logged only
 * when playback pauses. The class also forwards lifecycle calls to the stat tools and permission
 * results to PermissionsManager, and publishes play positions over EventBus.
 */
package com.tellenia.eln.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.anthonycr.grant.PermissionsManager;
import com.baidu.mobstat.StatService;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.event.VideaPlayProgressEvent;
import com.tellenia.eln.utils.ElnUpLoadLogUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class ElnBasePlayActivity extends Activity {
    private String courseId;
    private long logStartTime;
    /**
     * When true, the player callbacks own the logging, and the onStop and onDestroy uploads are
     * skipped.
     */
    private boolean isVidioOrAudio = false;
    /**
     * Last position sent for each course id; a later call for the same course overwrites the
     * earlier value.
     */
    protected HashMap<String, Integer> tempPlayProgressList = new HashMap<>();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the clock at creation; media subclasses set it back to 0 through
        // onReadyWithVindoOrAudio, so play time replaces it.
        logStartTime = System.currentTimeMillis();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //上传学习log
        if (!isAppOnForeground()) {
            if (!isVidioOrAudio) {
                ElnUpLoadLogUtil.getInstance().setFileToPath("2", getCourseId(), logStartTime, System.currentTimeMillis());
            }

            // The clock restarts here so that the later onDestroy upload does not count the time
            // already reported. A paused player keeps 0 so that playing starts the clock again.
            if (logStartTime != 0) {
                logStartTime = System.currentTimeMillis();
            }
            ElnUpLoadLogUtil.getInstance().killProcessRecord(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CatTool.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        CatTool.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs from the last clock start to now; for example, created at 1000 ms and destroyed at
        // 61000 ms with no backgrounding gives one 60 s record.
        if (!isVidioOrAudio) {
            ElnUpLoadLogUtil.getInstance().setFileToPath("2", getCourseId(), logStartTime, System.currentTimeMillis());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().
                notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Read at every onStop and onDestroy, so a change applies from the next of those calls.
     */
    public void setISVidioOrAudio(boolean flog) {
        isVidioOrAudio = flog;
    }

    /**
     * Marks that no interval is running; timing starts at the next onPlayingWithVindoOrAudio.
     */
    public void onReadyWithVindoOrAudio() {
        logStartTime = 0;
    }

    public void onPlayingWithVindoOrAudio() {
        // Guarded so that repeated playing callbacks do not move the start forward and shorten the
        // logged interval.
        if (logStartTime == 0) {
            logStartTime = System.currentTimeMillis();
        }
    }

    public void onPauseWithVindoOrAudio() {
        // If this is called while logStartTime is 0, nothing is sent.
        if (logStartTime != 0) {
            ElnUpLoadLogUtil.getInstance().setFileToPath("2", getCourseId(), logStartTime, System.currentTimeMillis());
        }
        // Reset so that a second pause with no play in between does not log again.
        logStartTime = 0;
    }

    //判断应用是否在前台
    public boolean isAppOnForeground() {
        // True only when a running process with this package's name has foreground importance; a
        // null process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    protected void sendPlayProgress() {
        // A negative position or an empty course id sends nothing and stores nothing.
        if (getCurrentPosition() >= 0 && !TextUtils.isEmpty(getCourseId())) {
            tempPlayProgressList.put(getCourseId(), getCurrentPosition());
            EventBus.getDefault().post(new VideaPlayProgressEvent(getCurrentPosition(), getCourseId()));
        }
    }

    /**
     * Playback position supplied by the subclass; negative values are never stored or published.
     */
    protected abstract int getCurrentPosition();

}
