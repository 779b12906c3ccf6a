/*
 * Holds the app name, version and access key used by push request parameters.
 */
package com.tellenia.bupm.plugins.socket.entity;

public class PushAppInfo
{
	public String appName;
	public String appVersion;
	public String secretAccessKey;
}
