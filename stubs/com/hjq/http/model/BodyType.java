/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.model;

public enum BodyType {
    /** form fields, or multipart when a field holds a file */
    FORM,
    /** the fields as one JSON object */
    JSON
}
