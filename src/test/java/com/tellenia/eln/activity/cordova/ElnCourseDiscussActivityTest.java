package com.tellenia.eln.activity.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The discussion page that the course players' discuss button opens. */
@RunWith(RobolectricTestRunner.class)
public class ElnCourseDiscussActivityTest {

    private static ElnCourseVideoPlayerActivity videoOf(ElnPage page, String studyStatus) throws Exception {
        JSONObject course = new JSONObject();
        course.put("courseId", "v9");
        course.put("title", "Customer service");
        course.put("fileName", "http://localhost/v9.mp4");
        course.put("studyStatus", studyStatus);
        page.exec("coursePlayer", new JSONArray().put("v9").put(2).put(course.toString()).toString());
        return ElnPage.open(ElnCourseVideoPlayerActivity.class, page.started());
    }

    /** Opens the discussion page that the player started, as the system would. */
    private static String discussionPage(Activity player) throws Exception {
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(ElnCourseDiscussActivity.class.getName(), intent.getComponent().getClassName());
        ElnCourseDiscussActivity screen = ElnPage.open(ElnCourseDiscussActivity.class, intent);
        return shadowOf(ElnPage.appView(screen).getEngine().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void aStudiedCourseOpensItsAssessmentPage() throws Exception {
        ElnCourseVideoPlayerActivity player = videoOf(new ElnPage(), "COMPLETE");
        player.findViewById(R.id.video_btn_discuss).performClick();
        String loaded = discussionPage(player);
        assertTrue(loaded, loaded.startsWith("file://")
                && loaded.endsWith("/www/learn/pages/module_elnBf/index.html#/module_elnBf/course/assess?courseId=v9"));
    }

    @Test
    public void aCourseNotYetStudiedCannotBeDiscussed() throws Exception {
        ElnCourseVideoPlayerActivity player = videoOf(new ElnPage(), "LEARNING");
        player.findViewById(R.id.video_btn_discuss).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals(player.getString(R.string.eln_discuss_notice_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDataItemOpensItsCommentPage() throws Exception {
        ElnPage page = new ElnPage();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/d1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        JSONObject data = new JSONObject();
        data.put("dataId", "d1");
        data.put("title", "Weekly briefing");
        data.put("url", "http://localhost/d1.mp3");
        data.put("isComment", true);
        JSONObject list = new JSONObject();
        list.put("playerType", 2);
        list.put("dataArray", new JSONArray().put(data));
        page.exec("dataPlayerList", new JSONArray().put(list).toString());
        ElnCourseAudioPlayerActivity player = ElnPage.open(ElnCourseAudioPlayerActivity.class, page.started());

        player.findViewById(R.id.audio_discuss).performClick();
        String loaded = discussionPage(player);
        assertTrue(loaded, loaded.endsWith("#/module_elnBf/datacenter/addComment?infoId=d1&isCommentExamine=false"));
    }
}
