package com.tellenia.bupm.constants;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.LaunchActivity;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.LaunchUtils;
import com.tellenia.bupm.plugins.host.Host;
import com.tellenia.eln.utils.ElnUrl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hosts of the app config replace the server_url setting in the addresses the app and its pages use:
 * the launch flow hands the config to LaunchUtils.setupAppConfig, the pages read the hosts through the Host plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigHostsTest {

    @Test
    public void hostsOfTheKeptAppConfigReachTheUrlsAndThePages() throws Exception {
        FreshProcess.start();
        Application app = RuntimeEnvironment.getApplication();
        String server = app.getString(R.string.server_url);
        Robolectric.buildActivity(LaunchActivity.class).setup();

        // the config the last launch kept, as CommonRequest.requestAppConfig hands it on when the request fails
        Result kept = new Result();
        kept.setSuccess(true);
        kept.setContent(CommonRequest.APPCONFIG_FROM_CACHE);
        kept.setReturnObject("{\"currentTime\":\"1\",\"systemConfig\":{},\"hostConfig\":{"
                + "\"gbss\":\"http://gbss.localhost\",\"root\":\"http://root.localhost\","
                + "\"cdn\":\"http://cdn.localhost\",\"cat-crash\":\"http://crash.localhost\"}}");
        LaunchUtils.getInstance().setupAppConfig(kept, true);

        final PluginResult[] answer = new PluginResult[1];
        new Host().execute("getHostInfo", new JSONArray(), new CallbackContext("Host1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                answer[0] = pluginResult;
            }
        });
        JSONObject hosts = new JSONObject(answer[0].getMessage());
        assertEquals("http://gbss.localhost", hosts.getString("gbss"));
        assertEquals("http://root.localhost", hosts.getString("root"));
        assertEquals("http://cdn.localhost", hosts.getString("cdn"));
        // hosts the config leaves out stay on the setting
        assertEquals(server, hosts.getString("uim"));
        assertEquals(server, hosts.getString("emcs"));

        assertEquals("http://gbss.localhost/gbss-mobile/user/info", AppConstants.URL_USER_INFO);
        assertEquals("http://crash.localhost/cat/crash/upload", AppConstants.CAT_crash_url);
        assertEquals(server + "/uim/oauth/token", AppConstants.URL_cenarius_login);
        // no eln host given: e-learning goes to gbss
        assertEquals("http://gbss.localhost/eln/course/detail", ElnUrl.URL_COURSE_DETAIL);
    }
}
