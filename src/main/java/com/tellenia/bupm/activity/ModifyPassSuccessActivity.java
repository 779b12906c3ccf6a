/*
 * Shows a confirmation after a password change and then sends the user back to log in. The back
 * button is hidden and back presses are ignored. A five-second countdown is shown, and pressing
 * the login button cancels it and leaves at once. Leaving either simply finishes this screen, when
 * it was opened from login, or clears the activity stack and posts an event asking for the login
 * page.
 */
package com.tellenia.bupm.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.event.GbssUserInfoEvent;

import org.greenrobot.eventbus.EventBus;

public class ModifyPassSuccessActivity extends BaseActivity {

    private TextView tx_count;
    private String from_activity;

    /**
     * Back is swallowed so that the only ways out are the button and the countdown.
     */
    @Override
    public void onBackPressed() {
        //nothing to do
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass_ok);

        findViewById(R.id.relate_back).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.title)).setText("提交成功");

        TextView tv_tips = (TextView) findViewById(R.id.tx_tips);

        // The "title" extra picks the message: a title containing the login word shows the
        // login-password text, and any other title shows the business-password text.
        String title=getIntent().getStringExtra("title");
        from_activity = getIntent().getStringExtra("from");

        if (title.contains("登录")){
            tv_tips.setText("登录密码修改成功，请重新登录！电脑端的登录密码也会同步修改。");
        }else {
            tv_tips.setText("业务密码修改成功，请重新登录！");
        }


        tx_count = (TextView)findViewById(R.id.tx_count);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the pending tick stops the countdown from calling onBtnClick a second
                // time after the button has already done so.
                tx_count.removeCallbacks(task_count);
                onBtnClick();
            }
        });

        // The first value (5) is drawn here because the runnable only updates the text after it
        // decrements.
        updateCountText();
        tx_count.postDelayed(task_count,1000l);
    }

    /**
     * Countdown in seconds. Trace: 5 is shown, then each one-second tick shows 4, 3, 2, 1, and the
     * fifth tick reaches 0 and calls onBtnClick.
     */
    int timeLeft =5;

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    Runnable task_count = new Runnable() {

        @Override
        public void run() {
            // Once the activity is finishing, the tick returns without re-posting itself, which
            // ends the loop.
            if(isFinishing()||(tx_count==null)){
                return;
            }
            timeLeft --;
            if(timeLeft<1){
                onBtnClick();
            }else {
                updateCountText();
                tx_count.postDelayed(task_count,1000l);
            }
        }
    };

    private void updateCountText()
    {
        tx_count.setText(Html.fromHtml(String.format("系统将在<font color='#BC2826'>%s</font>秒后进入登录页面。", timeLeft)));
    }

    private void onBtnClick() {
        // When opened from "login", the screen only finishes, which returns to the screen beneath
        // it.
        if("login".equals(from_activity)){
            //返回登录页 不需要退出全部activity和返回登录页
        }else{
            // Every stacked activity is popped, and a LOGIN_NOING event naming "LoginActivity" is
            // posted for a subscriber to act on.
            CubeAndroidManager.getInstance().popAllActivityForStack();
            EventBus.getDefault().post(new GbssUserInfoEvent(GbssUserInfoEvent.LOGIN_NOING , "LoginActivity"));
        }
        finish();
    }
}
