/*
 * Working replacement for AgentWeb (not served here): calls JavaScript functions of the page.
 */
package com.just.agentweb;

public interface JsAccessEntrace {
    /** Calls method('param1','param2',...) in the page. */
    void quickCallJs(String method, String... params);
}
