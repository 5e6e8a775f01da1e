/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import okhttp3.RequestBody;

/** A POST: the given body, or else the api's fields (multipart with files, JSON or form). */
public final class PostRequest extends HttpRequest<PostRequest> {
    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, "POST");
    }

    public PostRequest body(RequestBody body) {
        return setBody(body);
    }
}
