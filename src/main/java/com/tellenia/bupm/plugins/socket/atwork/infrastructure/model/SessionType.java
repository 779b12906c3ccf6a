package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model;

/**
 * 会话对象的类型
 */
public enum SessionType {
    Group, LightApp, NativeApp, Local
}
