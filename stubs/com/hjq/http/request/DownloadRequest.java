/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Streams an absolute URL into a file; the listener's callbacks come on the main thread. */
public final class DownloadRequest {
    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private String mPath;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method == null ? HttpMethod.GET : method;
        return this;
    }

    public DownloadRequest file(String path) {
        mPath = path;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike EasyHttp, whose download request can also take an md5 to check the saved file
     * against, this stub has no md5 and always downloads the whole file.
     */
    public void start() {
        final OnDownloadListener listener = mListener;
        final File file = mPath == null ? null : new File(mPath);
        final CallLifecycle lifecycle = new CallLifecycle(mLifecycleOwner);
        lifecycle.bind();
        if (listener != null) {
            lifecycle.post(() -> listener.onStart(file));
        }
        Request request;
        try {
            if (file == null) {
                throw new IllegalArgumentException("no file() to download into");
            }
            String method = mMethod.name();
            boolean hasBody = mMethod == HttpMethod.POST || mMethod == HttpMethod.PUT;
            request = new Request.Builder().url(mUrl == null ? "" : mUrl)
                    .method(method, hasBody ? RequestBody.create(null, new byte[0]) : null).build();
        } catch (Exception e) {
            end(lifecycle, listener, file, e);
            return;
        }
        Call call = EasyConfig.getInstance().getClient().newCall(request);
        lifecycle.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                end(lifecycle, listener, file, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, file, lifecycle, listener);
                    end(lifecycle, listener, file, null);
                } catch (Exception e) {
                    end(lifecycle, listener, file, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void save(Response response, File file, CallLifecycle lifecycle,
                             OnDownloadListener listener) throws Exception {
        if (!response.isSuccessful()) {
            throw new ResponseException(response.message(), response);
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("the response has no body");
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && listener != null) {
                    final int percent = (int) Math.min(100, done * 100 / total);
                    if (percent > last) {
                        last = percent;
                        lifecycle.post(() -> listener.onProgress(file, percent));
                    }
                }
            }
        }
    }

    /** onComplete (no error) or onError, then onEnd, on the main thread. */
    private static void end(CallLifecycle lifecycle, OnDownloadListener listener, File file, Exception e) {
        lifecycle.finish(() -> {
            if (listener == null || !lifecycle.isAlive()) {
                return;
            }
            if (e == null) {
                listener.onComplete(file);
            } else {
                listener.onError(file, e);
            }
            if (lifecycle.isAlive()) {
                listener.onEnd(file);
            }
        });
    }
}
