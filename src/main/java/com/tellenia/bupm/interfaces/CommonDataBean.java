/*
 * Requires implementers to supply an int ID, a url type string, an int open type and a url.
 */
package com.tellenia.bupm.interfaces;

public interface CommonDataBean {
	public int getID();
	public String getUrlType();
	public int getOpenType();
	public String getUrl();
}
