/*
 * Working replacement for AgentWeb (not served here): global switches.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {
    /** Lets Chrome's remote debugging attach to the app's web views. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
