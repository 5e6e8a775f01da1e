/*
 * Working replacement for AgentWeb (not served here): the web view client base; shows the
 * main-frame error view and opens links of other schemes (tel:, mailto:, app links) outside.
 */
package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb mAgentWeb;
    boolean mInterceptUnknownUrl;
    DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        // Other schemes belong to other apps: opened directly unless that is disallowed; unknown
        // ones are swallowed when interceptUnkownUrl was set.
        if (mOpenOtherPageWays != DefaultWebClient.OpenOtherPageWays.DISALLOW) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        return mInterceptUnknownUrl;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && mAgentWeb != null) {
            mAgentWeb.showErrorView();
        }
    }
}
