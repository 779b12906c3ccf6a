/*
 * Calls a method by name through reflection, either with a lookup cached in a static map shared by
 * every call or with a fresh lookup that also opens private methods. Every entry point swallows
 * errors and returns null, so a null result can mean a void method, a missing method or a failed
 * call.
 */
package com.tellenia.bupm.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.xutils.common.util.LogUtil;

/**
 * 描述：调用某个方法工具类
 */
public class ReflectUtil {

    private final static String TAG = ReflectUtil.class.getSimpleName();

    /**
     * Keyed by class and method name, e.g. "class a.B.foo"; a value may be null for a method that
     * was not found.
     */
    static TreeMap<String, Method> mapMethod = new TreeMap<>();
    /**
     * 调用某个类的方法
     *
     * @param clazz        类
     * @param target       调用的类
     * @param method       方法名
     * @param parameters   参数类型
     * @param objectParams 参数
     * @return 反射返回的内容
     */
    public static Object invoke(Class<?> clazz, Object target, String method, Class<?>[]
            parameters, Object[] objectParams) {
        try {
            // The key holds no parameter types, so the first lookup for a class and name decides
            // which Method every later call with that name gets.
            final String key = clazz + "." + method;
            Method _method;
            if (mapMethod.containsKey(key)) {
                _method = mapMethod.get(key);
            } else {
                try {
                    // getDeclaredMethod sees only methods declared on clazz itself, not inherited
                    // ones, and with no setAccessible a non-public one fails at invoke and ends in
                    // the catch below.
                    _method = clazz.getDeclaredMethod(method, parameters);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    _method = null;
                }
                // 找不到的方法也缓存为null, 避免重复查找
                mapMethod.put(key, _method);
            }

            if (_method != null) {
                return _method.invoke(target, objectParams);
            }
            return null;
        } catch (Exception e) {

            LogUtil.d("ReflectUtil.invoke 异常：" + e.getMessage());
        }
        return null;
    }

    /**
     * 调用某个类的方法
     *
     * @param target       调用的类
     * @param method       方法名
     * @param parameters   参数类型
     * @param objectParams 参数
     * @return 反射返回的内容
     */
    public static Object invoke(Object target, String method, Class<?>[]
            parameters, Object[] objectParams) {
        // The runtime class is used, so a method declared only on a superclass of target is not
        // found and null comes back.
        if (target != null) {
            return invoke(target.getClass(), target, method, parameters, objectParams);
        }
        return null;
    }

    /**
     * 调用某个类的方法
     *
     * @param orgClass     类名
     * @param methodName   方法名
     * @param paramClass   参数类型
     * @param objectParams 参数类型
     * @return 反射返回的内容
     */
    public static Object invokeMethod(Object orgClass, String methodName, Class<?>[]
            paramClass, Object[] objectParams) {
        try {

            // Looked up on every call, with no cache, and made accessible so private methods of
            // the object's own class can be called.
            Method method = orgClass.getClass().getDeclaredMethod(methodName,
                    paramClass);
            method.setAccessible(true);
            return method.invoke(orgClass, objectParams);

        } catch (NoSuchMethodException e) { //异常：没有对应的方法
            LogUtil.d("ReflectUtil.invokeMethod  NoSuchMethodException 异常：" + e.getMessage(), e);
        } catch (IllegalArgumentException e) { //异常：方法参数不正确
            LogUtil.d("ReflectUtil.invokeMethod  IllegalArgumentException 异常：" + e.getMessage(), e);
        } catch (IllegalAccessException e) {  //异常：没有权限访问该类
            LogUtil.d("ReflectUtil.invokeMethod  IllegalAccessException 异常：" + e.getMessage(), e);
        } catch (InvocationTargetException e) { //异常：方法被调用时抛出异常
            LogUtil.d("ReflectUtil.invokeMethod  InvocationTargetException 异常：" + e.getMessage(), e);
        }
        return null;
    }
}
