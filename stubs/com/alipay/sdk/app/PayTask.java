/*
 * Stand-in for the Alipay SDK's payment task (com.alipay.sdk.app), a payment service that no
 * registry here serves. No payment can be made here: payV2 always answers unpaid (resultStatus
 * "6001", the payment was not completed, with an empty result). Only a test's own call to
 * setTestAnswer may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "未支付";

    private static Map<String, String> testAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The payment's answer, with the keys "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (PayTask.class) {
            if (testAnswer != null) {
                answer.putAll(testAnswer);
                return answer;
            }
        }
        answer.put("resultStatus", UNPAID_STATUS);
        answer.put("result", "");
        answer.put("memo", UNPAID_MEMO);
        return answer;
    }

    /** For tests only: the answer payV2 gives from now on; null goes back to unpaid. */
    public static synchronized void setTestAnswer(Map<String, String> answer) {
        testAnswer = answer == null ? null : new HashMap<String, String>(answer);
    }
}
