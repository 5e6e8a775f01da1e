/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.RequestBody;

/** A PUT: the given body, or else the api's fields (multipart with files, JSON or form). */
public final class PutRequest extends HttpRequest<PutRequest> {
    public PutRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, "PUT");
    }

    public PutRequest body(RequestBody body) {
        return setBody(body);
    }
}
