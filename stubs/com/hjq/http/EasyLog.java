/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http;

import android.util.Log;

import com.hjq.http.request.HttpRequest;

/** Logs response texts (tag "EasyHttp") when EasyConfig's log is enabled. */
public final class EasyLog {
    private static final String TAG = "EasyHttp";
    private static final int CHUNK = 3000;

    private EasyLog() {
    }

    public static void printJson(HttpRequest<?> httpRequest, String json) {
        if (json == null || !EasyConfig.getInstance().isLogEnabled()) {
            return;
        }
        String api = httpRequest == null || httpRequest.getRequestApi() == null
                ? "" : httpRequest.getRequestApi().getApi() + ": ";
        String text = api + json;
        // android.util.Log cuts long lines, so the text goes out in pieces.
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
