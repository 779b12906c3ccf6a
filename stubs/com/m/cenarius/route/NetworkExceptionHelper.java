/*
 * Stand-in for Cenarius' network exception check (com.m.cenarius.route.NetworkExceptionHelper):
 * tells plain connectivity failures (no route, unknown host, refused or reset connection,
 * timeout) from other errors, looking through the exception's causes.
 */
package com.m.cenarius.route;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkExceptionHelper {

    public static boolean isNetworkException(Throwable e) {
        int depth = 0;
        while (e != null && depth++ < 10) {
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof NoRouteToHostException || e instanceof SocketTimeoutException
                    || e instanceof SocketException) {
                return true;
            }
            e = e.getCause();
        }
        return false;
    }
}
