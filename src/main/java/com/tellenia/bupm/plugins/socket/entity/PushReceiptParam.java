/*
 * Receipt request carrying an array of delivery IDs, with app info from the base class.
 */
package com.tellenia.bupm.plugins.socket.entity;

public class PushReceiptParam extends PushBaseParam
{
	private static final long serialVersionUID = 1L;

	public String[] deliveryIds;
}
