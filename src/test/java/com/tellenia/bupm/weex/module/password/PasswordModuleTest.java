package com.tellenia.bupm.weex.module.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tellenia.bupm.BupmApplication;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A Weex page calls confirmBusinessPwd; type 3 means the business password is already verified. */
@RunWith(RobolectricTestRunner.class)
public class PasswordModuleTest {

    /**
     * The application whose state the plugins read: the app itself when the manifest names it,
     * else a bare one (its onCreate, which starts the SDKs, not run).
     */
    @Before
    public void application() {
        BupmApplication.application = RuntimeEnvironment.getApplication() instanceof BupmApplication
                ? (BupmApplication) RuntimeEnvironment.getApplication() : new BupmApplication();
    }

    @Test
    public void typeThreeCountsAsVerifiedWithoutAsking() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BupmApplication.application.hasPassGBSSpwd = false;
        BupmApplication.application.gbssPwdErrorTimes = 2;
        final Object[] answer = new Object[1];
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("iType", 3);

        new WXSDKInstance(activity).callModuleMethod(new PasswordModule(), "confirmBusinessPwd", param, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer[0] = data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answer[0] = data;
            }
        });

        assertEquals(1, ((Number) ((Map<?, ?>) answer[0]).get("code")).intValue());
        assertTrue(BupmApplication.application.hasPassGBSSpwd);
        assertEquals(0, BupmApplication.application.gbssPwdErrorTimes);
    }
}
