/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

public class CancelException extends HttpException {
    public CancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
