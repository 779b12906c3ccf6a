/*
 * Posts text to a URL synchronously and returns whether the server answered HTTP 200. The
 * connection is wrapped by URLConnectionInstrumentation and given a 15-second read timeout and the
 * multipart/form-data content type, and the content's UTF-8 bytes are written as the POST body
 * before the response code is read.
 */
package org.renrerel.crashreport.http;

import android.text.TextUtils;

import com.mob.mobapm.proxy.URLConnectionInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;

public class CrashReportHttpService {
    public static boolean execSync(String url, String content) {
        // A null or empty URL returns false without opening a connection.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean success = false;

        try {
            URL httpUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(httpUrl.openConnection());
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(15 * 1000);
            urlConnection.addRequestProperty("Content-Type", "multipart/form-data");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            urlConnection.getOutputStream().write(content.getBytes("utf8"));
            urlConnection.getOutputStream().flush();
            urlConnection.getOutputStream().close();

            for (int i = 0; i < 3; ++i) {
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    success = true;
                    break;
                }
            }

            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }
}
