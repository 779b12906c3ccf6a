package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The container of the learning pages (module_elnBf): it tells its page what the players that the
 * page opened did (a reminder's refresh and a course studied are checked with their screens).
 */
@RunWith(RobolectricTestRunner.class)
public class ElnOtherWebViewActivityTest {

    private static JSONArray course(String id, int playerType, String fileName) throws Exception {
        JSONObject course = new JSONObject();
        course.put("courseId", id);
        course.put("title", "Course " + id);
        course.put("fileName", fileName);
        return new JSONArray().put(id).put(playerType).put(course.toString());
    }

    @Test
    public void closingACoursePlayerResumesThePage() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("coursePlayer", course("v5", 2, "http://localhost/v5.mp4").toString());
        Robolectric.buildActivity(ElnCourseVideoPlayerActivity.class, page.started()).setup().pause().stop().destroy();
        assertEquals("onResume()", shadowOf(page.webView()).getLastEvaluatedJavascript());
    }

    @Test
    public void pausingAPlayerSavesItsPositionOnThePage() throws Exception {
        ElnPage page = new ElnPage();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/a5.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        page.exec("coursePlayer", course("a5", 3, "http://localhost/a5.mp3").toString());
        final ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());
        ElnPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.findViewById(R.id.audio_loading).getVisibility() != View.VISIBLE;
            }
        });
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        player.findViewById(R.id.audio_startButton).performClick();
        assertEquals("updatePage(\"a5\",\"saveRate\",\"5000\")", shadowOf(page.webView()).getLastEvaluatedJavascript());
    }
}
