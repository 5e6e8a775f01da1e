/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.body;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A JSON text as a request body (application/json; charset=utf-8). */
public class JsonBody extends RequestBody {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final byte[] mBytes;

    public JsonBody(String json) {
        mBytes = (json == null ? "" : json).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public long contentLength() {
        return mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(mBytes);
    }
}
