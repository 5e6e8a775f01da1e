/*
 * Working replacement for AgentWeb (not served here): how links to other apps (tel:, intent
 * schemes, ...) are opened.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
