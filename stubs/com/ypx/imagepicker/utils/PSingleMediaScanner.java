/*
 * Working replacement for ImagePicker (not served here): has the media scanner add one file to
 * the gallery (MediaScannerConnection); the listener, if any, hears of the end on the main thread.
 */
package com.ypx.imagepicker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

public class PSingleMediaScanner {
    public interface ScanListener {
        void onScanFinish();
    }

    public static void refresh(Context context, String path, final ScanListener listener) {
        if (context == null || path == null) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null,
                (scannedPath, uri) -> {
                    if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onScanFinish);
                });
    }
}
