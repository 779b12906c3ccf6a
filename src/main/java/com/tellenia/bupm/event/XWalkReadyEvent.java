/*
 * Empty event posted by BaseCordovaFragment once the XWalk view is configured and the launch URL
 * has been requested.
 */
package com.tellenia.bupm.event;

public class XWalkReadyEvent {
}
