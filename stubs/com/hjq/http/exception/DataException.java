/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

public class DataException extends HttpException {
    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
