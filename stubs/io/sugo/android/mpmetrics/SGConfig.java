/*
 * Stand-in for the analytics SDK's SGConfig (io.sugo, not served by any registry here): a plain
 * holder of the settings that the project gives it.
 */
package io.sugo.android.mpmetrics;

import android.content.Context;
import android.util.Log;

public class SGConfig {

    private static SGConfig instance;
    private boolean sugoEnable = true;

    private SGConfig() {
    }

    public static synchronized SGConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SGConfig();
        }
        return instance;
    }

    public SGConfig setSugoEnable(boolean enable) {
        this.sugoEnable = enable;
        return this;
    }

    public boolean isSugoEnable() {
        return sugoEnable;
    }

    /** Writes the settings to the log and returns this. */
    public SGConfig logConfig() {
        Log.i("SGConfig", "sugoEnable=" + sugoEnable);
        return this;
    }
}
