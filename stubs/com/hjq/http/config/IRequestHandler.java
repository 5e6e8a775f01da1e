/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/** Turns responses into results and failures into the exceptions a listener gets. */
public interface IRequestHandler {
    /** Runs on OkHttp's thread; type is the listener's type argument (Object.class if unknown). */
    Object requestSucceed(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    /** Runs on the main thread; what it returns goes to OnHttpListener.onFail. */
    Exception requestFail(HttpRequest<?> httpRequest, Exception e);
}
