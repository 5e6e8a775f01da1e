/*
 * Working replacement for AgentWeb (not served here): the chrome client base; drives the
 * progress indicator and asks the PermissionInterceptor before granting location to a page.
 */
package com.just.agentweb;

import android.Manifest;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebChromeClient extends android.webkit.WebChromeClient {
    ProgressBar mIndicator;
    PermissionInterceptor mPermissionInterceptor;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mIndicator != null) {
            mIndicator.setProgress(newProgress);
            mIndicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        boolean refused = mPermissionInterceptor != null && mPermissionInterceptor.intercept(origin,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, "location");
        callback.invoke(origin, !refused, false);
    }
}
