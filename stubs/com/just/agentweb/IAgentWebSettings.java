/*
 * Working replacement for AgentWeb (not served here): applies WebSettings to the WebView.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);
}
