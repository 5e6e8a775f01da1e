/*
 * Copies the source file to the destination byte for byte on a new thread and reports progress as
 * the share of bytes written. Every callback is posted to the main looper: onStart first, then
 * onProgress each time the whole-number percentage rises, then onSuccess or onFail depending on
 * whether the copy finished without an IOException.
 */
package net.rennetec.video;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stand-in for the video compressor: no library that transcodes video is served here, so
 * the source is copied to the destination unchanged on a background thread, with progress by
 * bytes copied. Callbacks arrive on the main thread: onStart, onProgress (0..100), then onSuccess
 * or onFail.
 */
public class VideoCompress {

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // This is posted before the thread starts, so onStart is queued ahead of every progress
        // post. When the method is called on the main thread, onStart runs only after the method
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = copy(srcPath, destPath, handler, listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "VideoCompress").start();
    }

    private static boolean copy(String srcPath, String destPath, Handler handler, final CompressListener listener) {
        File src = new File(srcPath);
        // The length is read before the file is opened. A missing source fails at the
        // FileInputStream with an IOException, which becomes false.
        long total = src.length();
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            long copied = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                // Example: a 200 KiB file read in 64 KiB chunks reports 32, 64, 96 and 100. If the
                // length reads as 0 while bytes are still read, it reports 100 and does not divide
                // by zero.
                final float percent = total > 0 ? copied * 100f / total : 100f;
                // Skips any post whose whole percentage matches the last one sent, so the main
                // queue does not get one post per chunk.
                if ((int) percent == lastPercent) continue;
                lastPercent = (int) percent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(percent);
                    }
                });
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
