/*
 * Contract for a serializable web view holder: it loads, reloads and steps back through pages, and
 * tells one registered listener when its fragment is created.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.webview;

import java.io.Serializable;

public interface AtworkWebView extends Serializable {
    void setFragmentCreateListener(onWebViewFragmentCreate onWebViewFragmentCreate);
    void loadUrl(String url);
    boolean backHistory();
    void reload();

    interface onWebViewFragmentCreate {
        void onFragmentCreate();
    }
}
