/*
 * Empty event type with no fields; receivers learn only that it was sent.
 */
package com.tellenia.bupm.event;

public class RefreshMenuEvent {
}
