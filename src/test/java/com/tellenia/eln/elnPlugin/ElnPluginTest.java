package com.tellenia.eln.elnPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.PlayListEntity;
import com.tellenia.eln.ElnPage;
import com.tellenia.eln.activity.ElnCourseAudioPlayerActivity;
import com.tellenia.eln.activity.ElnCourseImageViewPagerActivity;
import com.tellenia.eln.activity.ElnCoursePdfPlayerActivity;
import com.tellenia.eln.activity.ElnCourseVideoPlayerActivity;
import com.tellenia.eln.activity.cordova.ElnCourseH5PlayerActivity;
import com.tellenia.eln.activity.cordova.ElnOtherWebViewActivity;
import com.tellenia.eln.elnPlugin.action.ElnCoursePlayerAction;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnCourseDownloadEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.ElnUrl;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.tellenia.standin.server.AppServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/**
 * The e-learning plugin as a page calls it: ElnPlugin through the Cordova host, with the start-up
 * that the application and the launch screen do (xUtils, the file paths, the user's data), against
 * the server stand-in (AppServer) at the app's server address.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnPluginTest {

    private Application app;
    private Activity activity;
    private CordovaWebView webView;
    private final Map<String, PluginResult> results = new ConcurrentHashMap<String, PluginResult>();
    private int calls;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // BupmApplication.onCreate
        BupmApplication.mContext = app;
        x.Ext.init(app);
        FileUtils.initFileCachePath(app);
        // the logged-in user, then LaunchUtils.initElnDate
        TelleniaPreferenceManager.instance().saveUserAccount(app, "learner1");
        ElnUrl.CACHE_FILE_PATH = FileUtils.getFileCachePath() + File.separator;
        ElnPlugin.setUserTag(null);
        server = AppServer.start(app.getString(R.string.server_url));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ExecutorService pool = Executors.newCachedThreadPool();
        CordovaInterface cordova = new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public ExecutorService getThreadPool() {
                return pool;
            }
        };
        webView = new CordovaWebView(cordova, new SystemWebViewEngine(new SystemWebView(activity)));
        activity.setContentView(webView.getView());
        webView.setPluginResultListener(new CordovaWebView.PluginResultListener() {
            @Override
            public void onPluginResult(String callbackId, PluginResult result) {
                results.put(callbackId, result);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String exec(String action, String argsJson) {
        String callbackId = "ElnPlugin" + (++calls);
        webView.getPluginManager().exec("ElnPlugin", action, callbackId, argsJson);
        return callbackId;
    }

    /** Runs the main looper until the call is answered (actions answer from worker threads too). */
    private PluginResult answer(String callbackId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!results.containsKey(callbackId) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PluginResult result = results.get(callbackId);
        assertNotNull("no answer to " + callbackId, result);
        return result;
    }

    private PluginResult call(String action, String argsJson) throws InterruptedException {
        return answer(exec(action, argsJson));
    }

    /** The "result" array of an answer {"code":1,"result":[...],"msg":"成功"}. */
    private JSONArray list(PluginResult result) throws Exception {
        assertEquals(PluginResult.Status.OK, result.getStatus());
        JSONObject json = new JSONObject(result.getMessage());
        assertEquals(1, json.getInt("code"));
        return json.getJSONArray("result");
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void courseDownloadIsQueuedListedAndRemoved() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        JSONObject course = new JSONObject();
        course.put("courseId", "c1");
        course.put("title", "Safety basics");
        course.put("fileName", "http://localhost/courses/safety basics.mp4");
        course.put("downloadType", 0);
        exec("courseDownload", new JSONArray().put("c1").put(course.toString()).toString());
        shadowOf(Looper.getMainLooper()).idle();

        // off Wi-Fi the user is asked first; "添加队列" queues the course without downloading
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.download_add_queue).performClick();

        JSONArray queued = list(call("queryCourseDownloadList", "[0]"));
        assertEquals(1, queued.length());
        JSONObject entry = queued.getJSONObject(0);
        assertEquals("c1", entry.getString("courseId"));
        // spaces are taken out of the address
        assertTrue(entry.toString().contains("safetybasics.mp4"));

        assertEquals("1", call("removeCourseDownload", "[[\"c1\"]]").getMessage());
        assertEquals(0, list(call("queryCourseDownloadList", "[0]")).length());
    }

    @Test
    public void aFinishedDownloadWhoseFileIsUnderTheCacheRootStaysListed() throws Exception {
        // as the move from the old download tables leaves it: the file under the cache root only
        File saved = new File(ElnDBCourseUtil.get().getCacheRoot() + "old.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        ElnCourseDownloadEntity download = new ElnCourseDownloadEntity();
        download.setCourseId("c9");
        download.setFileName("http://localhost/courses/old.mp4");
        download.setFileSavePath(saved.getPath());
        download.setStatus(ElnDownLoadStatus.Success);
        ElnDBCourseUtil.get().saveDownBean(download);

        // the check that binding a user runs
        ElnDBCourseUtil.get().checkFileExist();
        assertEquals(1, list(call("queryCourseDownloadList", "[1]")).length());
    }

    @Test
    public void studyReminderIsAddedListedUpdatedAndDeleted() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long time = System.currentTimeMillis() + 3600000L;
        JSONObject remind = new JSONObject();
        remind.put("courseId", "c7");
        remind.put("notificationId", "n-first");
        remind.put("remindTime", time);
        remind.put("title", "Fire drill");
        assertEquals("1", call("addRemind", new JSONArray().put(remind.toString()).toString()).getMessage());
        assertEquals(time, alarms.getNextScheduledAlarm().triggerAtTime);

        JSONArray all = list(call("getAllRemind", "[]"));
        assertEquals(1, all.length());
        assertEquals("n-first", all.getJSONObject(0).getString("notificationId"));
        assertEquals(2, all.getJSONObject(0).getInt("type"));

        // a second reminder of the same course at the same time is refused
        assertEquals("0", call("addRemind", new JSONArray().put(remind.toString()).toString()).getMessage());

        remind.put("notificationIdOld", "n-first");
        remind.put("notificationId", "n-second");
        remind.put("remindTime", time + 60000L);
        assertEquals("1", call("updateRemind", new JSONArray().put(remind.toString()).toString()).getMessage());
        all = list(call("getAllRemind", "[]"));
        assertEquals(1, all.length());
        assertEquals("n-second", all.getJSONObject(0).getString("notificationId"));
        assertEquals(time + 60000L, all.getJSONObject(0).getLong("remindTime"));

        assertEquals("1", call("deleteRemind", new JSONArray().put(remind.toString()).toString()).getMessage());
        assertEquals(0, list(call("getAllRemind", "[]")).length());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void wifiSettingAnswersWhatWasSetForThisUser() throws Exception {
        assertEquals("\"true\"", call("setWifiSetting", "[\"1\"]").getMessage());
        assertEquals("\"true\"", call("getWifiSetting", "[]").getMessage());
        assertEquals("\"false\"", call("setWifiSetting", "[\"0\"]").getMessage());
        assertEquals("\"false\"", call("getWifiSetting", "[]").getMessage());

        call("setWifiSetting", "[\"1\"]");
        ElnPlugin.setUserTag("learner2");
        assertEquals("\"false\"", call("getWifiSetting", "[]").getMessage());
    }

    @Test
    public void coursePlayerOpensThePlayerOfEachTypeWithTheCoursesFileFromTheServer() throws Exception {
        String files = app.getString(R.string.server_url) + "/eln/files/";
        Object[][] courses = {
                {"c101", 0, ElnCourseImageViewPagerActivity.class, files + "shelf-display.png"},
                {"c102", 1, ElnCoursePdfPlayerActivity.class, files + "handbook.pdf"},
                {"c103", 2, ElnCourseVideoPlayerActivity.class, files + "opening.mp4"},
                {"c104", 3, ElnCourseAudioPlayerActivity.class, files + "greeting.mp3"},
                {"c105", 4, ElnCourseH5PlayerActivity.class, app.getString(R.string.server_url) + "/eln/h5/c105/index.html"}};
        for (Object[] course : courses) {
            exec("coursePlayer", new JSONArray().put(course[0]).put(course[1]).toString());
            Intent player = null;
            for (long end = System.currentTimeMillis() + 10000; player == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                player = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull("no player for " + course[0], player);
            assertEquals(((Class<?>) course[2]).getName(), player.getComponent().getClassName());
            PlayListEntity list = player.getParcelableExtra("courseDetailsEntityList");
            ElnCourseDetailsEntity details = list != null ? list.getCourseDetailsEntityList().get(0)
                    : (ElnCourseDetailsEntity) player.getParcelableExtra(ElnCoursePlayerAction.COURSE_DETAILS_ENTITY);
            assertEquals(course[3], (int) course[1] == 4 ? details.getPackageUrl() : details.getFileName());
        }
    }

    @Test
    public void aVideoCourseWhoseDetailsCannotBeFetchedSaysTheyAreMissing() throws Exception {
        server.stop();
        exec("coursePlayer", "[\"c103\",2]");
        ElnPage.waitFor(() -> "数据缺失，播放异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据缺失，播放异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removingACourseThatWasNeverDownloadedIsAnswered() throws Exception {
        assertEquals("1", call("removeCourseDownload", "[[\"c9\"]]").getMessage());
    }

    @Test
    public void aZipCourseDownloadedByIdIsUnpackedIntoItsFolder() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals("1", call("courseDownload", "[\"c105\"]").getMessage());

        File index = new File(ElnUrl.CACHE_FILE_PATH + "learner1/course/Course_c105/index.html");
        long end = System.currentTimeMillis() + 10000;
        while (!index.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(index.exists());
        // and it is listed among the finished downloads
        JSONArray done = list(call("queryCourseDownloadList", "[1]"));
        assertEquals("c105", done.getJSONObject(done.length() - 1).getString("courseId"));
    }

    @Test
    public void picturesUploadedFromTheCoursePageAreServedAtTheirAddresses() throws Exception {
        // a user logged in (a run of AppStart, with its own server), on the course page
        server.stop();
        server = AppStart.startServer();
        AppStart.passwordLogin(server, "13800000001", "135790");
        Intent coursePage = new CubeAndroidOption.Builder().setUrl("learn/pages/module_elnBf/index.html#/module_elnBf/course/index")
                .build().getIntent().setClass(app, ElnOtherWebViewActivity.class);
        webView = ElnPage.appView((ElnOtherWebViewActivity) AppStart.start(coursePage));
        webView.setPluginResultListener((id, result) -> results.put(id, result));

        for (String name : new String[] {"cover.png", "shelf-display.png"}) {
            File picture = new File(app.getCacheDir(), name);
            Files.copy(new File(AppServer.DATA_DIR, "eln/files/" + name).toPath(), picture.toPath());
            JSONObject answer = new JSONObject(call("fileUpload", new JSONArray().put("file://" + picture).put("note").toString()).getMessage());
            assertTrue(answer.toString(), answer.getBoolean("success"));
            try (InputStream served = new URL(answer.getJSONObject("returnObject").getString("absolutePath")).openStream()) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
            }
        }
        JSONObject missing = new JSONObject(call("fileUpload", "[\"file:///no/such.png\",\"note\"]").getMessage());
        assertEquals("图片地址不存在", missing.getString("msg"));
    }

    @Test
    public void unknownActionAnswersAnError() throws Exception {
        PluginResult result = call("noSuchAction", "[]");
        assertEquals(PluginResult.Status.ERROR, result.getStatus());
        assertEquals(JSONObject.quote(app.getString(R.string.network_abnormal)), result.getMessage());
    }
}
