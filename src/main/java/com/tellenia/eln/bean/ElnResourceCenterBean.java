package com.tellenia.eln.bean;

import java.io.Serializable;

/**
 * Upload settings of the resource center (a Qiniu bucket), parsed with fastjson from the
 * "returnObject" of the configuration request; the uploaded file's address is domain + "/" + key.
 */
public class ElnResourceCenterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessKey;
    private String secretKey;
    private String bucket;
    private String token;
    private String uploadUrl;
    private String domain;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
