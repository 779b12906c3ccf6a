/*
 * Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface annotation (the Crosswalk runtime is
 * not served by any registry here). The platform WebView behind XWalkView only exposes methods
 * marked with android.webkit.JavascriptInterface; this one is kept for the project's sources.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
