/*
 * Update check result; the string fields start as empty strings, and force and useBrowser start at
 * 0.
 */
package com.tellenia.bupm.entity;

public class UpdateResult extends NetEntity {

    private static final long serialVersionUID = 1L;
    public int force;

    public String appSize = "";

    public String desc = "";

    public String versionNo = "";

    public String url = "";

    public int useBrowser;//使用浏览器下载

}
