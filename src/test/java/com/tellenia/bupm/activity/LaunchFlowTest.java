package com.tellenia.bupm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.R;
import com.tellenia.standin.server.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A first start as a user goes on: privacy consent, agree, skip the permission, home screen and its
 * tabs; the server's app config offers an update to an older install, which downloads it, and
 * sends an install that its data marks for repair to its repair page.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartGoesFromThePrivacyConsentToTheHomeTabs() throws Exception {
        assertTrue(AppStart.launch() instanceof PrivacyConfirmActivity);
        AppStart.click("同意");
        AppStart.settle();
        AppStart.click("跳过");
        assertTrue(AppStart.settle() instanceof GbssHomeActivity);
        assertEquals(bottomMenu(), AppStart.tabs());
    }

    @Test
    public void anOlderInstallIsOfferedTheServersNewerVersionAtStart() {
        assertTrue(startInstalledAs("0.9") instanceof LaunchActivity);
        assertTrue(AppStart.screen(), AppStart.screen().contains("（版本:V1.0  大小:25.6M） | 以后再说 | 立即更新"));
        AppStart.click("以后再说");
        assertTrue(AppStart.settle() instanceof GbssHomeActivity);
    }

    @Test
    public void updatingNowDownloadsTheServersPackageAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device already lets the app install packages
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        startInstalledAs("0.9");
        AppStart.click("立即更新");
        AppStart.settle();
        Intent install = AppStart.outside().get(AppStart.outside().size() - 1);
        assertEquals(AppStart.screen(), "application/vnd.android.package-archive", install.getType());
        // the installer reads the content uri, which the app's FileProvider maps to its external
        // files folder ("external_files" in file_paths.xml)
        File apk = new File(app.getExternalFilesDir(null), install.getData().getPath().substring("/external_files/".length()));
        assertArrayEquals(install.getData().toString(), Files.readAllBytes(Paths.get(AppServer.DATA_DIR, "app/bupm.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anInstallThatTheServerMarksForRepairOpensItsRepairPage() {
        Activity repair = startInstalledAs("0.8");
        assertTrue(AppStart.screen(), repair instanceof CubeAndroid);
        String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        assertEquals(server + "/cenarius/www/repair/index.html", ((CubeAndroid) repair).htmlURL());
        assertFalse(AppStart.opened().contains(GbssHomeActivity.class));
    }

    /** A first start (consent agreed, permission skipped) of an install of this version name. */
    private static Activity startInstalledAs(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        return AppStart.home();
    }

    /** The names of the bottom menu's entries in the server's phoneMenu.json, in their order. */
    private static List<String> bottomMenu() throws Exception {
        JSONObject menus = new JSONObject(new String(Files.readAllBytes(
                Paths.get(AppServer.DATA_DIR, "cenarius/www/information/phoneMenu.json")), StandardCharsets.UTF_8));
        String root = null;
        TreeMap<Integer, String> names = new TreeMap<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Iterator<String> keys = menus.keys(); keys.hasNext(); ) {
                JSONObject menu = menus.getJSONObject(keys.next());
                if (pass == 0 && "BUPM-PHONE-BOTTOMMENU".equals(menu.getString("code"))) {
                    root = menu.getString("id");
                } else if (pass == 1 && menu.getString("parentId").equals(root)) {
                    names.put(menu.getJSONObject("attributes").getInt("ordered"), menu.getString("name"));
                }
            }
        }
        return new ArrayList<>(names.values());
    }
}
