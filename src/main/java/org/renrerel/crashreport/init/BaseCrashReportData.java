/*
 * Per-app values the crash reporter reads: type, user info, debug flag and schema history.
 */
package org.renrerel.crashreport.init;

import org.json.JSONObject;

public interface BaseCrashReportData {
  String getType();
  JSONObject getUserInfo();
  boolean getIsDebug();
  String getSchemas();
}
