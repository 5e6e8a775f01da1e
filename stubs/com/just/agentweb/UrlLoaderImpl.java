/*
 * Working replacement for AgentWeb (not served here): loads urls on the WebView.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class UrlLoaderImpl implements IUrlLoader {
    private final WebView mWebView;

    UrlLoaderImpl(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
