/*
 * Shared HTTP timeouts and heartbeat interval in millis, plus mutable tenant and app-folder
 * settings.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.support;

public class AtworkConfig {

  public static final String ANDROID_PLATFORM = "Android";

  public static String TENANT_ID = "atwork";
  /**
   * HTTP参数配置
   */
  public static final int CONNECTION_TIME_OUT = 20 * 1000;
  public static final int SOCKET_TIME_OUT = 10 * 1000;

  private static final String TAG = AtworkConfig.class.getSimpleName();

  /**
   * 120 * 1000 ms is two minutes. It is not final, so it can be changed at run time.
   */
  public static int HEART_BEAT = 120 * 1000;
  public static String APP_FOLDER;
}
