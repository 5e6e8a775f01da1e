/*
 * Working replacement for AgentWeb (not served here): an android.webkit.WebView in a frame that
 * is added to the given parent, with a thin progress indicator, a main-frame error view that
 * reloads on tap, JavaScript interfaces, url loading, back navigation and quickCallJs.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final WebCreator mWebCreator;
    private final IUrlLoader mUrlLoader;
    private final JsAccessEntrace mJsAccessEntrace;
    private View mErrorView;

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    private AgentWeb(AgentBuilder builder) {
        final Activity activity = builder.mActivity;
        WebView webView = new WebView(activity);
        FrameLayout parentLayout = new FrameLayout(activity);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        ProgressBar indicator = null;
        if (builder.mUseIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            parentLayout.addView(indicator, new FrameLayout.LayoutParams(-1, height));
        }
        mWebCreator = new WebCreator(webView, parentLayout);

        IAgentWebSettings settings = builder.mSettings != null ? builder.mSettings : AgentWebSettingsImpl.getInstance();
        settings.toSetting(webView);

        WebChromeClient chromeClient = builder.mWebChromeClient != null ? builder.mWebChromeClient : new WebChromeClient();
        chromeClient.mIndicator = indicator;
        chromeClient.mPermissionInterceptor = builder.mPermissionInterceptor;
        webView.setWebChromeClient(chromeClient);

        WebViewClient viewClient = builder.mWebViewClient != null ? builder.mWebViewClient : new WebViewClient();
        viewClient.mAgentWeb = this;
        viewClient.mInterceptUnknownUrl = builder.mInterceptUnknownUrl;
        viewClient.mOpenOtherPageWays = builder.mOpenOtherPageWays;
        webView.setWebViewClient(viewClient);

        for (Map.Entry<String, Object> entry : builder.mJavaObjects.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }

        if (builder.mErrorLayout != 0) {
            mErrorView = LayoutInflater.from(activity).inflate(builder.mErrorLayout, parentLayout, false);
            mErrorView.setVisibility(View.GONE);
            View reload = builder.mReloadId != 0 ? mErrorView.findViewById(builder.mReloadId) : null;
            (reload != null ? reload : mErrorView).setOnClickListener(v -> {
                hideErrorView();
                mWebCreator.getWebView().reload();
            });
            parentLayout.addView(mErrorView, new FrameLayout.LayoutParams(-1, -1));
        }

        builder.mParent.addView(parentLayout, builder.mLayoutParams != null ? builder.mLayoutParams : new ViewGroup.LayoutParams(-1, -1));
        mUrlLoader = new UrlLoaderImpl(webView);
        mJsAccessEntrace = new JsAccessEntraceImpl(webView);
    }

    void showErrorView() {
        if (mErrorView != null) mErrorView.setVisibility(View.VISIBLE);
    }

    void hideErrorView() {
        if (mErrorView != null) mErrorView.setVisibility(View.GONE);
    }

    public IUrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return mJsAccessEntrace;
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    /** Goes one page back in the web history; false when there is none. */
    public boolean back() {
        WebView webView = mWebCreator.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public void destroy() {
        WebView webView = mWebCreator.getWebView();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
        webView.destroy();
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private int mErrorLayout;
        private int mReloadId;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private DefaultWebClient.OpenOtherPageWays mOpenOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private IAgentWebSettings mSettings;
        private boolean mInterceptUnknownUrl;
        private PermissionInterceptor mPermissionInterceptor;
        private final Map<String, Object> mJavaObjects = new LinkedHashMap<>();

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mUseIndicator = true;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            mWebChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mWebViewClient = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            mErrorLayout = layoutRes;
            mReloadId = clickViewId;
            return this;
        }

        /** JavaScript interfaces are checked by the WebView itself (@JavascriptInterface). */
        public AgentBuilder setSecurityType(SecurityType type) {
            mSecurityType = type;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mOpenOtherPageWays = ways;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder addJavascriptInterface(String name, Object object) {
            mJavaObjects.put(name, object);
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            mPermissionInterceptor = interceptor;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * Here PreAgentWeb gives only get(). AgentWeb's own PreAgentWeb also has ready() and
         * go(url), which loads the first page; with this stub, pages have to be loaded through
         * getUrlLoader().
         */
        public AgentWeb get() {
            return mAgentWeb;
        }
    }
}
