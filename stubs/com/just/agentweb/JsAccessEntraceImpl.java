/*
 * Working replacement for AgentWeb (not served here): quickCallJs through evaluateJavascript.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class JsAccessEntraceImpl implements JsAccessEntrace {
    private final WebView mWebView;

    JsAccessEntraceImpl(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder("javascript:").append(method).append("(");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) js.append(",");
                js.append("'").append(escape(params[i])).append("'");
            }
        }
        js.append(")");
        // Runs on the caller's thread here, while AgentWeb posts off-main-thread calls to the main
        // thread.
        mWebView.evaluateJavascript(js.toString(), null);
    }

    private static String escape(String param) {
        if (param == null) return "";
        return param.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
