/*
 * Callbacks for no network, DNS failure, and connection and ping results.
 */
package com.tellenia.netParse;

public interface NetResultListener {
	void onNotConnected();
	void dnsFailed();
	void tcpResult(boolean status);
	void pingResult(boolean status);
}
