/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

public class NetworkException extends HttpException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
