/*
 * Stand-in for Weex's WXModule (the Weex SDK is not served by any registry here). Written from the
 * project's BaseModule: the mWXSDKInstance field and the two callbacks that it overrides.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Base of a native module whose @JSMethod methods scripts call by name.
 */
public class WXModule {

    /** The instance that calls this module; set by WXSDKInstance.callModuleMethod. */
    public WXSDKInstance mWXSDKInstance;

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityDestroy() {
    }
}
