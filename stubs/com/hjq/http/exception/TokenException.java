/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.exception;

/** The server says the login is no longer valid. */
public class TokenException extends HttpException {
    public TokenException(String message) {
        super(message);
    }
}
