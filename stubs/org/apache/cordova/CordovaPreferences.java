/*
 * Stand-in for Apache Cordova's CordovaPreferences (cordova-android is not served by any registry
 * here). The project's plugins only hand the field on; the host fills it from the <preference>
 * elements of res/xml/config.xml.
 */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {

    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(), value);
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase());
        return value != null ? value : defaultValue;
    }
}
