package com.tellenia.bupm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tellenia.bupm.AppStart;
import com.tellenia.standin.server.AppServer;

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
 * tabs; the server's app config offers an update to an older install.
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        AppStart.launch();
        AppStart.click("同意");
        AppStart.settle();
        AppStart.click("跳过");
        assertTrue(AppStart.settle() instanceof LaunchActivity);
        assertTrue(AppStart.screen(), AppStart.screen().contains("（版本:V1.0  大小:25.6M） | 以后再说 | 立即更新"));
        AppStart.click("以后再说");
        assertTrue(AppStart.settle() instanceof GbssHomeActivity);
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
