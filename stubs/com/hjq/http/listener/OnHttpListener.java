/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.listener;

import okhttp3.Call;

/** Callbacks of one request, all on the main thread: onStart, then onSucceed or onFail, then onEnd. */
public interface OnHttpListener<T> {
    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
