package com.tellenia.bupm.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.constants.AppConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A server answer to CommonRequest is parsed into Result and handed to onSucced or onFailed. */
@RunWith(RobolectricTestRunner.class)
public class AbstractFormedCallbackTest {

    private static class Recorder extends AbstractFormedCallback {
        Result succeeded;
        Result failed;

        @Override
        public void onSucced(Result result) {
            succeeded = result;
        }

        @Override
        public void onFailed(Result result) {
            failed = result;
        }
    }

    private final String[] answer = new String[1];

    /** Asks for the user info as the "me" tab does and runs the main looper until the answer is handed on (at most 10 s). */
    private Recorder askUserInfo(String body) throws InterruptedException {
        answer[0] = body;
        Recorder callback = new Recorder();
        CommonRequest.requestUserInfo(RuntimeEnvironment.getApplication(), callback);
        for (int i = 0; i < 200 && callback.succeeded == null && callback.failed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return callback;
    }

    @Test
    public void successAndErrorAnswersOfTheServer() throws Exception {
        FreshProcess.start();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gbss-mobile/user/info", exchange -> {
            byte[] bytes = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            AppConstants.URL_USER_INFO = "http://127.0.0.1:" + server.getAddress().getPort() + "/gbss-mobile/user/info";

            Recorder ok = askUserInfo("{\"success\":true,\"returnObject\":{\"userName\":\"zhang\",\"dealerNo\":\"D01\"}}");
            assertNull(ok.failed);
            assertTrue(ok.succeeded.isSuccess());
            assertEquals("D01", new JSONObject(ok.succeeded.getReturnObject()).getString("dealerNo"));

            Recorder refused = askUserInfo("{\"success\":false,\"exceptionMessage\":\"密码错误\",\"httpStatus\":\"http.400\"}");
            assertNull(refused.succeeded);
            assertEquals("密码错误", refused.failed.getErrorMessage());
        } finally {
            server.stop(0);
        }
    }
}
