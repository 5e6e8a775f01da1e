/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

public class ServerException extends HttpException {
    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
