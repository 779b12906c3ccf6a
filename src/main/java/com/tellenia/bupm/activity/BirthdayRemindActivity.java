package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellenia.bupm.R;

/**
 * 生日提醒（BirthdayReminderPlugin 启动）。"type" 为距生日的天数（生日倒计时）：大于 0 显示
 * 还有几天，0 为今天，-1（showBirthdayOverdue）为生日已过；"next"、"month" 是页面传来的
 * 两行文字，非空时原样显示。
 */
public class BirthdayRemindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_remind);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 3);
        String remind;
        if (type < 0) {
            remind = "生日已过";
        } else if (type == 0) {
            remind = "今天是生日，生日快乐！";
        } else {
            remind = "距离生日还有" + type + "天";
        }
        ((TextView) findViewById(R.id.tv_birthday_remind)).setText(remind);
        showLine((TextView) findViewById(R.id.tv_birthday_next), intent.getStringExtra("next"));
        showLine((TextView) findViewById(R.id.tv_birthday_month), intent.getStringExtra("month"));
        findViewById(R.id.btn_birthday_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showLine(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
