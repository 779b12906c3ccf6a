package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.mediaplayer.MediaPlayerHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The video player as BSLTools' "videoPlayer" opens it ("videoUrl", "videoTitle", "videoCover"). */
@RunWith(RobolectricTestRunner.class)
public class ExMediaPlayerActivityTest {

    @Test
    public void playsTheVideoUnderItsTitleWithItsProgress() throws Exception {
        FreshProcess.start();
        String video = "/sdcard/course/intro.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        info.scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExMediaPlayerActivity.class)
                .putExtra("videoUrl", video).putExtra("videoTitle", "新品介绍").putExtra("videoCover", "");
        ExMediaPlayerActivity activity = Robolectric.buildActivity(ExMediaPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));

        assertEquals("新品介绍", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying());
        assertEquals("0:0:5/0:1:0", ((TextView) activity.findViewById(R.id.tv_video_duration)).getText().toString());
        assertEquals(8, ((SeekBar) activity.findViewById(R.id.sb_progress)).getProgress());
    }
}
