package com.tellenia.bupm.entity;

/**
 * 一次H5网络请求的日志信息。
 */
public class LogInfoEntity extends Entity {
    private static final long serialVersionUID = 1L;
}
