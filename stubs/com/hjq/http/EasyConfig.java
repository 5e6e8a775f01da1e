/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

/** The client, server, handler and interceptor that every request uses. */
public final class EasyConfig {
    private static volatile EasyConfig sInstance;

    private final OkHttpClient mClient;
    private volatile boolean mLogEnabled;
    private volatile IRequestServer mServer;
    private volatile IRequestHandler mHandler;
    private volatile IRequestInterceptor mInterceptor;
    private volatile int mRetryCount;

    private EasyConfig(OkHttpClient client) {
        mClient = client == null ? new OkHttpClient() : client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The instance set by into(); before that, a default one (plain OkHttpClient, no server). */
    public static EasyConfig getInstance() {
        EasyConfig config = sInstance;
        // Before into() this stub makes a default instance, unlike EasyHttp, whose getInstance
        // throws IllegalStateException when no configuration has been set.
        if (config == null) {
            synchronized (EasyConfig.class) {
                if (sInstance == null) {
                    sInstance = new EasyConfig(null);
                }
                config = sInstance;
            }
        }
        return config;
    }

    /** Makes this the instance every request uses. */
    public void into() {
        sInstance = this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        mRetryCount = Math.max(0, count);
        return this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
