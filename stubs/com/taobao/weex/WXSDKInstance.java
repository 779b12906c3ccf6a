/*
 * Stand-in for Weex's WXSDKInstance (the Weex SDK is not served by any registry here): the type of
 * WXModule.mWXSDKInstance, whose getContext and getUIContext the project's modules use, plus the
 * least host part: calling a module's @JSMethod by name.
 */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One script page of a screen, and the modules that it calls.
 */
public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The context that shows the page (the activity). */
    public Context getUIContext() {
        return context;
    }

    /**
     * Calls the public @JSMethod method named methodName of module with args (a JSCallback among
     * them where the method takes one) in the calling thread, and returns what it returns.
     */
    public Object callModuleMethod(WXModule module, String methodName, Object... args) throws Exception {
        module.mWXSDKInstance = this;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof Exception ? (Exception) cause : e;
                }
            }
        }
        throw new NoSuchMethodException(module.getClass().getName() + "." + methodName + " is no @JSMethod");
    }
}
