/*
 * Exposes synchronous Weex methods (uiThread = false) that return app data straight to JS. These
 * are common request parameters built from login state, the local cache directory, and the stored
 * app config and user function list, both parsed from JSON. It also returns a fixed environment
 * value.
 */
package com.tellenia.bupm.weex.module.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.common.utils.UECCommonUtils;
import com.tellenia.bupm.entity.CommonParam;
import com.tellenia.bupm.weex.module.BaseModule;
import com.m.cenarius.resourceproxy.cache.CacheHelper;
import com.m.cenarius.widget.LoginWidget;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

public class CommonModule extends BaseModule {

  @JSMethod(uiThread = false)
  public Map getCommonParam() {
    // Login state is inferred only from whether an access token is present.
    boolean isLogin = !TextUtils.isEmpty(LoginWidget.getAccessToken());
    CommonParam commonMap = UECCommonUtils.buildCommonParam(getContext(), isLogin);
    // The fastjson round trip turns the CommonParam bean into a Map that Weex can pass to JS.
    return JSON.parseObject(JSON.toJSONString(commonMap));
  }

  @JSMethod(uiThread = false)
  public String getLocalCachePath() {
    return CacheHelper.getInstance().getLocalCacheDir();
  }

  @JSMethod(uiThread = false)
  public Map getAppConfig() {
    String appConfig = TelleniaPreferenceManager.instance()
        .getAppConfig(mWXSDKInstance.getContext());
    // A missing or empty stored config gives JS an empty map rather than null.
    if (!TextUtils.isEmpty(appConfig)) {
      return JsonUtils.jsonToHashMap(appConfig);
    } else {
      return new HashMap<String, Object>();
    }
  }

  @JSMethod(uiThread = false)
  public Map<String, Object> getUserInfo() {
    String userInfo = TelleniaPreferenceManager.instance().getUserFunctionList(getContext());
    if (!TextUtils.isEmpty(userInfo)) {
      return JsonUtils.jsonToHashMap(userInfo);
    }
    return new HashMap<>();
  }

  /**
   * 获取环境变量
   *
   * @return 环境变量枚举
   */
  @JSMethod(uiThread = false)
  public int getEnvironment() {
    // Fixed value, independent of any build or runtime setting.
    return 3;
  }

}
