/*
 * Request payload of certificate number, contact mobile and user name, as public NetEntity fields.
 */
package com.tellenia.bupm.entity;

public class SendIdentifyingCodeRequestParam   extends NetEntity {

    private static final long serialVersionUID = 1L;
    public String certificateNo;
    public String contactMobile;
    public String userName;
}
