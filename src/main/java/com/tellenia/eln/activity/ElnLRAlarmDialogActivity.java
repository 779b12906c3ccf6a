/*
 * Shows a study-reminder dialog that cannot be dismissed by Back, for a course passed as JSON in
 * the LR_Entity extra. The stored reminder is first deleted from the local database. The user can
 * then postpone by two hours, open the course details page, or cancel. Postponing reschedules the
 * alarm locally and reports the new time to the server. Each button stops player when one is set
 * and, apart from a failed reschedule, posts a refreshPage event for listening pages.
 */
package com.tellenia.eln.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.http.ElnHttpRequest;
import com.tellenia.bupm.common.http.HttpCallback2;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.eln.event.ElnRefreshPageEvent;
import com.tellenia.eln.reconstruction.entity.ElnLREntity;
import com.tellenia.eln.reconstruction.utils.ElnLRAlarmManager;
import com.tellenia.eln.utils.ElnDensityUtil;
import com.tellenia.eln.utils.ElnUrl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

/**
 * 学习提醒
 */
public class ElnLRAlarmDialogActivity extends Activity {
    /**
     * Never assigned in this class; each button stops it only when it is non-null.
     */
    public  MediaPlayer player = null;
    private ElnLREntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String json = getIntent().getStringExtra("LR_Entity");
        // A missing extra, or JSON that parses to null, finishes the activity before any dialog is
        // built.
        if(TextUtils.isEmpty(json)){
            finish();
            return;
        }else{
            entity = JSON.parseObject(json,ElnLREntity.class);
            if(entity == null){
                finish();
                return;
            }
        }
        try {
            // The fired reminder is removed by notificationId before the dialog appears. A failure
            // is only printed, so the dialog still shows.
            ElnLRAlarmManager.getInstance().getElnLearnRemindDBUtils().deleteLearRemind(entity.getNotificationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("学习提醒");
        builder.setMessage("您设置的时间到了，请学习课程《"+entity.getTitle()+"》");
        //两小时后提醒
        builder.setPositiveButton("两小时后提醒",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (player != null)
                            player.stop();
                        dialog.cancel();
                        // Adds 2 h to the original remind time, not to the current time:
                        // 2*60*60*1000 = 7,200,000 ms, so a 9:00 reminder moves to 11:00 even if
                        // answered at 9:30.
                        long newTime = entity.getRemindTime()+(2*60*60*1000);
                        entity.setRemindTime(newTime);
                        try {
                            // The updated entity is registered again as a local alarm and database
                            // row. The server call below runs whether or not this succeeds.
                            ElnLRAlarmManager.getInstance().addAlarmAndDB(ElnLRAlarmDialogActivity.this, entity);
                            refreshPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //调用接口，告知服务器在两小时后也去提醒
                        setTwoTimeRemineAfter(newTime);
                    }
                });
        //进入学习
        builder.setNeutralButton("进入学习", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (player != null)
                    player.stop();
                dialog.cancel();
                refreshPage();
                gotoCourseDetail();
            }
        });
        //取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (player != null)
                    player.stop();
                dialog.cancel();
                refreshPage();
                finish();
            }
        });

        // Back and outside taps cannot close the dialog, so one of the three buttons must be
        // chosen.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void refreshPage(){
        ElnRefreshPageEvent event = new ElnRefreshPageEvent();
        event.setAction("refreshPage");
        EventBus.getDefault().post(event);
    }


    private void gotoCourseDetail() {
        // Builds the H5 course-details URL from the courseId, opens it as a web page titled with
        // the course title, then finishes.
        String url = ElnUrl.H5Path+"course/details?courseId="+entity.getCourseId();
        if(TextUtils.isEmpty(url)){
            LogUtil.w("学习提醒中点击课程播放的链接为空，请注意！！！");
            return;
        }
        CubeAndroidOption cubeurl = new CubeAndroidOption.Builder()
                .setUrl(url)
                .setShowTitle(true)
                .setTitleContent(entity.getTitle())
                .build();
        OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(this, cubeurl, false);
        openWebPageBiz.openPage(this,false,0, null);
        finish();
    }

    /**
     * 通知服务器两小时后在提醒，ElnHttpRequest
     * @param newTime
     */
    private void setTwoTimeRemineAfter(long newTime){
        // 课程提醒通知主键 nofitificationId
        String notificationId = ElnDensityUtil.getUUID(ElnLRAlarmDialogActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("notificationId", notificationId);
        params.put("courseId", entity.getCourseId());
        params.put("remindTime", newTime+"");
        params.put("registrationID", ElnDensityUtil.getDeviceID(ElnLRAlarmDialogActivity.this));
        // remindTime is sent as a decimal millisecond string. The activity finishes only when the
        // request reports onFinished, so after postponing it stays open until the call ends.
        ElnHttpRequest.postRequest(ElnLRAlarmDialogActivity.this, ElnUrl.URL_ADD_COURSE_REMINE, params, new HttpCallback2() {

            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
