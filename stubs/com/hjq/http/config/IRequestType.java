/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/** How the fields of a request are sent when no body is given. */
public interface IRequestType {
    BodyType getBodyType();
}
