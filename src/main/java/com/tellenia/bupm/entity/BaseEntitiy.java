/*
 * A Serializable bag of public fields read and written directly, with no accessors or logic. Int
 * fields start at 0 except role, which starts at -1 so that an unset role can be told apart.
 */
package com.tellenia.bupm.entity;

import java.io.Serializable;

public class BaseEntitiy implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uri;
    public String uriPart;
    public String name;
    public int role = -1;
    public String code;
    public int id;
    public int navigationBar;
    public int gotoneturl;
    public int unneedwebcache;
    public int returnView;
    public int login;//是否需要登录
    public int mobileBrowser;
    public int rotation;
    public boolean isskip;
    public String param;//跳转参数
    public int gbsspwdverify;
    public String dojs;
}
