/*
 * Serializable pair of calls through which other code shows or hides a web view's close bar.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.webview;

import java.io.Serializable;

/**
 * 显示与隐藏webview的关闭栏抽象接口
 */

public interface ShowOrHiddenWebViewCloseView extends Serializable {
    void showCloseView();

    void hiddenCloseView();
}
