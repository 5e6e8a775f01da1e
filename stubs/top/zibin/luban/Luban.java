/*
 * Working replacement for Luban (not served here): JPEG compression with Android's Bitmap.
 * launch() works through the loaded files in order on a background thread. A file of at most
 * ignoreBy KB, or one BitmapFactory cannot decode (e.g. a video), is copied unchanged into the
 * target dir; any other is decoded with an inSampleSize that brings its long side near 1280 px
 * (short side at least ~720 px kept where the original has it), turned upright by its EXIF
 * orientation, laid on white (for transparent PNGs) and written as a JPEG of quality 60 into the
 * target dir (default: <cache dir>/luban_disk_cache). Each file gets onStart and then onSuccess
 * or onError, on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final int QUALITY = 60;
    private static final int LONG_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final List<File> mFiles = new ArrayList<>();
        private String mTargetDir;
        private int mIgnoreByKb = 100;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder load(List<File> files) {
            if (files != null) mFiles.addAll(files);
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            mIgnoreByKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final List<File> files = new ArrayList<>(mFiles);
            final File dir = TextUtils.isEmpty(mTargetDir)
                    ? new File(mContext.getCacheDir(), "luban_disk_cache") : new File(mTargetDir);
            final long ignoreBytes = mIgnoreByKb * 1024L;
            final OnCompressListener listener = mListener;
            final Handler main = new Handler(Looper.getMainLooper());
            for (final File file : files) {
                WORKER.execute(() -> {
                    main.post(() -> {
                        if (listener != null) listener.onStart();
                    });
                    try {
                        final File result = compress(file, dir, ignoreBytes);
                        main.post(() -> {
                            if (listener != null) listener.onSuccess(result);
                        });
                    } catch (final Throwable e) {
                        main.post(() -> {
                            if (listener != null) listener.onError(e);
                        });
                    }
                });
            }
        }
    }

    static File compress(File source, File dir, long ignoreBytes) throws IOException {
        if (source == null || !source.isFile()) throw new IOException("no such file: " + source);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (source.length() <= ignoreBytes || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            // Unlike Luban, which gives back the source file itself when it skips compression,
            // this stub copies a skipped file into the target dir under a new name and passes that
            // copy to onSuccess.
            return copy(source, new File(dir, uniqueName(extensionOf(source))));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        bitmap = upright(bitmap, orientationDegrees(source));
        if (bitmap.hasAlpha()) bitmap = onWhite(bitmap);
        File target = new File(dir, uniqueName("jpg"));
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("cannot encode " + source);
            }
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    /** Decodes from a buffered stream (decodeFile would go through the file descriptor). */
    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), 64 * 1024)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The power of two that brings the long side near LONG_SIDE without the short one under ~720. */
    static int sampleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int sample = 1;
        while (longSide / (sample * 2) >= LONG_SIDE && shortSide / (sample * 2) >= LONG_SIDE * 9 / 16) {
            sample *= 2;
        }
        return sample;
    }

    private static int orientationDegrees(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static Bitmap upright(Bitmap bitmap, int degrees) {
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    private static Bitmap onWhite(Bitmap bitmap) {
        Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(opaque);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return opaque;
    }

    private static File copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return target;
    }

    private static String extensionOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String uniqueName(String extension) {
        String name = System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
        return extension.isEmpty() ? name : name + "." + extension;
    }
}
