/*
 * Serializable result of a download check: a message, a button label and an Android download URL.
 */
package com.tellenia.bupm.entity;

import java.io.Serializable;

public class DownloadResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String message;
    public String button;
    public String androidUrl;
}
