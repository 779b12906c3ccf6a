/*
 * Default push flags held as strings, with sound and token left empty.
 */
package com.tellenia.bupm.plugins.socket.entity;

public class PushSetting
{
	public String pushDetails = "false";

	public String pushEnabled = "true";

	public String pushSound = "";

	public String pushToken = "";
}
