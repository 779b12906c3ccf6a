/*
 * Adds a single public randomCode string to what NetEntity already holds.
 */
package com.tellenia.bupm.entity;

public class CaptchaRequestParam extends NetEntity {
    private static final long serialVersionUID = 1L;
    public  String randomCode;

}
