/*
 * Working replacement for EasyHttp (not served here): HTTP over OkHttp and Gson.
 */
package com.hjq.http.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Wraps a body and reports, as it is written, the percent sent (only when it grows). */
final class ProgressBody extends RequestBody {
    interface Progress {
        void onProgress(int percent);
    }

    private final RequestBody mDelegate;
    private final Progress mProgress;
    private int mLast = -1;

    ProgressBody(RequestBody delegate, Progress progress) {
        mDelegate = delegate;
        mProgress = progress;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long mWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mWritten += byteCount;
                if (total > 0) {
                    report((int) (mWritten * 100 / total));
                }
            }
        });
        report(0);
        mDelegate.writeTo(counting);
        counting.flush();
        report(100);
    }

    private void report(int percent) {
        percent = Math.min(100, percent);
        if (percent > mLast) {
            mLast = percent;
            mProgress.onProgress(percent);
        }
    }
}
