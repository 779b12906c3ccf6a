package com.tellenia.bupm.plugins.socket.atwork.im.sdk.socket;

/**
 * socket数据处理器
 */
public  class SocketReceiveHandle {
}
