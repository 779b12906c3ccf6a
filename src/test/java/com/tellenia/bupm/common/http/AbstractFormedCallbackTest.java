package com.tellenia.bupm.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellenia.bupm.common.http.result.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

/** A server answer is parsed into Result and handed to onSucced or onFailed. */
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

    @Test
    public void successAnswerGivesItsReturnObject() throws Exception {
        Recorder callback = new Recorder();
        callback.onSuccess("{\"success\":true,\"returnObject\":{\"userName\":\"zhang\",\"dealerNo\":\"D01\"}}");

        assertNull(callback.failed);
        assertTrue(callback.succeeded.isSuccess());
        assertEquals("D01", new JSONObject(callback.succeeded.getReturnObject()).getString("dealerNo"));
    }

    @Test
    public void failuresReachOnFailedWithTheirMessage() {
        Recorder answer = new Recorder();
        answer.onSuccess("{\"success\":false,\"exceptionMessage\":\"密码错误\",\"httpStatus\":\"http.400\"}");
        assertNull(answer.succeeded);
        assertEquals("密码错误", answer.failed.getErrorMessage());

        Recorder empty = new Recorder();
        empty.onSuccess("");
        assertEquals("服务器没有返回", empty.failed.getErrorMessage());

        Recorder timeout = new Recorder();
        timeout.onError(new SocketTimeoutException("timeout"), false);
        assertEquals("Request TimeOut", timeout.failed.getErrorMessage());
        assertEquals("-103", timeout.errorCode);
    }
}
