/*
 * Runs the splash screen shown at app start. onCreate shows the welcome layout and marks the
 * application as being in its launch phase. On 4.2 releases it builds a throwaway PDFView, then
 * hands this activity to the LaunchUtils singleton. It also resets the stored verify time to 0 and
 * clears the in-memory preference data. After that, onResume and onDestroy are forwarded to
 * LaunchUtils, and a successful return from the install-permission screen sends message 0 to its
 * handler.
 */
package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.anthonycr.grant.PermissionsManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.MemorySharedPerference;
import com.tellenia.bupm.common.utils.LaunchUtils;
import com.tellenia.bupm.common.utils.UpdateUtil;

import org.xutils.common.util.LogUtil;

public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // The flag is set before LaunchUtils is initialised, and nothing in this activity clears
        // it again.
        BupmApplication.application.isInLaunchProgress = true;
        try {

            // The match is a substring test, so "4.2" and "4.2.2" match, and so does any release
            // string containing "4.2". A failure here is only logged, and launch continues.
            if (!TextUtils.isEmpty(Build.VERSION.RELEASE) && Build.VERSION.RELEASE.contains("4.2")) {
                new PDFView(this, null);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        // LaunchUtils keeps this activity as its context, so the later onResume, onDestroy and
        // handler calls act on the same instance.
        LaunchUtils.getInstance().init(this);
        TelleniaPreferenceManager.instance().saveVerifygbsspwdTime(LaunchActivity.this, 0L);
        MemorySharedPerference.instance(getApplicationContext()).clearAllData();
    }

    protected void onResume() {
        super.onResume();

        LaunchUtils.getInstance().onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be dismissed by the user; every other key goes
        // through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are passed to PermissionsManager so that requests made through it get
        // their callbacks.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LaunchUtils.getInstance().onDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // This fires only for the install-permission request code together with RESULT_OK; a
        // cancel or any other request code is ignored.
        if(requestCode ==  UpdateUtil.INSTALL_PERMISS_CODE && resultCode == RESULT_OK){
            LaunchUtils.getInstance().mHandler.sendEmptyMessage(0);
        }
    }
}
