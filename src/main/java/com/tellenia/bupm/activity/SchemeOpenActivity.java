/*
 * Entry point for links opened from outside the app. It first clears the shared openUrlFromBroswer
 * field on the application object. If the intent's URI starts with the scheme prefix, it then sets
 * that field to the prefix plus the decoded, key-replaced payload. When a current activity is
 * tracked, the app's task is moved to the front, and the link is handled right away unless launch
 * is still in progress. Otherwise LaunchActivity is started in a new task and the value is left in
 * the shared field. The activity finishes inside onCreate and shows nothing.
 */
package com.tellenia.bupm.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.common.utils.ActivityManager;
import com.tellenia.bupm.utils.BarcodeResultHelper;

import java.util.List;

public class SchemeOpenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is cleared first so that a link from an earlier open is not reused when this
        // intent carries none or does not match.
        BupmApplication.application.openUrlFromBroswer = "";

        Uri data = getIntent().getData();

        if (data != null && !TextUtils.isEmpty(data.toString())
                && data.toString().startsWith(BarcodeResultHelper.getSchemePrefix())) {
            // replace removes every occurrence of the prefix, not only the leading one, so a
            // prefix repeated inside the payload is removed as well.
            String schemePrexStr = data.toString().replace(BarcodeResultHelper.getSchemePrefix(), "");
            if (!TextUtils.isEmpty(schemePrexStr)) {
                String decodeStr = BarcodeResultHelper.decodeBupmCodeValue(schemePrexStr);
                // When decoding gives an empty string, the field stays empty.
                if (!TextUtils.isEmpty(decodeStr)) {
                    BupmApplication.application.openUrlFromBroswer =
                            BarcodeResultHelper.getSchemePrefix() + BarcodeResultHelper.replaceKeyFromAppconfig(decodeStr);
                }
            }
        }

        if (isAppRunning()) {
            bringTaskToFront();
            // While launch is in progress the link is not handled here; it stays in the shared
            // field.
            if (!isAppInLaunchProgress()) {
                BarcodeResultHelper.handleUriOpenByBrowser(SchemeOpenActivity.this, true);
            }
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets the launch screen start its own task while this activity
            // finishes right away.
            startActivity(new Intent(this, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        finish();
    }

    private boolean isAppRunning() {
        // The app counts as running only when the application singleton exists and the project's
        // ActivityManager reports a current activity.
        if (BupmApplication.application != null &&
                ActivityManager.getInstance().currentActivity() != null) {
            return true;
        }

        return false;
    }

    private void bringTaskToFront() {
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // At most 100 tasks are scanned. Every task whose top activity belongs to this package is
        // moved to the front, so when several match, the last one in the list ends up in front.
        List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);
        for (android.app.ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
            if (runningTaskInfo.topActivity.getPackageName().equals(getPackageName())) {
                am.moveTaskToFront(runningTaskInfo.id, 0);
            }
        }
    }

    public boolean isAppInLaunchProgress() {
        // This reads the singleton without a null check; in onCreate it is called only after
        // isAppRunning has found it non-null.
        return BupmApplication.application.isInLaunchProgress;
    }
}
