package com.tellenia.eln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio player as ElnPlugin's player actions open it; the platform's player plays a minute. */
@RunWith(RobolectricTestRunner.class)
public class ElnCourseAudioPlayerActivityTest {

    static JSONObject course(String id, String title) throws Exception {
        String url = "http://localhost/" + id + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JSONObject course = new JSONObject();
        course.put("courseId", id);
        course.put("title", title);
        course.put("fileName", url);
        return course;
    }

    private static String status(ElnCourseAudioPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.audio_textView)).getText().toString();
    }

    /** Waits until the player, which starts on a worker thread, reports playing. */
    private static void playing(final ElnCourseAudioPlayerActivity player) throws Exception {
        ElnPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status(player).startsWith("正在播放");
            }
        });
        assertTrue(status(player), status(player).startsWith("正在播放"));
    }

    @Test
    public void coursePlayerPlaysTheCourseToTheEndAndCloses() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("coursePlayer", new JSONArray().put("a1").put(3).put(course("a1", "Store opening talk").toString()).toString());
        ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());
        assertEquals("Store opening talk", ((TextView) player.findViewById(R.id.titleTv)).getText().toString());

        playing(player);
        assertEquals("正在播放:Store opening talk", status(player));
        // heard past 80% it counts as learned, so at the end the screen closes without asking
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("已完成", status(player));
        assertTrue(player.isFinishing());
    }

    @Test
    public void webAudioPlayerPlaysTheAddressWithoutDiscussion() throws Exception {
        ElnPage page = new ElnPage();
        course("news7", null);
        page.exec("webAudioPlayer", "[\"http://localhost/news7.mp3\"]");
        ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());

        assertEquals(View.GONE, player.findViewById(R.id.audio_discuss).getVisibility());
        playing(player);
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("coursePlayer", new JSONArray().put("a2").put(3).put(course("a2", "Greeting").toString()).toString());
        ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());
        playing(player);

        player.findViewById(R.id.audio_startButton).performClick();
        assertEquals("已暂停", status(player));
        player.findViewById(R.id.audio_startButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("正在播放:Greeting", status(player));
        assertFalse(player.isFinishing());
    }

    @Test
    public void aFinishedItemOfAListGoesOnToTheNext() throws Exception {
        ElnPage page = new ElnPage();
        JSONObject list = new JSONObject();
        list.put("playerType", 3);
        list.put("courseDetails", new JSONArray().put(course("a3", "Part 1").toString()).put(course("a4", "Part 2").toString()));
        page.exec("coursePlayerList", new JSONArray().put(list).toString());
        ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());
        playing(player);

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("Part 2", ((TextView) player.findViewById(R.id.titleTv)).getText().toString());
        playing(player);
        assertEquals("正在播放:Part 2", status(player));
    }

    @Test
    public void aDataListWithNothingPlayableOpensNoPlayer() throws Exception {
        ElnPage page = new ElnPage();
        JSONObject data = new JSONObject();
        data.put("dataId", "d2");
        data.put("title", "Recording");
        data.put("url", "http://localhost/d2.wav");
        JSONObject list = new JSONObject();
        list.put("playerType", 2);
        list.put("dataArray", new JSONArray().put(data));
        String callbackId = page.exec("dataPlayerList", new JSONArray().put(list).toString());

        assertEquals(-1, new JSONObject(page.results.get(callbackId).getMessage()).getInt("state"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
