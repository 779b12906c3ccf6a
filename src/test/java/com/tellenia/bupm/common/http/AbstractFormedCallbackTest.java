package com.tellenia.bupm.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellenia.bupm.FreshProcess;
import com.tellenia.bupm.LocalServer;
import com.tellenia.bupm.common.http.result.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    /** Asks for the user info as the "me" tab does and runs the main looper until the answer is handed on. */
    private Recorder askUserInfo(LocalServer server, String body) throws InterruptedException {
        server.answer("/gbss-mobile/user/info", body);
        final Recorder callback = new Recorder();
        CommonRequest.requestUserInfo(RuntimeEnvironment.getApplication(), callback);
        LocalServer.waitUntil(() -> callback.succeeded != null || callback.failed != null);
        return callback;
    }

    @Test
    public void successAndErrorAnswersOfTheServer() throws Exception {
        FreshProcess.start();
        try (LocalServer server = new LocalServer().point()) {
            Recorder ok = askUserInfo(server, "{\"success\":true,\"returnObject\":{\"userName\":\"zhang\",\"dealerNo\":\"D01\"}}");
            assertNull(ok.failed);
            assertTrue(ok.succeeded.isSuccess());
            assertEquals("D01", new JSONObject(ok.succeeded.getReturnObject()).getString("dealerNo"));

            Recorder refused = askUserInfo(server, "{\"success\":false,\"exceptionMessage\":\"密码错误\",\"httpStatus\":\"http.400\"}");
            assertNull(refused.succeeded);
            assertEquals("密码错误", refused.failed.getErrorMessage());
        }
    }
}
