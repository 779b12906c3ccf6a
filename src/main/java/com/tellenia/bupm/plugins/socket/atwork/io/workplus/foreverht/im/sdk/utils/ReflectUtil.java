/*
 * Calls methods by name through Java reflection. invoke looks up a declared method once per class
 * and name, caches it in a shared map and calls it, returning null on any failure. invokeMethod
 * skips the cache but makes the method accessible first, so non-public methods can be called.
 */
package com.tellenia.bupm.plugins.socket.atwork.io.workplus.foreverht.im.sdk.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.xutils.common.util.LogUtil;

public class ReflectUtil {
    private static final String TAG = ReflectUtil.class.getSimpleName();

    /**
     * The cache key is the class's toString plus "." and the method name; argument types are not
     * in the key, so later calls for the same name reuse whichever Method was found first.
     */
    static TreeMap<String, Method> mapMethod = new TreeMap<String, Method>();

    public static Object invoke(Class<?> clazz, Object o, String methodName, Class<?>[] argsTypes, Object[] args) {
        Object res = null;
        try {
            String key = clazz + "." + methodName;

            Method m = null;
            if (mapMethod.containsKey(key)) {
                m = mapMethod.get(key);
            } else {
                try {
                    // getDeclaredMethod finds only methods declared on this exact class, not
                    // inherited ones.
                    m = clazz.getDeclaredMethod(methodName, argsTypes);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                // A failed lookup stores null, so later calls for that key return null without
                // searching again.
                mapMethod.put(key, m);
            }

            if (null != m) {
                // For a static method o may be null.
                res = m.invoke(o, args);
            }
        } catch (Exception ex) {
            LogUtil.d(TAG + "ReflectUtil.invoke 异常：" + ex.getMessage());
        }
        return res;
    }

    public static Object invoke(Object o, String methodName, Class<?>[] argsTypes, Object[] args) {
        if (null != o) {
            // Uses the runtime class of o, so the method must be declared on that class itself.
            return invoke(o.getClass(), o, methodName, argsTypes, args);
        } else {
            return null;
        }
    }

    public static Object invokeMethod(
            Object owner, String methodName, Class<?>[] argsTypes,
            Object[] args) {

        try {
            // A null owner makes getClass throw a NullPointerException, which is not among the
            // caught types and reaches the caller.
            Method method = owner.getClass().getDeclaredMethod(methodName, argsTypes);
            method.setAccessible(true);
            return method.invoke(owner, args);
        } catch (NoSuchMethodException e) {
            LogUtil.d(TAG + "ReflectUtil.invokeMethod  NoSuchMethodException 异常：" + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG + "ReflectUtil.invokeMethod  IllegalArgumentException 异常：" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.d(TAG + "ReflectUtil.invokeMethod  IllegalAccessException 异常：" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.d(TAG + "ReflectUtil.invokeMethod  InvocationTargetException 异常：" + e.getMessage());
        }

        return null;
    }
}
