/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.config;

/** A request: its path, appended to the server's host. */
public interface IRequestApi {
    String getApi();
}
