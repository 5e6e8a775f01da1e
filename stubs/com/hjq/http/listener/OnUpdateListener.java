/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.listener;

/** An upload's callbacks, with its progress in percent. */
public interface OnUpdateListener<T> extends OnHttpListener<T> {
    void onProgress(int progress);
}
