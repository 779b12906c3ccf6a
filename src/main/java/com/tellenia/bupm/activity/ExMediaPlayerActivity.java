/*
 * Plays a video whose URL and title come from the launching intent, inside an ExMediaPlayerView
 * from the layout. Playback starts only when a URL is given and the view is found. The view is
 * torn down with the activity and told about orientation changes.
 */
package com.tellenia.bupm.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.tellenia.bupm.R;
import com.tellenia.bupm.mediaplayer.ExMediaPlayerView;

public class ExMediaPlayerActivity extends BaseActivity {

    private String videoUrl = "";
    private String videoTitle = "";
    private String videoCover = "";

    ExMediaPlayerView exMediaPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplayer);

        videoUrl = getIntent().getStringExtra("videoUrl");
        videoTitle = getIntent().getStringExtra("videoTitle");
        videoCover = getIntent().getStringExtra("videoCover");

        exMediaPlayerView = (ExMediaPlayerView) findViewById(R.id.ex_meadiaplayer);

        // Without a URL, or if the layout lacks the player view, the screen opens without starting
        // anything.
        if (!TextUtils.isEmpty(videoUrl) && exMediaPlayerView != null) {
            exMediaPlayerView.setTitleName(videoTitle);
            exMediaPlayerView.playUrl(videoUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exMediaPlayerView != null) {
            exMediaPlayerView.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly rather than going through the default handling.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (exMediaPlayerView != null) {
            // Both landscape and portrait pass true to setVideoParams; other orientation values
            // leave the view untouched.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横向
                exMediaPlayerView.setVideoParams(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖向
                exMediaPlayerView.setVideoParams(true);
            }
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // This screen does not bind the event bus.
        return false;
    }
}
