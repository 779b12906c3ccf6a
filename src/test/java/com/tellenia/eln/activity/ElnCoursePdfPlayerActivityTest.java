package com.tellenia.eln.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.activity.cordova.ElnOtherWebViewActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The document player as ElnPlugin's actions open it. The PDF renderer is native and does not
 * run here: these check the screen up to handing it the document.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnCoursePdfPlayerActivityTest {

    private static final byte[] PDF = "%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n%%EOF\n".getBytes();
    private ElnPage page;

    @Before
    public void setUp() throws Exception {
        page = new ElnPage();
    }

    @After
    public void tearDown() {
        page.stopServers();
    }

    private ElnCoursePdfPlayerActivity openCourse(String fileName, int coursewareHours) throws Exception {
        JSONObject course = new JSONObject();
        course.put("courseId", "p1");
        course.put("title", "Returns policy");
        course.put("fileName", fileName);
        course.put("coursewareHours", coursewareHours);
        page.exec("coursePlayer", new JSONArray().put("p1").put(1).put(course.toString()).toString());
        return ElnPage.open(ElnCoursePdfPlayerActivity.class, page.started());
    }

    private static TextView title(ElnCoursePdfPlayerActivity player) {
        return (TextView) player.findViewById(R.id.title);
    }

    /** Waits until the screen closes or hands the document to the renderer (which then fails here). */
    private static void waitUntil(final ElnCoursePdfPlayerActivity player) throws Exception {
        ElnPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.isFinishing() || rendered();
            }
        });
    }

    private static boolean rendered() {
        return !ShadowLog.getLogsForTag("PDFView").isEmpty();
    }

    @Test
    public void coursePlayerFetchesTheDocumentAndShowsItUnderItsTitle() throws Exception {
        ElnCoursePdfPlayerActivity player = openCourse(page.serve(200, PDF) + "/docs/returns.pdf", 0);
        assertEquals("Returns policy", title(player).getText().toString());
        // the note entry of a course
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_note).getVisibility());

        waitUntil(player);
        assertTrue(rendered());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aDocumentThatIsNoPdfIsRefused() throws Exception {
        ElnCoursePdfPlayerActivity player = openCourse(page.serve(200, "<html>no</html>".getBytes()) + "/docs/returns.doc", 0);
        waitUntil(player);
        assertTrue(player.isFinishing());
        assertEquals("无法打开课程，课程文档只支持pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDocumentThatCannotBeFetchedClosesTheScreen() throws Exception {
        ElnCoursePdfPlayerActivity player = openCourse(page.serve(404, "gone".getBytes()) + "/docs/returns.pdf", 0);
        waitUntil(player);
        assertTrue(player.isFinishing());
        assertEquals("加载PDF失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webDocPlayerShowsTheDocumentOfTheAddress() throws Exception {
        page.exec("webDocPlayer", new JSONArray().put(page.serve(200, PDF) + "/notice.pdf").toString());
        ElnCoursePdfPlayerActivity player = ElnPage.open(ElnCoursePdfPlayerActivity.class, page.started());
        waitUntil(player);
        assertTrue(rendered());
        assertFalse(player.isFinishing());
        assertEquals(View.GONE, player.findViewById(R.id.tv_note).getVisibility());
    }

    @Test
    public void leavingBeforeTheCoursewareTimeAsksFirst() throws Exception {
        ElnCoursePdfPlayerActivity player = openCourse(page.serve(200, PDF) + "/docs/returns.pdf", 30);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您尚未学习课程超过30秒，未学完将无法获得学分噢~",
                ((TextView) dialog.findViewById(R.id.eln_material_message)).getText().toString());
        dialog.findViewById(R.id.eln_material_positive).performClick();
        assertFalse(player.isFinishing());
    }

    @Test
    public void noteOpensTheCourseNotePage() throws Exception {
        ElnCoursePdfPlayerActivity player = openCourse(page.serve(200, PDF) + "/docs/returns.pdf", 0);
        player.findViewById(R.id.tv_note).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent note = shadowOf(player).getNextStartedActivity();
        assertEquals(ElnOtherWebViewActivity.class.getName(), note.getComponent().getClassName());
        assertTrue(note.getStringExtra("uri"), note.getStringExtra("uri").endsWith("module_elnBf/note/add?courseId=p1"));
    }
}
