/*
 * Plain holder of an app name, version and key string, all public fields.
 */
package com.tellenia.bupm.entity;

public class PushAppInfo {
    public String appName;
    public String appVersion;
    public String secretAccessKey;
}
