/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's extra headers, in the order they were put; a null value is skipped. */
public final class HttpHeaders {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    public void remove(String key) {
        mHeaders.remove(key);
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(mHeaders);
    }
}
