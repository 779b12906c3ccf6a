/*
 * Stand-in for Weex's JSMethod annotation (the Weex SDK is not served by any registry here): marks
 * a module method that scripts may call by name. WXSDKInstance.callModuleMethod finds it.
 */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** Whether the method is meant to run on the UI thread. */
    boolean uiThread() default true;
}
