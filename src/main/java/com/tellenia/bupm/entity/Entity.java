/*
 * Serializable base type carrying one free-form tag object, null by default.
 */
package com.tellenia.bupm.entity;

import java.io.Serializable;

public class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 自定义属性
     */
    public Object tag = null;
}
