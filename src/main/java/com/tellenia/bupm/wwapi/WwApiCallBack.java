/*
 * Receives WwApiManager outcomes: an auth response, a server reply body, or an error text.
 */
package com.tellenia.bupm.wwapi;

import com.tencent.wework.api.model.WWAuthMessage;

public interface WwApiCallBack {
    void onSuccessCode(WWAuthMessage.Resp resp);
    void onSuccess(String getData);
    void onError(String errorData);
}
