/*
 * Working replacement for AgentWeb (not served here): loads urls into the WebView.
 */
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);
}
