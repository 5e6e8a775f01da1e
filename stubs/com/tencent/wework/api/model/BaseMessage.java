/*
 * Plain stand-in for the Tencent WeWork SDK (not served here): the base of its messages.
 */
package com.tencent.wework.api.model;

public class BaseMessage {
}
