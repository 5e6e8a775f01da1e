/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.config;

/** The server that request paths are relative to. */
public interface IRequestServer {
    String getHost();
}
