/*
 * Stand-in for Mob APM's connection instrumentation (com.mob.mobapm.proxy), which no registry here
 * serves. Nothing is measured: it hands back the connection it is given.
 */
package com.mob.mobapm.proxy;

import java.net.URLConnection;

public class URLConnectionInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
