/*
 * Plain stand-in for the Dothantech label printer SDK (not served here): a printer that accepts
 * every job and reports success. openPrinter "connects" at once (state Connected, reported through
 * the callback); each job is drawn into a page bitmap (label size at 8 dots per mm, rotated by the
 * job's orientation as the real SDK hands its pages back) and, when committed, recorded in
 * PRINTED (one list of drawn items per job: "text:…", "image:…", "line", "qr:…") before
 * onPrintProgress(Success) is called.
 */
package com.dothantech.lpapi;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

import com.dothantech.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LPAPI {
    private static final float DOTS_PER_MM = 8f;

    /** Every committed job, oldest first; each job is the list of what was drawn on it. */
    public static final List<List<String>> PRINTED = Collections.synchronizedList(new ArrayList<>());

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onProgressInfo(IDzPrinter.ProgressInfo info, Object obj);

        void onPrintProgress(IDzPrinter.PrinterAddress address, Object job, IDzPrinter.PrintProgress progress, Object obj);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Callback mCallback;
    private IDzPrinter.PrinterState mState = IDzPrinter.PrinterState.Disconnected;
    private IDzPrinter.PrinterAddress mAddress;
    private IDzPrinter.PrinterInfo mInfo;

    private List<String> mJob;
    private Canvas mCanvas;
    private Bitmap mPage;
    private int mOrientation;
    private final List<Bitmap> mPages = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LPAPI(Callback callback) {
        mCallback = callback;
        mPaint.setColor(Color.BLACK);
    }

    public boolean isDeviceSupported(BluetoothDevice device, String name) {
        return device != null;
    }

    public boolean openPrinter(BluetoothDevice device) {
        if (device == null) return false;
        mAddress = new IDzPrinter.PrinterAddress(device.getName(), device.getAddress());
        mInfo = new IDzPrinter.PrinterInfo(device.getName(), device.getAddress());
        mState = IDzPrinter.PrinterState.Connected;
        mCallback.onStateChange(mAddress, mState);
        return true;
    }

    public void closePrinter() {
        if (mState == IDzPrinter.PrinterState.Disconnected) return;
        mState = IDzPrinter.PrinterState.Disconnected;
        mCallback.onStateChange(mAddress, mState);
        mInfo = null;
    }

    public String getPrinterName() {
        return mInfo == null ? null : mInfo.deviceName;
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return mState;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return mInfo;
    }

    public boolean startJob(double width, double height, int orientation) {
        mJob = new ArrayList<>();
        mOrientation = orientation;
        mPages.clear();
        mPage = Bitmap.createBitmap(dots(width), dots(height), Bitmap.Config.ARGB_8888);
        mPage.eraseColor(Color.WHITE);
        mCanvas = new Canvas(mPage);
        return true;
    }

    public boolean drawImage(String path, double x, double y, double width, double height) {
        if (mJob == null) return false;
        mJob.add("image:" + path);
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image != null) {
            mCanvas.drawBitmap(image, null, new RectF(dots(x), dots(y), dots(x + width), dots(y + height)), mPaint);
        }
        return true;
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        return drawText(text, x, y, width, height, fontHeight, 0);
    }

    /**
     * In this stub fontStyle is ignored and the text is drawn on one clipped line, whereas the SDK
     * applies the style flags such as bold and italic.
     */
    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight, int fontStyle) {
        if (mJob == null) return false;
        mJob.add("text:" + text);
        if (text != null) {
            mPaint.setTextSize(dots(fontHeight));
            mCanvas.save();
            mCanvas.clipRect(dots(x), dots(y), dots(x + width), dots(y + height));
            mCanvas.drawText(text, dots(x), dots(y + fontHeight), mPaint);
            mCanvas.restore();
        }
        return true;
    }

    public boolean drawLine(double x1, double y1, double x2, double y2, double lineWidth) {
        if (mJob == null) return false;
        mJob.add("line");
        mPaint.setStrokeWidth(dots(lineWidth));
        mCanvas.drawLine(dots(x1), dots(y1), dots(x2), dots(y2), mPaint);
        return true;
    }

    /** Draws an outlined square with the text under it in place of the QR pattern. */
    public boolean draw2DQRCode(String text, double x, double y, double size) {
        if (mJob == null) return false;
        mJob.add("qr:" + text);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dots(0.3));
        mCanvas.drawRect(dots(x), dots(y), dots(x + size), dots(y + size), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        return true;
    }

    public boolean endJob() {
        if (mJob == null) return false;
        Matrix matrix = new Matrix();
        matrix.setRotate(mOrientation);
        mPages.clear();
        mPages.add(Bitmap.createBitmap(mPage, 0, 0, mPage.getWidth(), mPage.getHeight(), matrix, true));
        return true;
    }

    /**
     * The param bundle is ignored here, and the result reaches the callback before this returns,
     * whereas the SDK prints asynchronously and reports progress later.
     */
    public boolean commitJobWithParam(Bundle param) {
        if (!endJob()) return false;
        List<String> job = mJob;
        mJob = null;
        if (mState == IDzPrinter.PrinterState.Disconnected) {
            mCallback.onPrintProgress(mAddress, job, IDzPrinter.PrintProgress.Failed, null);
            return false;
        }
        PRINTED.add(job);
        mCallback.onPrintProgress(mAddress, job, IDzPrinter.PrintProgress.Success, null);
        return true;
    }

    public List<Bitmap> getJobPages() {
        return new ArrayList<>(mPages);
    }

    private static int dots(double mm) {
        return Math.max(1, Math.round((float) mm * DOTS_PER_MM));
    }
}
