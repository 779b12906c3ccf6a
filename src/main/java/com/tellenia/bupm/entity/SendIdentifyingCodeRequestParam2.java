/*
 * Request payload holding only certificate number and user name, without a contact mobile.
 */
package com.tellenia.bupm.entity;

public class SendIdentifyingCodeRequestParam2   extends NetEntity {
    private static final long serialVersionUID = 1L;
    public String certificateNo;
    public String userName;
}
