/*
 * Working replacement for AgentWeb (not served here): holds the WebView and the frame around it.
 */
package com.just.agentweb;

import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebCreator {
    private final WebView mWebView;
    private final FrameLayout mWebParentLayout;

    WebCreator(WebView webView, FrameLayout webParentLayout) {
        mWebView = webView;
        mWebParentLayout = webParentLayout;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** The frame (web view, indicator, error view) that AgentWeb added to the parent. */
    public FrameLayout getWebParentLayout() {
        return mWebParentLayout;
    }
}
