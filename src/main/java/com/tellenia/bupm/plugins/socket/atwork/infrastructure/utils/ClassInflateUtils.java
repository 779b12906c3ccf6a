/*
 * Copies a varargs list of classes into a new Class array, returning null rather than an empty
 * array when no types are given.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils;

public class ClassInflateUtils {
    public static Class[] getParameterTypes(Class<?>... types) {
        if (types.length == 0) {
            return null;
        }
        Class[] parameterTypes = new Class[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            parameterTypes[i] = type;
        }
        return parameterTypes;
    }
}
