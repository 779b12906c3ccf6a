package com.tellenia.eln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/** The video player as ElnPlugin's player actions open it. */
@RunWith(RobolectricTestRunner.class)
public class ElnCourseVideoPlayerActivityTest {

    static JSONObject course(String id, String title, int learningState) throws Exception {
        JSONObject course = new JSONObject();
        course.put("courseId", id);
        course.put("title", title);
        course.put("fileName", "http://localhost/" + id + ".mp4");
        course.put("learningState", learningState);
        return course;
    }

    private static ShadowVideoView video(ElnCourseVideoPlayerActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.video_videoview));
    }

    @Test
    public void coursePlayerPlaysTheCourseVideoUnderItsTitle() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("coursePlayer", new JSONArray().put("v1").put(2).put(course("v1", "Forklift safety", 0).toString()).toString());
        ElnCourseVideoPlayerActivity player = ElnPage.open(ElnCourseVideoPlayerActivity.class, page.started());

        assertEquals("Forklift safety", ((TextView) player.findViewById(R.id.playTitle)).getText().toString());
        assertEquals("http://localhost/v1.mp4", video(player).getVideoPath());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_btn_discuss).getVisibility());
    }

    @Test
    public void webVideoPlayerPlaysTheAddressWithoutDiscussion() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("webVideoPlayer", "[\"http://localhost/news/week12.mp4\"]");
        ElnCourseVideoPlayerActivity player = ElnPage.open(ElnCourseVideoPlayerActivity.class, page.started());

        assertEquals("http://localhost/news/week12.mp4", video(player).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.video_btn_discuss).getVisibility());
    }

    @Test
    public void leavingAnUnfinishedCourseAsksFirst() throws Exception {
        ElnPage page = new ElnPage();
        page.exec("coursePlayer", new JSONArray().put("v2").put(2).put(course("v2", "Cash desk", 0).toString()).toString());
        ElnCourseVideoPlayerActivity player = ElnPage.open(ElnCourseVideoPlayerActivity.class, page.started());

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(player.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您尚未学完课程的超过80%，未学完将无法获得学分喔~",
                ((TextView) dialog.findViewById(R.id.eln_material_message)).getText().toString());
        dialog.findViewById(R.id.eln_material_negative).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFinishedVideoOfAListGoesOnToTheNext() throws Exception {
        ElnPage page = new ElnPage();
        JSONObject list = new JSONObject();
        list.put("playerType", 2);
        list.put("courseDetails", new JSONArray().put(course("v3", "Part 1", 2).toString()).put(course("v4", "Part 2", 2).toString()));
        page.exec("coursePlayerList", new JSONArray().put(list).toString());
        ElnCourseVideoPlayerActivity player = ElnPage.open(ElnCourseVideoPlayerActivity.class, page.started());
        assertEquals("http://localhost/v3.mp4", video(player).getVideoPath());

        video(player).getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("http://localhost/v4.mp4", video(player).getVideoPath());
        assertEquals("Part 2", ((TextView) player.findViewById(R.id.playTitle)).getText().toString());
    }
}
