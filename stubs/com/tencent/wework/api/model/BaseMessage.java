/*
 * Stand-in for the WeWork SDK's message base (com.tencent.wework.api.model), which no registry
 * here serves.
 */
package com.tencent.wework.api.model;

public class BaseMessage {
}
