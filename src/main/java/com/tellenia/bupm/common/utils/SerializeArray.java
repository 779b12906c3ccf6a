/*
 * Wraps a list of maps for serialization; toString prints and returns only the first map, so the
 * list must hold at least one element.
 */
package com.tellenia.bupm.common.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

class SerializeArray implements Serializable {
	ArrayList<HashMap<String, Object>> list;

	public SerializeArray(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		System.err.println(""+list.get(0).toString());
		return list.get(0).toString();
	}
}
