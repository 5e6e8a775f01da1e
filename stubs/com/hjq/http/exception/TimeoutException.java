/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

public class TimeoutException extends HttpException {
    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
