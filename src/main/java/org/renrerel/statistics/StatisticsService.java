/*
 * Contract for an analytics sink: events arrive as separate fields or as a JSON object, flush asks
 * for an upload, and pause and resume report lifecycle changes.
 */
package org.renrerel.statistics;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface StatisticsService {

	public void event(String action, String label, String app, String abtest, Map<String, String> map);

	public void event(JSONObject abtest);

	public abstract void flush();

	public void onPause(Context context);

	public void onResume(Context context);

}
