/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request's parameters, name to value, in the order they were put; a null value is skipped. */
public final class HttpParams {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public void remove(String key) {
        mParams.remove(key);
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(mParams);
    }
}
