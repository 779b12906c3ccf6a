/*
 * Stand-in for the analytics SDK's SugoHeatMapManager (io.sugo, not served by any registry
 * here): keeps whether the heat map was bound; no heat map is drawn.
 */
package io.sugo.heatmap;

import android.content.Context;

public class SugoHeatMapManager {

    private static SugoHeatMapManager instance;
    private boolean bound;

    private SugoHeatMapManager() {
    }

    public static synchronized SugoHeatMapManager getInstance(Context context) {
        if (instance == null) {
            instance = new SugoHeatMapManager();
        }
        return instance;
    }

    public synchronized void bindingHeatMapFunction() {
        bound = true;
    }
}
