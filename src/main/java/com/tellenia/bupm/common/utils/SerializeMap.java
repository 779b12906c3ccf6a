/*
 * Wraps a string-keyed HashMap in a Serializable holder whose toString prints the map to standard
 * error before returning it.
 */
package com.tellenia.bupm.common.utils;

import java.io.Serializable;
import java.util.HashMap;

class SerializeMap implements Serializable {
    HashMap<String, Object> list;

    public SerializeMap(HashMap<String, Object> list) {
        super();
        this.list = list;
    }

    @Override
    public String toString() {
        System.err.println("" + list.toString());
        return list.toString();
    }
}
