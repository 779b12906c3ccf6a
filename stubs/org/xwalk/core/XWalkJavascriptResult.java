/*
 * Stand-in for Crosswalk's XWalkJavascriptResult (the Crosswalk runtime is not served by any
 * registry here). The project's callers only pass it along as a parameter type and call nothing on
 * it.
 */
package org.xwalk.core;

public interface XWalkJavascriptResult {
}
