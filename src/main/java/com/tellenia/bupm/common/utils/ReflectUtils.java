package com.tellenia.bupm.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TreeMap;

import org.xutils.common.util.LogUtil;

/**
 * 描述: 反射工具类
 */
public class ReflectUtils {

    /**
     * Shared cache keyed by class, method name and parameter types. Not synchronized.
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
            // The key has the form "class a.B.foo[...]", from Class.toString() and the parameter types.
            final String key = clazz + "." + method + Arrays.toString(parameters);
            Method _method;
            if (mapMethod.containsKey(key)) {
                _method = mapMethod.get(key);
            } else {
                try {
                    // Only methods declared directly on clazz are found; inherited ones fail and
                    // are cached as null.
                    _method = clazz.getDeclaredMethod(method, parameters);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    _method = null;
                }
                // 找不到的方法也缓存为null, 避免重复查找
                mapMethod.put(key, _method);
            }

            if (_method != null) {
                // Without setAccessible, non-public methods raise IllegalAccessException, which is
                // logged and returns null.
                return _method.invoke(target, objectParams);
            }
            return null;
        } catch (Exception e) {

            // Logs the full exception rather than only its message.
            LogUtil.d("ReflectUtil.invoke 异常：", e);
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
        if (target != null) {
            // The lookup uses the runtime class of target, not a declared supertype.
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

            Method method = orgClass.getClass().getDeclaredMethod(methodName,
                    paramClass);
            // Lets private methods be invoked; this path does no caching.
            method.setAccessible(true);
            return method.invoke(orgClass, objectParams);

        } catch (NoSuchMethodException e) { //异常：没有对应的方法
            LogUtil.d("ReflectUtil.invokeMethod  NoSuchMethodException 异常：", e);
        } catch (IllegalArgumentException e) { //异常：方法参数不正确
            LogUtil.d("ReflectUtil.invokeMethod  IllegalArgumentException 异常：", e);
        } catch (IllegalAccessException e) {  //异常：没有权限访问该类
            LogUtil.d("ReflectUtil.invokeMethod  IllegalAccessException 异常：", e);
        } catch (InvocationTargetException e) { //异常：方法被调用时抛出异常
            LogUtil.d("ReflectUtil.invokeMethod  InvocationTargetException 异常：", e);
        }
        return null;
    }


}
