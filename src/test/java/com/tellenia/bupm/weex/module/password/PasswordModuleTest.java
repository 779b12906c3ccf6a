package com.tellenia.bupm.weex.module.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.biz.SkinColorConfigure;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A Weex page calls confirmBusinessPwd; type 3 means the business password is already verified,
 * other types ask for it once the check time has passed.
 */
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

    /** Calls confirmBusinessPwd as a Weex page does, with this iType; gives the answer it sends back (or null). */
    private static Object[] confirm(Activity activity, int iType) throws Exception {
        final Object[] answer = new Object[1];
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("iType", iType);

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
        return answer;
    }

    @Test
    public void typeThreeCountsAsVerifiedWithoutAsking() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BupmApplication.application.hasPassGBSSpwd = false;
        BupmApplication.application.gbssPwdErrorTimes = 2;

        Object[] answer = confirm(activity, 3);

        assertEquals(1, ((Number) ((Map<?, ?>) answer[0]).get("code")).intValue());
        assertTrue(BupmApplication.application.hasPassGBSSpwd);
        assertEquals(0, BupmApplication.application.gbssPwdErrorTimes);
    }

    @Test
    public void aPasswordDialogOnTheSkinsAlertColourAsksOnceTheCheckTimeHasPassed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Object[] answer = confirm(activity, 0);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(answer[0]);
        Drawable background = ((ViewGroup) ask.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue(background instanceof GradientDrawable);
        assertEquals(SkinColorConfigure.getInstance(activity).alert_bg, ((GradientDrawable) background).getColor().getDefaultColor());
    }
}
