/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
