/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/** A GET: the api's fields go into the query string. */
public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, "GET");
    }
}
